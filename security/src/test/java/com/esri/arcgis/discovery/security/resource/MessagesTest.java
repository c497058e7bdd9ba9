/*
 * Checks that Messages returns bundle texts and fills {0} places, and that it returns an unknown
 * key wrapped in exclamation marks.
 */
package com.esri.arcgis.discovery.security.resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void textsComeFromTheBundle() {
        assertEquals("Unable to decrypt the request parameters.",
                Messages.getString("TF_UNABLE_TO_DECRYPT_REQUEST_PARAMS"));
        assertEquals("!NO_SUCH_KEY!", Messages.getString("NO_SUCH_KEY"));
        // An unknown key comes back marked even when arguments are given; nothing is formatted.
        assertEquals("!NO_SUCH_KEY!", Messages.getMessage("NO_SUCH_KEY", "x"));
        assertEquals("Class x does not implement the required interface.",
                Messages.getMessage("INTERFACE_NOT_IMPL", "x"));
    }
}
