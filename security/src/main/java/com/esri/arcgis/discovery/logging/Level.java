/*
 * Levels a log line can carry; Logger writes the constant's name into each line.
 */
package com.esri.arcgis.discovery.logging;

public enum Level {
    VERBOSE, DEBUG
}
