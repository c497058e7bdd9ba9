/*
 * Empty serializable request type handed to services and utility objects.
 */
package com.esri.arcgis.discovery;

import java.io.Serializable;

/**
 * A request handed to a service or utility object.
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 1L;
}
