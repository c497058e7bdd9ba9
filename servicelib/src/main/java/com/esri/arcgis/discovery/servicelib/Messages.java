package com.esri.arcgis.discovery.servicelib;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * NLS messages.
 * 
 */
public class Messages {

	private static final String bundleName = ""; //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(
			bundleName);

	private Messages() {
	}

	/**
	 * Get string from properties.
	 * @param key key under which the string is stored 
	 * @return string for given key or the key enclosed in '!' if it is missing
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
