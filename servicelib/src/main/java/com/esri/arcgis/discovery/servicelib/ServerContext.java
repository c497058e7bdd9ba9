package com.esri.arcgis.discovery.servicelib;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Provides high-level management of service objects (map services, geocode services, manager objects, etc) in a server object container.
 * <p>
 * ServerContext contains several "create" methods, one for each service and configuration factory supported by Service Library. Identify enough information to start a service object in your &quot;create&quot; method.
 */
public interface ServerContext extends Remote {
	/**
	 * Performs any initialization required by the service object container.
	 * @param maxServices maximum services that can be bound to this context
	 */
	public void init(int maxServices) throws AGSException, RemoteException;
	/**Enables this server context for use.
	 * <p>
	 * When enabled, ArcGIS Server will forward incoming SOAP requests to the server object container hosting this context.
	 * The container will then route the SOAP requests to the child objects within the context.
	 * <p>
	 * Long running initialization tasks (e.g. connecting to an ArcGIS server instance and populating the context dictionary)
	 * should be performed in init(int). This method should return as fast as possible. Upon return, ArcGIS server 
	 * will consider the context enabled.
	 */
    public void enable(boolean bEnable) throws AGSException, RemoteException;
    /**
     * Returns whether this server context is enabled.
     */
    public boolean isEnabled() throws AGSException, RemoteException;
	/**
	 * Sets the product code for the current installation of ArcGIS Server.
	 * This allows us to take the correct license only and increase the security level.
	 * This method will be called before init method of server context.
	 */
	public void setProductCode(EsriProductCode productCode) throws AGSException, RemoteException;
	/**
	 * Sets the ID of the server context (for initialization).
	 * <p>
	 * This method will be called before the enable(boolean) method during a call to enable a server context.
	 * It provides this object with the server context ID at that time only.
	 * <p>
	 * Implement this method to store the ID in your server context in order to retrieve it using getContextID().
     * @param contextID the ID of this context
	 */
    public void setContextID(java.lang.String contextID) throws AGSException, RemoteException;
    
	/**
	 * Returns the ID of the server context.
	 * <p>
	 * Implement this method to return the ID (as passed into setContextID()) when called later on during the 
	 * server context's lifetime.
	 */
    public java.lang.String getContextID() throws AGSException, RemoteException;
    
	/**
	 * Creates a new service using the specified configuration and adds it to this server context.
	 * <p>
	 * There must be only a single logical instance of a ServiceConfiguration-derived-class within an instance of a server context.
	 * If configuration c1 has the same configuration name as c2, they must be the same object.
	 *
	 * @param config the service configuration used to create this service
	 * @param cb Interface to invoke a callback to a server container.
	 */
    public Service createService(com.esri.arcgis.discovery.servicelib.ServiceConfigProperties config, List<ServerDirectory> serverDirectories, java.util.Map<java.lang.String, java.lang.String> paramValues, com.esri.arcgis.discovery.servicelib.ServiceCallback cb) throws RemoteException, AGSCapacityException, AGSException;
	/**
	 * Returns a reference to a newly created UtilityObject-derived object instance in the server object container.
	 * Utility objects are "anonymous" and non-adaptable, meaning that they will not be removed or relocated by this server context or <code>ArcGIS Server</code>.
	 *
	 * @param utilName name of the utility object to create
	 * @param paramValues service-specific configuration settings.
	 * @return an instance of UtilityObject
	 */
    public UtilityObject createUtilityObject(java.lang.String utilName, java.util.Map<java.lang.String, java.lang.String> paramValues) throws RemoteException, AGSCapacityException, AGSException;
	/**
	 * Creates an instance of a ConfigFactory-derived-class.
	 *
	 * @param name full name of the service in the form of <i>folder/name.type</i>
	 * @param connectionFileFolder path of the service configuration (arbitrary identifier for things like location of ArcSDE connection files)
	 * @param serviceLogFolder log folder used by the service
	 * @param serverURL URL of ArcGIS Server site
	 * @param serverDirectories service server directories
	 * @param paramValues service configuration values
	 */
    public ConfigFactory createConfigFactory(java.lang.String name, java.lang.String connectionFileFolder, java.lang.String serviceLogFolder, java.lang.String serverURL, List<ServerDirectory> serverDirectories, java.util.Map<java.lang.String, java.lang.String> paramValues) throws RemoteException, AGSCapacityException, AGSException;

	/**
	 * Reserve the capacity for the service within the server context.
	 * This should only be called by ServiceLibrary
	 */
	public boolean reserveCapacity() throws AGSException, RemoteException;

	/**
	 * Release the capacity for the service within the server context.
	 * This should only be called by ServiceLibrary
	 */
	public void release() throws AGSException, RemoteException;
	/**
	 * Called by ArcGIS Server to terminate and release all resources held by this server context. After this method returns, this service context may not be used.
	 */
    public void terminate() throws AGSException, RemoteException;
	/**
	 * Forcefully removes resources by this server context but does not call Shutdown on the sub objects.
	 * This is called by ServiceLibrary to remove a service object.
	 * @param serviceName is the pool name of the object that needs to be removed.
	 */
    public void removeObject(java.lang.String serviceName) throws java.rmi.RemoteException;
	/**
	 * Returns the process ID of this server context. This usually involve using JNI or similar techniques. 
	 * @return the process ID of this server context. 
	 */
    public java.lang.String getPID() throws java.rmi.RemoteException;
}
