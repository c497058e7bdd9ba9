package com.esri.arcgis.discovery.servicelib;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Provides a way for service objects to report conditions to their container. Envisioned uses include handling server object re-cycling and telling the container to reconnect to an ArcGIS server.
 * <p>
 * This interface must be implemented by the container (or ArcGIS Server) and then a reference passed to a service object during initialization. It must be re-implemented in both Java and ArcObjects-based service frameworks and follow fundamental the same design.
 */
public interface ServiceCallback extends Remote {
	/**
	 * Called from the object to re-connect to ArcGIS Server instances to which the object belongs. For example, MapServerObj uses a set of ArcGIS Server server-side connection objects to use the methods of ArcGISDispatcher and MapServer. These connections should be refreshed asynchronously by the object
	 */
	public void onRepairStaleConnections() throws RemoteException, AGSException;
	
	/**
	 * The current state of object cannot be salvaged. Outstanding requests will be completed and a new object created to replace this one.
	 */
	public void onRecycleInstance() throws RemoteException, AGSException;
}
