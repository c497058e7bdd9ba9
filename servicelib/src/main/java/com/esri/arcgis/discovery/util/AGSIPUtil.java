/*
 * Resolves this host's fully qualified name through the JDK's name lookup.
 */
package com.esri.arcgis.discovery.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AGSIPUtil {

	private AGSIPUtil() {
	}

	/** The fully qualified name of this host. */
	public static String getFQLocalHost() throws UnknownHostException {
		// Gives the textual IP address when no name can be found.
		return InetAddress.getLocalHost().getCanonicalHostName();
	}
}
