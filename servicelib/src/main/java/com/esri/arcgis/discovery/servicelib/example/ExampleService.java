/*
 * Minimal service for the example. It keeps the service name from init and returns it as its ID,
 * echoes SOAP byte packets back unchanged and answers object requests with an empty Response.
 */
package com.esri.arcgis.discovery.servicelib.example;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.ServerContext;
import com.esri.arcgis.discovery.servicelib.ServerDirectory;
import com.esri.arcgis.discovery.servicelib.Service;
import com.esri.arcgis.discovery.servicelib.ServiceCallback;
import com.esri.arcgis.discovery.servicelib.ServiceConfigProperties;

import java.util.List;
import java.util.Map;

/**
 * The example's service, standing for one that a caller supplies: echoes SOAP packets.
 */
public class ExampleService implements Service {

	private String name;

	/**
	 * Ignores the parent context and the product code, as it uses neither.
	 */
	@Override
	public void setParentContext(ServerContext serverContext) {
	}

	@Override
	public void setProductCode(EsriProductCode productCode) {
	}

	@Override
	public void init(ServiceConfigProperties config, List<ServerDirectory> serverDirectories,
			Map<String, String> paramValues, ServiceCallback callback) {
		// getID returns null until init has run.
		name = config.getServiceName();
	}

	@Override
	public String getID() {
		return name;
	}

	@Override
	public String getStartupErrors() {
		// There is never a startup error to report, so this is always null.
		return null;
	}

	@Override
	public Response handleRequest(Request request) {
		return new Response();
	}

	@Override
	public byte[] handleRequest(byte[] soapPacket) {
		// Returns the same array, not a copy.
		return soapPacket;
	}

	@Override
	public void shutdown() {
		// Prints rather than logs, so the example's output shows when the service is shut down.
		System.out.println("service " + name + " shut down");
	}
}
