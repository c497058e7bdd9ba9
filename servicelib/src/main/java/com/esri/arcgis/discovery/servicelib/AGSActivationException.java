/*
 * AGSException subtype built from a message only, so callers can catch it separately.
 */
package com.esri.arcgis.discovery.servicelib;

public class AGSActivationException extends AGSException {

	private static final long serialVersionUID = 1L;

	public AGSActivationException(String msg) {
		super(msg);
	}
}
