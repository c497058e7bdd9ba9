/*
 * Runs as an RMI-activated remote object that creates services, config factories and utility
 * objects on request, keeping each in a shared map so they can be shut down together. Callers call
 * init once to set capacity, then pair each reserveCapacity with release. When the reservation
 * count falls to zero, every registered object is shut down. If the context is also disabled, the
 * process removes its pid file and exits after a short delay. The enabled flag gates both object
 * creation and new reservations.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.servicelib.AGSCapacityException;
import com.esri.arcgis.discovery.servicelib.AGSException;
import com.esri.arcgis.discovery.servicelib.ConfigFactory;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.ServerContext;
import com.esri.arcgis.discovery.servicelib.ServerDirectory;
import com.esri.arcgis.discovery.servicelib.Service;
import com.esri.arcgis.discovery.servicelib.ServiceCallback;
import com.esri.arcgis.discovery.servicelib.ServiceConfigProperties;
import com.esri.arcgis.discovery.servicelib.UtilityObject;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ProcessUtil;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.rmi.activation.Activatable;
import java.rmi.activation.ActivationID;
import java.rmi.server.Unreferenced;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteServerContext extends Activatable implements ServerContext, Unreferenced {

	private static final long serialVersionUID = 1L;
	private static final long revision = 5;
	/**
	 * Set by the first init call; any later init throws.
	 */
	volatile private Boolean initialized = false;
	/**
	 * Upper bound on concurrent reservations; stays 1 unless init receives a positive value.
	 */
	volatile private Integer capacity = 1;
	volatile private Integer activeCount = 0;
	volatile private String contextID = "";
	/**
	 * Holds every created object by ID so shutdownAll can reach them all; removeObject drops
	 * entries.
	 */
	private Map<String, Object> objects = new ConcurrentHashMap<String, Object>();
	/**
	 * Number of outstanding reservations, raised by reserveCapacity and lowered by release.
	 */
	private AtomicInteger reservedCount = new AtomicInteger(0);
	private EsriProductCode productCode = EsriProductCode.SERVER;
	private static final String lookupKeyA = "";
	private static final String lookupKeyB = "";
	private static final String lookupKeyC = "";
	private static final int defaultWaitMillis = 30000;
	private static final Logger logger;

	private volatile boolean enabled = true;

	public RemoteServerContext(ActivationID id, MarshalledObject<Object> data)
			throws RemoteException {
		// Port 0 exports on an anonymous port chosen by the RMI runtime.
		super(id, 0);
		try {
			// A failed pid file write is swallowed so activation still succeeds.
			ProcessUtil.writePidFile(null, PathFinder.getPidsDir(false));
		} catch (Exception e) { // do not fail...
		}
	}

	@Override
	public void setProductCode(EsriProductCode code) throws AGSException,
			RemoteException {
		Args.checkForNull(code);
		productCode = code;
	}

	@Override
	public void init(int maxObjects) throws AGSException, RemoteException {
		synchronized (initialized) {
			try {
				if (initialized) {
					throw new AGSException(
							ServiceLibLogCode.SOC_IS_INITIALIZED.message());
				}
				initialized = true;
				// Non-positive values keep the current capacity: init(0) leaves 1, init(4) sets 4.
				if (maxObjects > 0) {
					capacity = maxObjects;
				}
			} catch (AGSException ex) {
				throw ex;
			}
		}

	}

	@Override
	public void enable(boolean bFlag) throws AGSException, RemoteException {
		enabled = bFlag;
	}

	@Override
	public boolean isEnabled() throws AGSException, RemoteException {
		return enabled;
	}

	@Override
	public String getContextID() throws AGSException, RemoteException {
		return contextID;
	}

	@Override
	public void setContextID(String id) throws AGSException, RemoteException {
		synchronized (contextID) {
			// The ID can be assigned once; the initial empty ID marks it as unset, and any second
			// call throws.
			if (contextID.equals("")) {
				contextID = id;
			} else {
				throw new AGSException(ServiceLibLogCode.SOC_NAME_ALREADY_SET
						.message());
			}
		}
	}

	@Override
	public Service createService(ServiceConfigProperties props,
			List<ServerDirectory> directories, Map<String, String> paramValues,
			final ServiceCallback callback) throws AGSCapacityException,
			AGSException, RemoteException {

		// A disabled context reports a capacity error rather than creating the service.
		if (!enabled) {
			throw new AGSCapacityException(
					ServiceLibLogCode.CONTEXT_DISABLED.message());
		}

		// When either system property is present, creation is preceded by a logged description,
		// and in debug mode by a pause.
		final boolean isDebug = System.getProperty(strings[1]) != null;
		boolean isVerbose = System.getProperty(strings[4]) != null;

		if (isDebug || isVerbose) {
			String info = strings[8] + strings[14] + props.getServiceName()
					+ "" + props.getServiceType() + strings[11]
					+ ProcessUtil.getProcessID() + strings[6];
			if (Arrays.asList(props.getAllExtensionNames()).size() == 0) {
				info += strings[0];
			} else {
				info += strings[15]
						+ Arrays.asList(props.getAllExtensionNames())
						+ strings[12];
			}
			if (isVerbose) {
				info += strings[13] + System.getProperty(strings[10])
						+ strings[9];
			}
			// The pause defaults to 30000 ms. One property's presence enables reading the
			// millisecond value from another; a non-numeric value throws NumberFormatException.
			int pause = defaultWaitMillis;
			if (isDebug) {
				if (System.getProperty(strings[3]) != null) {
					pause = Integer.parseInt(System.getProperty(strings[5]));
				}
				info += strings[2] + pause + strings[7];
			}
			logger.log(Level.VERBOSE,
					ServiceLibLogCode.SO_INSTANCE_DEBUG_INFO.params(info));
			if (isDebug) {
				try {
					// An interrupted pause is only logged; creation continues.
					Thread.sleep(pause);
				} catch (InterruptedException e) {
					logger.debug(e.getMessage());
				}
			}
			logger.log(Level.VERBOSE, ServiceLibLogCode.SO_INSTANCE_RESUMING
					.params(props.getServiceName(), props.getServiceType()));
		}
		// The service is initialized before it is registered, so a failing init leaves nothing in
		// the map.
		RemoteServiceImpl iService = new RemoteServiceImpl();
		iService.setProductCode(productCode);
		iService.init(props, directories, paramValues, callback);
		iService.setParentContext(this);
		synchronized (objects) {
			objects.put(iService.getID(), iService);
		}
		return iService;
	}

	@Override
	public ConfigFactory createConfigFactory(String name, String connectionFileFolder,
			String serviceLogFolder, String serverURL,
			List<ServerDirectory> serverDirectories, Map<String, String> paramValues)
			throws RemoteException, AGSCapacityException, AGSException {
		if (!enabled) {
			throw new AGSCapacityException(
					ServiceLibLogCode.CONTEXT_DISABLED.message());
		}
		RemoteConfigFactoryImpl rcf = new RemoteConfigFactoryImpl();
		rcf.init(name, connectionFileFolder, serviceLogFolder, serverURL, serverDirectories,
				paramValues);
		synchronized (objects) {
			// Config factories are keyed by the decimal string of their hash code.
			objects.put(String.valueOf(rcf.hashCode()), rcf);
		}
		return rcf;
	}

	@Override
	public UtilityObject createUtilityObject(String className,
			Map<String, String> props) throws RemoteException,
			AGSCapacityException, AGSException {
		try {
			if (!enabled) {
				throw new AGSCapacityException(
						ServiceLibLogCode.CONTEXT_DISABLED.message());
			}
			Class<?> cls;
			try {
				// Passing false loads the class without running its static initializers, which
				// first run at newInstance after the interface check passes.
				cls = Class.forName(className, false,
						RemoteServerContext.class.getClassLoader());
			} catch (Exception e) {
				throw new AGSException(e);
			}
			if (!UtilityObject.class.isAssignableFrom(cls)) {
				throw new AGSException(
						ServiceLibLogCode.INTERFACE_NOT_IMPL.params(className)
								.message());
			}
			Object obj;
			try {
				// Requires an accessible no-argument constructor; any failure becomes an
				// AGSException.
				obj = cls.newInstance();
			} catch (Exception e) {
				throw new AGSException(e);
			}
			UtilityObject uo = (UtilityObject) obj;
			uo.init(props);
			synchronized (objects) {
				objects.put(uo.getID(), uo);
			}
			return uo;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Synchronized so the check and the increment happen as one step.
	 */
	@Override
	synchronized public boolean reserveCapacity() throws AGSException,
			RemoteException {
		try {
			if (isEnabled()) {
				// With capacity 2, the first two calls return true and the third returns false
				// until a release.
				if (reservedCount.intValue() != capacity.intValue()) {
					reservedCount.incrementAndGet();
					return true;
				}
			}
			return false;
		} catch (AGSException ex) {
			throw ex;
		}
	}

	@Override
	public void release() throws AGSException, RemoteException {
		try {
			// The last release, leaving the count at zero or below, shuts down every registered
			// object, ignoring failures.
			if (reservedCount.decrementAndGet() <= 0) {
				try {
					shutdownAll();
				} catch (Exception e) { // do not fail here...
				}
				// Only a disabled context also deletes its pid file and starts the delayed process
				// exit.
				if (!isEnabled()) {
					logger.debug(strings[16]);

					ProcessUtil.deletePidFile(PathFinder.getPidsDir(false));
					// we should auto-shutdown now...
					Thread shutdownThread = new DelayedShutdown();
					try {
						shutdownThread.start();
					} catch (Exception e) {
						throw e;
					}
				}
			} else {
				try {
					logger.debug(strings[17]
							+ reservedCount);
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			// Any failure on this path reaches the caller wrapped in an AGSException.
			throw new AGSException(e);
		}
	}

	@Override
	public void unreferenced() {
		// Called by the RMI runtime once no client holds a reference, and by DelayedShutdown. It
		// unregisters the activation, force-unexports and ends the JVM with status 0.
		ProcessUtil.deletePidFile(PathFinder.getPidsDir(false));
		try {
			Activatable.unregister(super.getID());
			Activatable.unexportObject(this, true);
		} catch (Exception e) {
			// do not fail here...
		}
		System.exit(0);
	}

	private void shutdownAll() throws Exception {
		synchronized (objects) {
			// Each object is shut down separately, and a failure is only logged so the rest are
			// still shut down.
			for (Object obj : objects.values()) {
				if (obj instanceof Service) {
					try {
						((Service) obj).shutdown();
					} catch (Exception e) {
						logger.debug(e.getMessage());
					}
				} else if (obj instanceof UtilityObject) {
					try {
						((UtilityObject) obj).shutdown();
					} catch (Exception e) {
						logger.debug(e.getMessage());
					}

				} else if (obj instanceof ConfigFactory) {
					try {
						((ConfigFactory) obj).shutdown();
					} catch (Exception e) {
						logger.debug(e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void terminate() throws AGSException, RemoteException {
		// After releasing one reservation, the process exits after the delay whether or not the
		// context is enabled.
		release(); // make sure reference count is decremented
		ProcessUtil.deletePidFile(PathFinder.getPidsDir(false));
		new DelayedShutdown().start();
	}

	@Override
	public void removeObject(String id) throws RemoteException {
		objects.remove(id);
	}

	@Override
	public String getPID() throws RemoteException {
		return ProcessUtil.getProcessID();
	}

	/**
	 * Daemon thread, so it never keeps the JVM alive. It waits five seconds, then calls
	 * unreferenced.
	 */
	private class DelayedShutdown extends Thread {
		final private static String threadName = "";

		private DelayedShutdown() {
			setName(threadName);
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(5000);
			} catch (Exception e) {
				return;
			}
			finally {
				// Because this is in finally, the process exits even if the sleep is interrupted.
				unreferenced();
			}
		}
	}

	private static final String[] strings;

	static {
		// Builds the logger from the default log, etc and stats directories when the class loads.
		strings = new String[] { "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(),
				PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());
	}
}
