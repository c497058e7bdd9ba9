package com.esri.arcgis.discovery.servicelib;

import com.esri.arcgis.discovery.util.AGSIPUtil;

import java.io.File;

/**
 * Path Util.
 * 
 */
public class PathUtil {

	private static final String logFolderName = ""; //$NON-NLS-1$

	/**
	 * Construct service log dir for given server side object.
	 * @param logHomeDir ArcGIS Server log folder
	 * @param folderName folder name of server side object
	 * @param serviceName service name of server side object
	 * @param serviceType service type of server side object
	 * @return service-specific log dir
	 */
	public static String getServiceLogDir(String logHomeDir, String folderName, String serviceName, String serviceType) {
		StringBuilder serviceLogDir = new StringBuilder(200);
		serviceLogDir.append(getServicesLogDir(logHomeDir));
		if (folderName != null) {
			serviceLogDir.append(File.separator).append(folderName);
		}
		serviceLogDir.append(File.separator).append(serviceName).append(serviceType);
		String dirStr = serviceLogDir.toString();
		File serviceLogRootDir = new File(dirStr);
		serviceLogRootDir.mkdirs();
		return dirStr;
	}
	
	/**
	 * Get services-specific log dir.
	 * @param logHomeDir ArcGIS Server log folder
	 * @return services-specific log dir
	 */
	public static String getServicesLogDir(String logHomeDir) {
		try
		{
			StringBuilder servicesLogDir = new StringBuilder(200);
			servicesLogDir.append(logHomeDir);
			if (!logHomeDir.endsWith(File.separator)){
				servicesLogDir.append(File.separator);
			}
			servicesLogDir.append(AGSIPUtil.getFQLocalHost()).append(File.separator);
			servicesLogDir.append(logFolderName).append(File.separator);
			return servicesLogDir.toString();
		}
		catch (java.lang.Exception exc) {
			throw new RuntimeException(exc);
		}
	}
	
}
