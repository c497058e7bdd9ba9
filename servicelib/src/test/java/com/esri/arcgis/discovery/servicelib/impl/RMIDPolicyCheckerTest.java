/*
 * Drives RMIDPolicyChecker.checkExecCommand with activation group descriptors and command lines.
 * Accepted pairs must return normally, and refused ones must throw SecurityException carrying a
 * message. The descriptor's path and overrides describe the group to start, and the string array
 * is the command that would be run.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.servicelib.AGSException;
import com.esri.arcgis.discovery.servicelib.ServerContextFactory;

import java.rmi.activation.ActivationGroupDesc;
import java.util.Properties;

import org.junit.Test;

/** With its hidden strings empty, the policy wants an empty marker argument and no property override under the empty key. */
public class RMIDPolicyCheckerTest {
	/**
	 * The context executable that the accepted descriptors and commands are built around.
	 */
	private static final String EXE = ServerContextFactory.ARCSOC_EXE_LINUX_11;
	private final RMIDPolicyChecker checker = new RMIDPolicyChecker();

	/**
	 * Builds a descriptor whose command environment runs path with the single option "-x";
	 * overrides may be null.
	 */
	private static ActivationGroupDesc desc(String path, Properties overrides) {
		return new ActivationGroupDesc(overrides, new ActivationGroupDesc.CommandEnvironment(path, new String[] {"-x"}));
	}

	@Test
	public void contextCommandIsAllowed() {
		// The descriptor path is upper-cased and still accepted, so that comparison ignores case.
		checker.checkExecCommand(desc(EXE.toUpperCase(), null), new String[] {EXE, "-Dx=y", ""});
		Properties other = new Properties();
		// An override of java.class.path is tolerated.
		other.setProperty("java.class.path", "anything");
		checker.checkExecCommand(desc(EXE, other), new String[] {"", ServerContextFactory.ARCSOC_EXE_LINUX});
		// debugMode is a static flag, so finally resets it to keep other tests unaffected; a fresh
		// checker is used while it is set.
		AGSException.debugMode = true;
		try {
			new RMIDPolicyChecker().checkExecCommand(desc(EXE, null), new String[] {EXE, "-Dx=y", ""});
		} finally {
			AGSException.debugMode = false;
		}
	}

	@Test
	public void anyOtherCommandIsRefused() {
		Properties emptyKey = new Properties();
		// The override's value is a built server-context classpath.
		emptyKey.setProperty("", ServerContextFactory.buildServerContextClasspath(true, ""));
		Object[][] refused = {
				{desc(EXE, null), new String[] {EXE}},
				{desc(EXE, null), new String[] {"/bin/sh", ""}},
				{desc("/bin/sh", null), new String[] {EXE, ""}},
				{desc(EXE, emptyKey), new String[] {EXE, ""}},
		};
		// Each row pairs a descriptor with a command and must be refused, for example a command
		// holding only the executable, or a descriptor that runs /bin/sh.
		for (Object[] c : refused) {
			try {
				checker.checkExecCommand((ActivationGroupDesc) c[0], (String[]) c[1]);
				fail();
			} catch (SecurityException e) {
				assertTrue(e.getMessage() != null);
			}
		}
	}
}
