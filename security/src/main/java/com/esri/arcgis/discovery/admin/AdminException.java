/*
 * Checked exception carrying a message and its cause; SiteManager wraps every decryption failure
 * in one.
 */
package com.esri.arcgis.discovery.admin;

public class AdminException extends Exception {
    private static final long serialVersionUID = 1L;

    public AdminException(String message, Throwable cause) {
        super(message, cause);
    }
}
