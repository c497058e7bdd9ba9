/*
 * Builds a new file Logger for admin.log or server.log in the given log folder on each call.
 */
package com.esri.arcgis.discovery.logging;

import java.nio.file.Paths;

/**
 * Loggers that write to a file in the given log folder; the etc and stats
 * folders are taken for the callers' sake and not used.
 */
public class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getAdminLogger(String logDir, String etcDir, String statsDir) {
        // Each call returns a fresh Logger with its own lock, so code that logs from several
        // places should keep and share one.
        return new Logger(Paths.get(logDir, "admin.log"));
    }

    public static Logger getServerLogger(String logDir, String etcDir, String statsDir) {
        return new Logger(Paths.get(logDir, "server.log"));
    }
}
