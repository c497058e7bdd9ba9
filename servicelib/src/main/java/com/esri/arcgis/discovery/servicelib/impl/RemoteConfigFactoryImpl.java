/*
 * Makes the configuration factory reachable over RMI from construction until shutdown, which
 * withdraws it from remote callers.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.servicelib.AGSException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The generic configuration factory, exported for remote callers.
 */
public class RemoteConfigFactoryImpl extends ConfigFactoryImpl {

	public RemoteConfigFactoryImpl() throws RemoteException {
		// Port 0 lets the RMI runtime choose a free port.
		UnicastRemoteObject.exportObject(this, 0);
	}

	@Override
	public void shutdown() throws RemoteException, AGSException {
		// Passing true unexports even while remote calls are still in progress.
		UnicastRemoteObject.unexportObject(this, true);
	}
}
