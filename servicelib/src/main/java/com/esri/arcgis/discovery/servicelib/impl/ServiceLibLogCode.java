/*
 * Names the log codes whose texts are looked up by constant name in the Messages bundle. params
 * pairs a code's text with values in a LogMessage, whose message() RemoteServiceImpl uses for its
 * filled text.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.logging.LogMessage;
import com.esri.arcgis.discovery.servicelib.Messages;

/**
 * Log codes of the service library; their texts are in the Messages bundle.
 */
public enum ServiceLibLogCode {
	SOC_IS_INITIALIZED,
	SOC_NAME_ALREADY_SET,
	CONTEXT_DISABLED,
	SO_INSTANCE_DEBUG_INFO,
	SO_INSTANCE_RESUMING,
	INTERFACE_NOT_IMPL;

	public String message() {
		return Messages.getString(name());
	}

	/** The code's text with its {0}, {1}, ... places filled by the given values. */
	public LogMessage params(String... values) {
		// The cast passes the strings as the varargs array itself instead of as one single Object.
		return new LogMessage(message(), (Object[]) values);
	}
}
