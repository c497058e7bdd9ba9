/*
 * Builds the file: URL of servercontext.policy in the etc folder, using the platform's file-to-URI
 * conversion.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;

public class RMIUtil {

	private RMIUtil() {
	}

	/** File URL of the context processes' security policy file in the etc folder. */
	public static String getArcSOCSecurityPolicyFileURL(String homeDir, String etcDir) {
		// A relative etcDir is resolved against the working directory by toURI.
		return new File(etcDir, "servercontext.policy").toURI().toString();
	}
}
