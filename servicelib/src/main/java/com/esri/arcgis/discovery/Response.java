/*
 * Empty serializable response type returned by services and utility objects.
 */
package com.esri.arcgis.discovery;

import java.io.Serializable;

/**
 * A service's or utility object's answer to a request.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;
}
