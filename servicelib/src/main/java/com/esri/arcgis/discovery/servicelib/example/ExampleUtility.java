/*
 * Minimal utility object for the example. It takes its ID from the id property given to init and
 * answers every request with an empty Response.
 */
package com.esri.arcgis.discovery.servicelib.example;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.servicelib.UtilityObject;

import java.util.Map;

/**
 * The example's utility object, standing for one that a caller supplies.
 */
public class ExampleUtility implements UtilityObject {

	private String id;

	@Override
	public void init(Map<String, String> properties) {
		// A map without id leaves the ID null.
		id = properties.get("id");
	}

	@Override
	public Response handleRequest(Request request) {
		return new Response();
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public void shutdown() {
		System.out.println("utility object " + id + " shut down");
	}
}
