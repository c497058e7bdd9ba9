/*
 * Guards arguments by throwing IllegalArgumentException that names the first null one; the varargs
 * form names it by position, as "argument 0 must not be null".
 */
package com.esri.arcgis.discovery.util;

/**
 * Argument checks.
 */
public class Args {

	private Args() {
	}

	/** @throws IllegalArgumentException naming the argument if its value is null */
	public static void checkForNull(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
	}

	/** @throws IllegalArgumentException naming the first null argument by its position */
	public static void checkForNull(Object... values) {
		// Stops at the first null, so later nulls go unreported; an empty argument list passes.
		for (int i = 0; i < values.length; i++) {
			checkForNull("argument " + i, values[i]);
		}
	}
}
