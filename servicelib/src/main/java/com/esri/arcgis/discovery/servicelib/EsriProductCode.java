/*
 * Product codes passed to services and contexts; SERVER is the only one.
 */
package com.esri.arcgis.discovery.servicelib;

/**
 * Product codes of an installation.
 */
public enum EsriProductCode {
	SERVER;

	public static boolean controlFlag = false;
}
