/*
 * Keeps a pattern and its arguments and formats them with MessageFormat only when message() is
 * called.
 */
package com.esri.arcgis.discovery.logging;

import java.text.MessageFormat;

/**
 * A log code's text with the values that fill its {0}, {1}, ... places.
 */
public class LogMessage {
    private final String text;
    private final Object[] params;

    public LogMessage(String text, Object... params) {
        this.text = text;
        this.params = params;
    }

    public String message() {
        // For example, text "Class {0} failed" with param "x" gives "Class x failed".
        // MessageFormat treats single quotes as escapes.
        return MessageFormat.format(text, params);
    }
}
