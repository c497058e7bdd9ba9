/*
 * Builds the install paths of the server context process: executable paths under bin, the path and
 * file URL of servicelib.jar, and the classpath a context process starts with. All of them derive
 * from PathFinder's home, and the executable constants are fixed when the class is first loaded.
 */
package com.esri.arcgis.discovery.servicelib;

import com.esri.arcgis.discovery.util.PathFinder;

import java.io.File;

/**
 * Where the server context process and its classes are installed.
 */
public class ServerContextFactory {

	/** The context process executables in the install home's bin folder; the _11 ones start it on Java 11 and later. */
	public static final String ARCSOC_EXE_WIN = bin("servercontext.exe");
	public static final String ARCSOC_EXE_WIN_11 = bin("servercontext11.exe");
	public static final String ARCSOC_EXE_LINUX = bin("servercontext");
	public static final String ARCSOC_EXE_LINUX_11 = bin("servercontext11");

	/**
	 * Home already ends with a separator, so bin is appended directly.
	 */
	private static String bin(String exe) {
		return PathFinder.getArcGISHomeDir() + "bin" + File.separator + exe;
	}

	private static File serverImplFile() {
		return new File(PathFinder.getArcGISHomeDir(), "framework" + File.separator + "lib" + File.separator + "servicelib.jar");
	}

	/**
	 * Classpath a context process starts with: the server context jar; for the Java 11 executables the
	 * jars that the JDK no longer ships; then the jars of the named service (or utility) folder, if any.
	 */
	public static String buildServerContextClasspath(boolean java11, String serviceName) {
		String home = PathFinder.getArcGISHomeDir();
		String cp = serverImplFile().getPath();
		if (java11) {
			cp += File.pathSeparator + home + "framework" + File.separator + "lib" + File.separator + "java11" + File.separator + "*";
		}
		// A null or empty name adds no service folder.
		if (serviceName != null && !serviceName.isEmpty()) {
			cp += File.pathSeparator + home + "services" + File.separator + serviceName + File.separator + "*";
		}
		return cp;
	}

	/** File URL of the jar that holds the server context classes. */
	public static String getServerImplFileURL() {
		// toURI gives an absolute file: URL with characters such as spaces encoded.
		return serverImplFile().toURI().toString();
	}
}
