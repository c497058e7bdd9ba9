package com.esri.arcgis.discovery.servicelib;

/**
 * The types of a server directory, as in the ESS_DIR table.
 */
public enum ServerDirectoryType {
	/** READ */
	REL,
	/** MODIFY */
	REM,
	/** READ_ONLY */
	REC,
	/** ADDITIONAL */
	AC
}
