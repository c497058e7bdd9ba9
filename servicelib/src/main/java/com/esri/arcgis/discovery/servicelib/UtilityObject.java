/*
 * Remote interface for a utility object: init takes a property map, handleRequest answers
 * requests, getID names it and shutdown ends it.
 */
package com.esri.arcgis.discovery.servicelib;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface UtilityObject extends Remote {
	void init(Map<String, String> properties) throws RemoteException, AGSException;

	Response handleRequest(Request request) throws RemoteException, AGSUsageTimeoutException, AGSException;

	String getID() throws RemoteException, AGSException;

	void shutdown() throws RemoteException, AGSException;
}
