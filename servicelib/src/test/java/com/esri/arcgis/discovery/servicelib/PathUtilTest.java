/*
 * Checks that PathUtil puts service log folders under a folder named after this host's full name,
 * inside the given log home, and that getServiceLogDir creates the folder.
 */
package com.esri.arcgis.discovery.servicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.util.AGSIPUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathUtilTest {
	@Rule
	public TemporaryFolder logs = new TemporaryFolder();

	@Test
	public void serviceLogFolderIsMadeUnderTheHostsFolder() throws Exception {
		// The temporary folder serves as the log home and is removed after the test.
		String home = logs.getRoot().getPath();
		String host = home + File.separator + AGSIPUtil.getFQLocalHost() + File.separator;
		// The expected value ends in two separators, because host already ends in one.
		assertEquals(host + File.separator, PathUtil.getServicesLogDir(home + File.separator));
		// The type is given with its leading dot and appended directly to the name, giving
		// name.Type.
		String dir = PathUtil.getServiceLogDir(home, "folder", "name", ".Type");
		// Comparing File objects lets the "/" in the expected path match the platform separator.
		assertEquals(new File(host, "folder/name.Type"), new File(dir));
		assertTrue(new File(dir).isDirectory());
	}
}
