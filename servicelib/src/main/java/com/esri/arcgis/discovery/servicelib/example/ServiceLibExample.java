/*
 * Runs RMIDPolicyChecker on two commands, then builds a RemoteServerContext and calls its methods
 * in an order that exercises each rule. The steps cover repeated init and setContextID, utility
 * objects of a fitting and an unfitting class, a config factory, a service, capacity reservations,
 * disabling and double release. show runs each step and prints its result or its exception, so one
 * failing step never stops the rest. The pid file is checked after construction and again after
 * the last release.
 */
package com.esri.arcgis.discovery.servicelib.example;

import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.ServerContextFactory;
import com.esri.arcgis.discovery.servicelib.ServiceConfigProperties;
import com.esri.arcgis.discovery.servicelib.impl.RMIDPolicyChecker;
import com.esri.arcgis.discovery.servicelib.impl.RemoteServerContext;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ProcessUtil;

import java.io.File;
import java.rmi.activation.ActivationGroupDesc;
import java.rmi.activation.ActivationID;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

/**
 * Example: does the part of the activation daemon and of the server that
 * drives a context. Asks the exec policy about two commands, activates a
 * server context, drives it and prints each result; the context then shuts
 * its process down.
 */
public class ServiceLibExample {

	interface Call {
		Object run() throws Exception;
	}

	/**
	 * Catches every exception so later steps still run.
	 */
	private static void show(String what, Call call) {
		try {
			System.out.println(what + " -> " + call.run());
		} catch (Exception e) {
			System.out.println(what + " -> " + e);
		}
	}

	public static void main(String[] args) throws Exception {
		RMIDPolicyChecker checker = new RMIDPolicyChecker();
		String exe = ServerContextFactory.ARCSOC_EXE_LINUX;
		Properties overrides = new Properties();
		// The group's class path is the one a context process starts with, without Java 11 jars or
		// a service folder.
		overrides.setProperty("java.class.path", ServerContextFactory.buildServerContextClasspath(false, ""));
		ActivationGroupDesc desc = new ActivationGroupDesc(overrides,
				new ActivationGroupDesc.CommandEnvironment(exe, new String[0]));
		show("checkExecCommand " + exe, () -> {
			// Same executable as the group descriptor, with one empty option.
			checker.checkExecCommand(desc, new String[] {exe, ""});
			return "allowed";
		});
		show("checkExecCommand /bin/sh", () -> {
			// A different program from the descriptor's executable, to show how the checker treats
			// it.
			checker.checkExecCommand(desc, new String[] {"/bin/sh", ""});
			return "allowed";
		});

		RemoteServerContext context = new RemoteServerContext(new ActivationID(), null);
		// The pid file is named by this process's id in the pids folder.
		String pidFile = PathFinder.getPidsDir(false) + ProcessUtil.getProcessID();
		show("pid file written", () -> new File(pidFile).exists());
		show("setProductCode", () -> {
			context.setProductCode(EsriProductCode.SERVER);
			return "ok";
		});
		show("init(2)", () -> {
			context.init(2);
			return "ok";
		});
		// A second init shows how the context treats repeated initialisation.
		show("init(2) again", () -> {
			context.init(2);
			return "ok";
		});
		show("setContextID(ctx1)", () -> {
			context.setContextID("ctx1");
			return context.getContextID();
		});
		// A second setContextID shows whether the first ID can be replaced.
		show("setContextID(ctx2)", () -> {
			context.setContextID("ctx2");
			return context.getContextID();
		});
		show("createUtilityObject", () -> context.createUtilityObject(ExampleUtility.class.getName(),
				Collections.singletonMap("id", "util1")).getID());
		// java.lang.String does not implement UtilityObject, so this shows the failure for a class
		// of the wrong type.
		show("createUtilityObject(String)", () -> context.createUtilityObject("java.lang.String",
				Collections.<String, String>emptyMap()));
		// The factory is given size=10 as a default. For ConfigFactoryImpl, onAdd with color=red
		// returns both entries.
		show("createConfigFactory onAdd", () -> context.createConfigFactory("folder/example.ExampleService", null, null,
				null, new ArrayList<>(), Collections.singletonMap("size", "10")).onAdd(Collections.singletonMap("color", "red")));
		show("createService", () -> context.createService(new ServiceConfigProperties("folder", "example", "ExampleService",
				ExampleService.class.getName()), new ArrayList<>(), Collections.<String, String>emptyMap(), null).getID());
		// Called three times after init(2), so the third call shows what happens past the number
		// init was given.
		show("reserveCapacity", context::reserveCapacity);
		show("reserveCapacity", context::reserveCapacity);
		show("reserveCapacity", context::reserveCapacity);
		show("getPID", context::getPID);
		// Disabled before the next step, which shows what a disabled context does with a request.
		show("enable(false), isEnabled", () -> {
			context.enable(false);
			return context.isEnabled();
		});
		show("createUtilityObject on a disabled context", () -> context.createUtilityObject(ExampleUtility.class.getName(),
				Collections.singletonMap("id", "util2")));
		// Released twice, to show how the context handles a second release.
		show("release", () -> {
			context.release();
			return "ok";
		});
		show("release", () -> {
			context.release();
			return "ok";
		});
		show("pid file after the last release", () -> new File(pidFile).exists());
		System.out.println("the disabled context shuts its process down in 5 seconds");
	}
}
