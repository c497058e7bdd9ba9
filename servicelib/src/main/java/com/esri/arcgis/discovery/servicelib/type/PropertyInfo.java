package com.esri.arcgis.discovery.servicelib.type;

/**
 * An object property of a server object type.
 */
public class PropertyInfo {
}
