/*
 * Tells whether the JVM's os.name property starts with "windows", ignoring case.
 */
package com.esri.arcgis.discovery.util;

public class OSUtil {

	private OSUtil() {
	}

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
