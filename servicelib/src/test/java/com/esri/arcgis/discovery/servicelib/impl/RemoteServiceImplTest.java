/*
 * Tests RemoteServiceImpl with Echo, a Service that records its product code, parameters and
 * shutdown, returns a fixed response, echoes byte packets and fails init when a "fail" parameter
 * is present. One test drives a successful load through both request forms and shutdown; the other
 * keeps the startup errors of a failing init and of a class that is not a Service. Each test gets
 * its own exported wrapper, unexported after it.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.servicelib.AGSException;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.ServerContext;
import com.esri.arcgis.discovery.servicelib.ServerDirectory;
import com.esri.arcgis.discovery.servicelib.Service;
import com.esri.arcgis.discovery.servicelib.ServiceCallback;
import com.esri.arcgis.discovery.servicelib.ServiceConfigProperties;

import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class RemoteServiceImplTest {

	/** A service as a caller supplies one. */
	public static class Echo implements Service {
		/**
		 * The most recently constructed instance, so the test can reach the object that
		 * RemoteServiceImpl made by reflection.
		 */
		static Echo last;
		/**
		 * One shared response, so assertSame proves it was passed through unchanged.
		 */
		static final Response answer = new Response();
		EsriProductCode code;
		Map<String, String> params;
		boolean shutDown;

		public Echo() {
			last = this;
		}

		public void setParentContext(ServerContext serverContext) {
		}

		public void setProductCode(EsriProductCode productCode) {
			code = productCode;
		}

		public void init(ServiceConfigProperties config, List<ServerDirectory> dirs, Map<String, String> paramValues,
				ServiceCallback callback) throws AGSException {
			// Throwing here lets the test check that init failures become startup errors.
			if (paramValues.containsKey("fail")) {
				throw new AGSException("cannot start");
			}
			params = paramValues;
		}

		public String getID() {
			return null;
		}

		public String getStartupErrors() {
			return null;
		}

		public Response handleRequest(Request request) {
			return answer;
		}

		public byte[] handleRequest(byte[] soapPacket) {
			return soapPacket;
		}

		public void shutdown() {
			shutDown = true;
		}
	}

	private final RemoteServiceImpl service;

	/**
	 * JUnit makes a new instance for each test method, so each test has its own exported service.
	 */
	public RemoteServiceImplTest() throws Exception {
		service = new RemoteServiceImpl();
	}

	@After
	public void unexport() throws Exception {
		// Frees the RMI export so exported objects do not pile up across tests; true forces it
		// even during calls.
		UnicastRemoteObject.unexportObject(service, true);
	}

	private void init(String clsid, Map<String, String> params) throws Exception {
		// The product code is set before init, the order RemoteServiceImpl needs for the code to
		// reach the loaded service.
		service.setProductCode(EsriProductCode.SERVER);
		service.init(new ServiceConfigProperties("folder", "name", "Echo", clsid), null, params, null);
	}

	@Test
	public void loadedServiceTakesTheCalls() throws Exception {
		init(Echo.class.getName(), Collections.singletonMap("p", "v"));
		Echo echo = Echo.last;
		assertNull(service.getStartupErrors());
		// Built from the configuration: folder, name and type give folder/name.Echo.
		assertEquals("folder/name.Echo", service.getID());
		assertSame(EsriProductCode.SERVER, echo.code);
		assertEquals("v", echo.params.get("p"));
		assertSame(Echo.answer, service.handleRequest(new Request()));
		// Byte packets go to Echo, which returns them as they are.
		assertArrayEquals(new byte[] {1, 2}, service.handleRequest(new byte[] {1, 2}));
		// Shutdown is passed on to the loaded Echo.
		service.shutdown();
		assertTrue(echo.shutDown);
	}

	@Test
	public void startupFailuresAreKept() throws Exception {
		// Echo's init throws, so no service is kept and its message becomes the startup error.
		init(Echo.class.getName(), Collections.singletonMap("fail", ""));
		assertTrue(service.getStartupErrors().contains("cannot start"));
		// A second init on the same wrapper replaces the error text with the interface message.
		init("java.lang.String", Collections.emptyMap());
		assertTrue(service.getStartupErrors().contains("Class java.lang.String does not implement the required interface."));
		// With no loaded service, shutdown does nothing and does not throw.
		service.shutdown();
		try {
			service.handleRequest(new Request());
			fail();
		} catch (AGSException e) {
			// Requests fail with the kept startup error as their message.
			assertEquals(service.getStartupErrors(), e.getMessage());
		}
	}
}
