/*
 * Subclass of org.json's JSONObject, so this library's code can name its own type. Both
 * constructors pass straight through.
 */
package com.esri.arcgis.discovery.json;

import java.util.Map;

/**
 * The JSON object type of this library, handed on to org.json.
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(Map<String, String> map) {
		super(map);
	}
}
