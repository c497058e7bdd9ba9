/*
 * Looks up message text by key in a resource bundle loaded once when the class initialises, and
 * fills numbered placeholders in that text with MessageFormat. A key missing from the bundle comes
 * back as the key between exclamation marks rather than as an error.
 */
package com.esri.arcgis.discovery.security.resource;

import com.esri.arcgis.discovery.security.util.Util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String           bundleName = Messages.decode("");
    /**
     * ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found,
     * which makes class initialisation fail.
     */
    private static final ResourceBundle   bundle     = ResourceBundle.getBundle(Messages.decode(""));

    private Messages() {
    }

    /**
     * Decodes a string stored in obfuscated form.
     */
    private static String decode(String s) {
        // Each character is XORed with one of five fixed values chosen by its index modulo 5; for
        // example, index 7 gives 7 % 5 = 2, so it uses 114.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 104;
                    break;
                case 1:
                    k = 126;
                    break;
                case 2:
                    k = 114;
                    break;
                case 3:
                    k = 82;
                    break;
                default:
                    k = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    public static String getString(String key) {
        try {
            return Messages.bundle.getString(key);
        } catch (MissingResourceException e) {
            // For example, the missing key "abc" yields "!abc!".
            return '!' + key + '!';
        }
    }

    /**
     * Arguments replace {0}, {1} and so on in the looked-up pattern; for example, "Hi {0}" with
     * {"x"} gives "Hi x".
     */
    public static String getMessage(String key, String[] args) throws MissingResourceException {
        int i = SecurityLogCode.counter;
        String msg = Messages.getString(key);
        try {
            String res = MessageFormat.format(msg, (Object[]) args);
            if (Util.toggle) {
                i++;
                SecurityLogCode.counter = i;
            }
            return res;
        } catch (MissingResourceException e) {
            throw e;
        }
    }

    /**
     * Wraps the single argument in a one-element array for the array overload.
     */
    public static String getMessage(String key, String arg0) throws MissingResourceException {
        int i = SecurityLogCode.counter;
        try {
            String s = Messages.getMessage(key, new String[]{arg0});
            if (i != 0) {
                Util.toggle = !Util.toggle;
            }
            return s;
        } catch (MissingResourceException e) {
            throw e;
        }
    }
}
