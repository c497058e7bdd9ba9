/*
 * Log codes whose constant names are keys into the Messages bundle, which supplies each code's
 * text.
 */
package com.esri.arcgis.discovery.security.resource;

public enum SecurityLogCode {
    TF_UNABLE_TO_DECRYPT_REQUEST_PARAMS;

    public static int counter = 0;

    /** The code's text from the Messages bundle. */
    public String message() {
        return Messages.getString(name());
    }
}
