package com.esri.arcgis.discovery.servicelib;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Defines an interface for server object logic that is common to <b>all</b> objects running on a service host.
 * <p>
 * Implement one of the child interfaces of the type <code>Service</code> like:
 * <ul><li>MapService</li>
 * <li>GeocodeService</li></ul> and the implementation of the service type (es. MapService).
 * 
 */
public interface Service extends java.rmi.Remote {

	/**
	 * Links this service object with its parent service context. Use the value from this method to forward operation calls to the parent context
	 * 
	 * @param serverContext parent context
	 */
	void setParentContext(com.esri.arcgis.discovery.servicelib.ServerContext serverContext) throws RemoteException, AGSException;
	/**	 
	* Sets the product code for the current installation of ArcGIS Server.
	* This allows us to take the correct license only and increase the security level.
	* This method will be called before init method of service object.
	*/
	public void setProductCode(EsriProductCode productCode) throws AGSException, RemoteException;

	/**
	 * Called by the context to initialize this object for subsequent operations.
	 * @param config configuration using which to initialize this service. Use the values from this configuration to dictate the behavior of the service.
	 * @param serverDirectories service server directory
	 * @param callback an interface to invoke a callback to the container object.
	 * <p>
	 * paramValues the Map of user defined parameters
	 */
	void init(com.esri.arcgis.discovery.servicelib.ServiceConfigProperties config, List<ServerDirectory> serverDirectories, java.util.Map<java.lang.String, java.lang.String> paramValues, com.esri.arcgis.discovery.servicelib.ServiceCallback callback) throws RemoteException, AGSException;

	/**
	 * Provides a master identifier for this instance of the service object. The value is the label as shown by ArcGIS Server Administrator.
	 */
	String getID() throws RemoteException, AGSException;

	/**
	 * Called when Soap Server can not add this service because of service startup errors. It returns Last startup error string.
	 */
	String getStartupErrors() throws RemoteException, AGSException;

	/**
	 * Called to process SOAP messages contained within request messages and used to invoke methods specified within the message. 
	 * The service object can then install the SOAP packet in the SOAP message and execute the method within the packet.
	 * @param request the request
	 * @return a serializable object, the return value(s) of the method called in the SOAP header
	 * TBD: For SOAP, mark the header element in the envelope as the envelope has already been parsed and the return document is only limited to the body. 
	 */
	Response handleRequest(Request request) throws RemoteException, AGSUsageTimeoutException, AGSException, AGSActivationException;
	/**
	 * Called to process SOAP messages contained within request messages and used to invoke methods specified within the message. 
	 * The service object can then install the SOAP packet in the SOAP message and execute the method within the packet.
	 * @param soapPacket is the soap xml as a byte array
	 * @return a response document(XML). The response document may be generated using the BXMLSerializer.
	 * TBD: For SOAP, mark the header element in the envelope as the envelope has already been parsed and the return document is only limited to the body. 
	 */
	byte[] handleRequest(byte[] soapPacket) throws Exception;
	
	/**
	 * Called by ArcGIS Server to terminate and release all resources held by this object. After this method returns, this object may not be executed.
	 * <p>
	 * Complete all remaining work in this method. Destage server objects or object data in this method.
	 */
	void shutdown() throws RemoteException, AGSException;

}
