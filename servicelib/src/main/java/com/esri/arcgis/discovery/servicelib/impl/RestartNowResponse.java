/*
 * Response that carries the reason for an immediate restart; the constructor's argument replaces
 * the default reason.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Response;

public class RestartNowResponse extends Response {

	private static final long serialVersionUID = 1L;
	private String reason = RestartNowResponse.defaultReason;
	private static final String defaultReason = "";

	public RestartNowResponse(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

}
