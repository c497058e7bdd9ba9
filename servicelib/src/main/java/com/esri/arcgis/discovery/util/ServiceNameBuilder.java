/*
 * Joins folder, name and type into a service's full name.
 */
package com.esri.arcgis.discovery.util;

public class ServiceNameBuilder {

	private ServiceNameBuilder() {
	}

	/** The full name of a service: <i>folder/name.type</i>, or <i>name.type</i> with no folder. */
	public static String buildFQServiceName(String folder, String name, String type) {
		String fq = name + "." + type;
		// A null or empty folder gives "name.type"; "f", "name", "T" gives "f/name.T".
		return folder == null || folder.isEmpty() ? fq : folder + "/" + fq;
	}
}
