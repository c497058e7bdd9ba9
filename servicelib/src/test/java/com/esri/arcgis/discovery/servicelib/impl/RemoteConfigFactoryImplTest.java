/*
 * Runs a RemoteConfigFactoryImpl end to end. The defaults given to init are merged under the
 * values passed to a hook, and hook calls are written to server.log under the default log home.
 * shutdown unexports the factory, and test() fails while the factory is not initialised.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.servicelib.AGSException;
import com.esri.arcgis.discovery.servicelib.ServiceConfigProperties;
import com.esri.arcgis.discovery.util.PathFinder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.NoSuchObjectException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RemoteConfigFactoryImplTest {

	@Test
	public void givenValuesGoOverTheDefaultsAndHooksAreLogged() throws Exception {
		RemoteConfigFactoryImpl factory = new RemoteConfigFactoryImpl();
		Map<String, String> defaults = new HashMap<>();
		defaults.put("a", "1");
		defaults.put("b", "2");
		// Only the factory name and the defaults are given; the other arguments stay null.
		factory.init("svc", null, null, null, null, defaults);
		factory.test();
		// The hook's b=3 overrides the default 2, while a keeps its default 1.
		Map<String, String> values = factory.onRename(java.util.Collections.singletonMap("b", "3"));
		assertEquals("1", values.get("a"));
		assertEquals("3", values.get("b"));
		// The log line joins the factory name, the hook name and the full service name
		// f/started.T.
		factory.onStart(new ServiceConfigProperties("f", "started", "T", "C"));
		// Reads the whole log file, so matching entries from earlier runs would also pass.
		String log = new String(Files.readAllBytes(Paths.get(PathFinder.getDefaultLogHomeDir(), "server.log")),
				StandardCharsets.UTF_8);
		assertTrue(log.contains("svc onStart f/started.T"));
		factory.shutdown();
		try {
			// UnicastRemoteObject throws NoSuchObjectException for an object that is not exported.
			UnicastRemoteObject.unexportObject(factory, true);
			fail();
		} catch (NoSuchObjectException e) {
			// shutdown has unexported it already
		}
	}

	@Test
	public void factoryFailsItsTestUntilInitialised() throws Exception {
		RemoteConfigFactoryImpl factory = new RemoteConfigFactoryImpl();
		try {
			factory.test();
			fail();
		} catch (AGSException e) {
			assertEquals("The configuration factory is not initialized.", e.getMessage());
		} finally {
			// Shutting down in finally unexports the factory even when the assertion fails.
			factory.shutdown();
		}
	}
}
