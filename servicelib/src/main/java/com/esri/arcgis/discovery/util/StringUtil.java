/*
 * Lower-cases strings the same way on every machine.
 */
package com.esri.arcgis.discovery.util;

import java.util.Locale;

public class StringUtil {

	public enum NormalizationType {
		LOWER
	}

	private StringUtil() {
	}

	/** The string in the given normal form; null stays null. */
	public static String normalize(String s, NormalizationType type) {
		// Locale.ROOT keeps locale-specific case rules, such as Turkish dotless i, out of the
		// result.
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}
}
