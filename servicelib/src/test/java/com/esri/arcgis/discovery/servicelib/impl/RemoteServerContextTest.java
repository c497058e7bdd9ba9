/*
 * Tests RemoteServerContext's life cycle. Construction writes this process's pid file, init sets
 * the capacity that reserveCapacity uses up, utility objects and config factories are created by
 * class name, and the release matching the last reservation shuts hosted objects down. A disabled
 * context refuses every creation, and its release or terminate deletes the pid file and asks the
 * JVM to exit, which the last test intercepts with a security manager. Each test starts with a
 * fresh context, no pid file and an empty shutDown list.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.servicelib.AGSCapacityException;
import com.esri.arcgis.discovery.servicelib.AGSException;
import com.esri.arcgis.discovery.servicelib.ConfigFactory;
import com.esri.arcgis.discovery.servicelib.UtilityObject;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ProcessUtil;

import java.io.File;
import java.rmi.activation.ActivationID;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class RemoteServerContextTest {

	/** A utility object as a caller supplies one. */
	public static class Utility implements UtilityObject {
		/**
		 * Static so that tests can see which ids were shut down; cleared before each test.
		 */
		static final List<String> shutDown = new ArrayList<>();
		private String id;

		public void init(Map<String, String> properties) {
			// The id comes from the properties map passed to createUtilityObject.
			id = properties.get("id");
		}

		public Response handleRequest(Request request) {
			return new Response();
		}

		public String getID() {
			return id;
		}

		public void shutdown() {
			// Records shutdowns in the order they happen.
			shutDown.add(id);
		}
	}

	private RemoteServerContext context;
	/**
	 * Named by this process's id in the pids folder, where the context writes it on construction.
	 */
	private final File pidFile = new File(PathFinder.getPidsDir(false), ProcessUtil.getProcessID());

	@Before
	public void activate() throws Exception {
		// Deleted first, so the exists checks prove the new context wrote it.
		pidFile.delete();
		Utility.shutDown.clear();
		// Each test gets a new context built with a fresh ActivationID.
		context = new RemoteServerContext(new ActivationID(), null);
	}

	private UtilityObject utility(String id) throws Exception {
		// Creates a Utility through the context by class name, with its id in the properties.
		return context.createUtilityObject(Utility.class.getName(), Collections.singletonMap("id", id));
	}

	@Test
	public void contextHostsObjectsWithinItsCapacity() throws Exception {
		// Construction alone has written the pid file.
		assertTrue(pidFile.exists());
		assertEquals(ProcessUtil.getProcessID(), context.getPID());
		// With capacity 2, two reservations succeed and the third fails.
		context.init(2);
		context.setContextID("ctx");
		assertEquals("ctx", context.getContextID());
		assertEquals("u1", utility("u1").getID());
		utility("u2");
		// removeObject drops u2 without shutting it down, as the still empty list at the first
		// release shows.
		context.removeObject("u2");
		// The factory's defaults, here a=1, appear in onAdd's result for an empty map.
		ConfigFactory factory = context.createConfigFactory("f/s.T", null, null, null, null, Collections.singletonMap("a", "1"));
		assertEquals("1", factory.onAdd(Collections.emptyMap()).get("a"));
		assertTrue(context.reserveCapacity());
		assertTrue(context.reserveCapacity());
		assertFalse(context.reserveCapacity());
		// One reservation is still held, so nothing is shut down yet.
		context.release();
		assertTrue(Utility.shutDown.isEmpty());
		// The last release shuts down the objects still hosted; the pid file stays because the
		// context is enabled.
		context.release();
		assertEquals(Collections.singletonList("u1"), Utility.shutDown);
		assertTrue(pidFile.exists());
	}

	@Test
	public void secondInitAndSecondContextIdAreRefused() throws Exception {
		// After init(0) exactly one reservation succeeds, as the end of this test shows.
		context.init(0);
		context.setContextID("a");
		try {
			context.init(1);
			fail();
		} catch (AGSException e) {
			assertEquals("The server context is already initialized.", e.getMessage());
		}
		try {
			context.setContextID("b");
			fail();
		} catch (AGSException e) {
			assertEquals("The server context ID is already set.", e.getMessage());
		}
		// The first ID survives the refused change.
		assertEquals("a", context.getContextID());
		assertTrue(context.reserveCapacity());
		assertFalse(context.reserveCapacity());
	}

	@Test
	public void classThatIsNotAUtilityObjectIsRefused() throws Exception {
		try {
			// A class that exists but is not a UtilityObject is refused with a message naming it.
			context.createUtilityObject("java.lang.String", null);
			fail();
		} catch (AGSException e) {
			assertEquals("Class java.lang.String does not implement the required interface.", e.getMessage());
		}
		try {
			// An unknown class is refused with ClassNotFoundException kept as the cause.
			context.createUtilityObject("no.such.Class", null);
			fail();
		} catch (AGSException e) {
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
	}

	@Test
	public void disabledContextCreatesNothing() throws Exception {
		// Once disabled, the context reports no capacity and refuses each creation with
		// AGSCapacityException before its arguments are used, so null arguments do not matter.
		context.enable(false);
		assertFalse(context.isEnabled());
		assertFalse(context.reserveCapacity());
		for (Call create : new Call[] {
				() -> utility("u"),
				() -> context.createConfigFactory("s.T", null, null, null, null, Collections.emptyMap()),
				() -> context.createService(null, null, null, null) }) {
			try {
				create.run();
				fail();
			} catch (AGSCapacityException e) {
				assertEquals("The server context is disabled.", e.getMessage());
			}
		}
	}

	/**
	 * Lets creations that return different types and throw checked exceptions share one loop.
	 */
	interface Call {
		Object run() throws Exception;
	}

	@Test
	public void disabledContextsLastReleaseAndTerminateShutTheProcessDown() throws Exception {
		CountDownLatch exits = new CountDownLatch(2);
		// Turns System.exit into a counted SecurityException so the JVM keeps running; every other
		// permission is granted.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exits.countDown();
				throw new SecurityException("exit " + status);
			}
		});
		try {
			utility("u1");
			context.enable(false);
			// On a disabled context a release shuts objects down and removes the pid file, even
			// with no reservation held.
			context.release();
			assertEquals(Collections.singletonList("u1"), Utility.shutDown);
			assertFalse(pidFile.exists());
			// A second context writes the pid file again, since it is named by the same process
			// id.
			RemoteServerContext other = new RemoteServerContext(new ActivationID(), null);
			assertTrue(pidFile.exists());
			// terminate removes the pid file at once.
			other.terminate();
			assertFalse(pidFile.exists());
			// Both exits have not happened by now, so at least one exit request runs later, apart
			// from these calls.
			assertNotEquals(0, exits.getCount());
			// Waits up to 20 seconds for both exit attempts, one from the release and one from
			// terminate.
			assertTrue(exits.await(20, TimeUnit.SECONDS));
		} finally {
			// Removing the manager restores normal exits for later tests.
			System.setSecurityManager(null);
		}
	}
}
