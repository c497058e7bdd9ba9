/*
 * Appends lines stamped with the time and level to one file, opening and closing the file on each
 * write.
 */
package com.esri.arcgis.discovery.logging;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

/**
 * Appends each line, with its time and level, to one log file.
 */
public class Logger {
    private final Path file;

    /**
     * Package-private, so loggers are obtained through LoggerFactory.
     */
    Logger(Path file) {
        this.file = file;
    }

    public void log(Level level, LogMessage message) {
        write(level, message.message());
    }

    public void debug(String message) {
        write(Level.DEBUG, message);
    }

    /**
     * Synchronized, so lines from threads sharing this Logger never interleave. Separate Logger
     * objects on the same file are not ordered against each other.
     */
    private synchronized void write(Level level, String text) {
        String line = Instant.now() + " " + level + " " + text + System.lineSeparator();
        try {
            // Creates the log folder on first use, so a fresh install home needs no setup.
            Files.createDirectories(file.getParent());
            Files.write(file, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            // If the folder or file cannot be written, the line goes to standard error and nothing
            // is thrown.
            System.err.print(line);
        }
    }
}
