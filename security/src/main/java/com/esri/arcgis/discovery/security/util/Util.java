/*
 * Static holder that cannot be instantiated; it keeps one shared boolean.
 */
package com.esri.arcgis.discovery.security.util;

public class Util {
    public static boolean toggle = false;

    private Util() {
    }
}
