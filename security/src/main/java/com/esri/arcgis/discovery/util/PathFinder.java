/*
 * Resolves the install home from a system property and builds folder paths beneath it. Each path
 * ends in a separator, so callers can append file names directly.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;

/**
 * Folders under one install home, named by the system property
 * {@value #HOME_PROPERTY}; unset, the working directory. Each path ends with a
 * separator.
 */
public class PathFinder {
    public static final String HOME_PROPERTY = "discovery.home";

    private PathFinder() {
    }

    public static String getArcGISHomeDir() {
        // Read on every call, so setting the property later, as the tests do, redirects every
        // path. When unset, the empty path resolves to the working directory.
        String home = new File(System.getProperty(HOME_PROPERTY, "")).getAbsolutePath();
        // The check matters for a filesystem root such as /, whose absolute path already ends with
        // the separator.
        return home.endsWith(File.separator) ? home : home + File.separator;
    }

    /** @param create make the folder if it is missing */
    public static String getEtcDir(boolean create) {
        return folder("etc", create);
    }

    /** @param create make the folder if it is missing */
    public static String getPidsDir(boolean create) {
        return folder("pids", create);
    }

    public static String getDefaultLogHomeDir() {
        return folder("logs", false);
    }

    public static String getDefaultStatsDir() {
        return folder("stats", false);
    }

    private static String folder(String name, boolean create) {
        File dir = new File(getArcGISHomeDir(), name);
        if (create) {
            // mkdirs also makes missing parents. Its result is not checked, and the path is
            // returned either way.
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }
}
