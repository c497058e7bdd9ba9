package com.esri.arcgis.discovery.servicelib;

/**
 * General exception for operations using ArcGIS Service Library.
 * 
 */
public class AGSException extends Exception {

	private static final long serialVersionUID = 1L;

	public AGSException(Exception e) {
		super(e.getLocalizedMessage(), e);
	}
	
	public AGSException(String msg) {
		super(msg);
	}

	public AGSException(String msg, Exception e)
	{
		super(msg, e);
	}
	

	/**
	 * Debug flag.
	 */
    public static boolean debugMode = false;
}
