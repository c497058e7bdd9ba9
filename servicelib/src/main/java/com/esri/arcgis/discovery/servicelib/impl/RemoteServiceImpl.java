/*
 * Wraps a service class named at run time behind an RMI-exported object. init stores the
 * configuration, loads and instantiates the class named by its server object class id, gives it
 * the product code set earlier and initialises it. Only when all of that succeeds is the instance
 * kept as the delegate; otherwise the exception text becomes the startup error. Both handleRequest
 * forms go through loaded(), which throws that text while there is no delegate, and shutdown
 * reaches only a delegate that exists. setProductCode must therefore come before init for the code
 * to reach the loaded service.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.servicelib.AGSActivationException;
import com.esri.arcgis.discovery.servicelib.AGSException;
import com.esri.arcgis.discovery.servicelib.AGSUsageTimeoutException;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.ServerContext;
import com.esri.arcgis.discovery.servicelib.ServerDirectory;
import com.esri.arcgis.discovery.servicelib.Service;
import com.esri.arcgis.discovery.servicelib.ServiceCallback;
import com.esri.arcgis.discovery.servicelib.ServiceConfigProperties;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

/**
 * The exported service a server context hands out: loads the service class
 * that the configuration names and passes the calls on to it.
 */
public class RemoteServiceImpl extends UnicastRemoteObject implements Service {

	private static final long serialVersionUID = 1L;
	/**
	 * Used when setProductCode is not called before init.
	 */
	private EsriProductCode productCode = EsriProductCode.SERVER;
	private ServiceConfigProperties config;
	private ServerContext parentContext;
	/**
	 * Null until an init has fully succeeded; loaded() and shutdown() test for this.
	 */
	private Service service;
	/**
	 * Holds the text of an init failure, as given by the exception's toString.
	 */
	private String startupErrors;

	public RemoteServiceImpl() throws RemoteException {
		super();
	}

	@Override
	public void setParentContext(ServerContext serverContext) throws RemoteException, AGSException {
		parentContext = serverContext;
	}

	@Override
	public void setProductCode(EsriProductCode code) throws AGSException, RemoteException {
		productCode = code;
	}

	/**
	 * Loads and initialises the configuration's server object class; a failure's
	 * text is kept for {@link #getStartupErrors()}.
	 */
	@Override
	public void init(ServiceConfigProperties config, List<ServerDirectory> serverDirectories,
			Map<String, String> paramValues, ServiceCallback callback) throws RemoteException, AGSException {
		this.config = config;
		try {
			String className = config.getServerObjectClsid();
			// Passing false defers the class's static initialisation until it is instantiated; the
			// class is looked up through this class's own loader.
			Class<?> cls = Class.forName(className, false, RemoteServiceImpl.class.getClassLoader());
			// Checked before instantiation, so a class of the wrong kind is never constructed; for
			// java.lang.String the message reads "Class java.lang.String does not implement the
			// required interface."
			if (!Service.class.isAssignableFrom(cls)) {
				throw new AGSException(ServiceLibLogCode.INTERFACE_NOT_IMPL.params(className).message());
			}
			// The class needs an accessible no-argument constructor; any reflective failure is
			// caught below.
			Service loaded = (Service) cls.getDeclaredConstructor().newInstance();
			loaded.setProductCode(productCode);
			loaded.init(config, serverDirectories, paramValues, callback);
			// Assigned last, so a service whose init throws is never used as the delegate.
			service = loaded;
		} catch (Exception e) {
			startupErrors = e.toString();
		}
	}

	@Override
	public String getID() throws RemoteException, AGSException {
		// For folder "folder", name "name" and type "Echo" this gives "folder/name.Echo". Before
		// init, config is null and this throws NullPointerException.
		return ServiceNameBuilder.buildFQServiceName(config.getFolder(), config.getServiceName(), config.getServiceType());
	}

	@Override
	public String getStartupErrors() throws RemoteException, AGSException {
		return startupErrors;
	}

	/**
	 * Throws with the kept startup error as the message, which is null if init never ran.
	 */
	private Service loaded() throws AGSException {
		if (service == null) {
			throw new AGSException(startupErrors);
		}
		return service;
	}

	@Override
	public Response handleRequest(Request request)
			throws RemoteException, AGSUsageTimeoutException, AGSException, AGSActivationException {
		return loaded().handleRequest(request);
	}

	@Override
	public byte[] handleRequest(byte[] soapPacket) throws Exception {
		return loaded().handleRequest(soapPacket);
	}

	@Override
	public void shutdown() throws RemoteException, AGSException {
		// Does nothing when init failed or never ran; this object itself stays exported either
		// way.
		if (service != null) {
			service.shutdown();
		}
	}
}
