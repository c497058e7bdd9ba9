package com.esri.arcgis.discovery.servicelib;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 *  Provides an API for the creation and maintenance of Service Configuration settings. 
 *
 */
public interface ConfigFactory extends Remote {
	
   /**
    * Sets the product code for the current installation of ArcGIS Server.
    * This allows the factory to take the correct license only.
    */
   public void setProductCode(EsriProductCode productCode) throws RemoteException, AGSException;
   
   /**
    * Initializes the object.  ConfigFactory uses this method to initialize all the default values to a generic service.
    * 
    * @param name full name of the service in the form of <i>folder/name.type</i>
    * @param connectionFileFolder path of the service configuration (arbitrary identifier for things like location of ArcSDE connection files)
    * @param serviceLogFolder log folder used by the service
    * @param serverURL URL of ArcGIS Server site
    * @param serverDirectories service server directories
    * @param paramNames all the names must be provided to this method and the corresponding values will be supplied in the GenericService constructor.
    */
   public void init(String name, String connectionFileFolder, String serviceLogFolder, String serverURL, List<ServerDirectory> serverDirectories, Map<String, String> paramNames) throws RemoteException, AGSException;
   /**
    * Called when a service is added to ArcGIS Server.
    * 
    * @param paramValues service configuration values
    * @return <code>Map</code> containing updated configuration values
    */
   public Map<String, String> onAdd(Map<String, String> paramValues) throws RemoteException, AGSException;
   /**
    * Called when a service is removed from ArcGIS Server.
    * 
    * @param config configuration of the service being removed
    */
   public void onRemove(ServiceConfigProperties config) throws RemoteException, AGSException;
   /**
    * Called before a service is started by ArcGIS Server.
    * 
    * @param config configuration of the service being started
    */
   public void beforeStart(ServiceConfigProperties config) throws RemoteException, AGSException;
   /**
    * Called by ArcGIS Server just before a service is started.
    * 
    * @param config configuration of the service being started
    */
   public void onStart(ServiceConfigProperties config) throws RemoteException, AGSException;
   /**
    * Called before a service is stopped by ArcGIS Server.
    * 
    * @param config configuration of the service being stopped
    */
   public void beforeStop(ServiceConfigProperties config) throws RemoteException, AGSException;
   /**
    * Called by ArcGIS Server just before a service is stopped.
    * 
    * @param config configuration of the service being stopped
    */
   public void onStop(ServiceConfigProperties config) throws RemoteException, AGSException;
   /**
    * Called by ArcGIS Server just before a service is renamed.
    * 
    * @param paramValues configuration of the service being renamed
    */
   public Map<String, String> onRename(Map<String, String> paramValues) throws RemoteException, AGSException;
   /**
    * Called by ArcGIS Server to see of the service can be used. If the service cannot be used it will throw an exception.
    * The exception gets passed back to ArcGIS Server.
    *
    */
   public void test() throws RemoteException, AGSException;
   /**
    * Called by ArcGIS Server to clean up the resources in the systems. For example, all disk open files. 
    * 
    */
   public void shutdown() throws RemoteException, AGSException;

}
