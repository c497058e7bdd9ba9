/*
 * Configuration factory of a generic service. init stores the folder, URL and directory values and
 * copies the default parameters; onAdd and onRename return the defaults overlaid with the given
 * values; the start, stop and remove hooks only write a debug line naming the service. init must
 * run before onAdd, onRename or test, which throw AGSException while no defaults are stored. All
 * instances share one Logger that writes server.log.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.servicelib.AGSException;
import com.esri.arcgis.discovery.servicelib.ConfigFactory;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.ServerDirectory;
import com.esri.arcgis.discovery.servicelib.ServiceConfigProperties;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration factory of a generic service: keeps the values it is
 * initialised with and lays given parameter values over the defaults.
 */
public class ConfigFactoryImpl implements ConfigFactory {

	public static boolean flowFlag = false;

	/**
	 * The paths are fixed when the class loads, so the install home property must be set before
	 * the class is first used.
	 */
	private static final Logger logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(),
			PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());

	/**
	 * SERVER until setProductCode changes it.
	 */
	private EsriProductCode productCode = EsriProductCode.SERVER;
	private String name;
	private String connectionFileFolder;
	private String serviceLogFolder;
	private String serverURL;
	private List<ServerDirectory> serverDirectories;
	private Map<String, String> defaults;

	@Override
	public void setProductCode(EsriProductCode code) throws RemoteException, AGSException {
		productCode = code;
	}

	@Override
	public void init(String name, String connectionFileFolder, String serviceLogFolder, String serverURL,
			List<ServerDirectory> serverDirectories, Map<String, String> paramNames) throws RemoteException, AGSException {
		this.name = name;
		this.connectionFileFolder = connectionFileFolder;
		this.serviceLogFolder = serviceLogFolder;
		this.serverURL = serverURL;
		this.serverDirectories = serverDirectories;
		// A copy, so later changes to the caller's map do not alter the defaults; a null map
		// throws NullPointerException here.
		this.defaults = new HashMap<String, String>(paramNames);
	}

	@Override
	public Map<String, String> onAdd(Map<String, String> paramValues) throws RemoteException, AGSException {
		return overDefaults(paramValues);
	}

	@Override
	public Map<String, String> onRename(Map<String, String> paramValues) throws RemoteException, AGSException {
		return overDefaults(paramValues);
	}

	private Map<String, String> overDefaults(Map<String, String> paramValues) throws RemoteException, AGSException {
		// Throws before anything is built if init has not run.
		test();
		// For example, defaults {size=10} with values {color=red, size=5} give {size=5,
		// color=red}: on a clash the given value wins.
		Map<String, String> values = new HashMap<String, String>(defaults);
		// A null paramValues throws NullPointerException.
		values.putAll(paramValues);
		return values;
	}

	@Override
	public void onRemove(ServiceConfigProperties config) throws RemoteException, AGSException {
		log("onRemove", config);
	}

	@Override
	public void beforeStart(ServiceConfigProperties config) throws RemoteException, AGSException {
		log("beforeStart", config);
	}

	@Override
	public void onStart(ServiceConfigProperties config) throws RemoteException, AGSException {
		log("onStart", config);
	}

	@Override
	public void beforeStop(ServiceConfigProperties config) throws RemoteException, AGSException {
		log("beforeStop", config);
	}

	@Override
	public void onStop(ServiceConfigProperties config) throws RemoteException, AGSException {
		log("onStop", config);
	}

	private void log(String hook, ServiceConfigProperties config) {
		// Logs the name from init, which is null before init, and the full service name built from
		// the config's folder, name and type.
		logger.debug(name + " " + hook + " " + ServiceNameBuilder.buildFQServiceName(config.getFolder(),
				config.getServiceName(), config.getServiceType()));
	}

	@Override
	public void test() throws RemoteException, AGSException {
		// defaults is set only by init, so null means init has not been called.
		if (defaults == null) {
			throw new AGSException("The configuration factory is not initialized.");
		}
	}

	@Override
	public void shutdown() throws RemoteException, AGSException {
	}
}
