/*
 * Checks ServiceConfigProperties and ServerDirectory at construction. Names and extension
 * properties must read back as set, every null required argument must be refused with
 * IllegalArgumentException, and loading from a stream or from a path must fail before any setting
 * is read.
 */
package com.esri.arcgis.discovery.servicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.xml.xpath.XPathExpressionException;

import org.junit.Test;

public class ServiceConfigPropertiesTest {

	@Test
	public void configKeepsItsNamesAndProperties() {
		// An empty folder reads back as null, while the name and class id are kept as given.
		ServiceConfigProperties config = new ServiceConfigProperties("", "name", "Type", "cls");
		assertNull(config.getFolder());
		assertEquals("name", config.getServiceName());
		assertEquals("cls", config.getServerObjectClsid());
		config.setExtensionProperties("ext", Collections.singletonMap("k", "v"));
		assertEquals("v", config.getExtensionProperties("ext").get("k"));
		// An unknown extension gives an empty map instead of null.
		assertEquals(0, config.getExtensionProperties("other").size());
	}

	@Test
	public void nullArgumentsAreRefused() {
		Runnable[] calls = {
				() -> new ServiceConfigProperties("f", null, "Type", "cls"),
				() -> new ServiceConfigProperties("f", "name", null, "cls"),
				() -> new ServiceConfigProperties("f", "name", "Type", null),
				() -> new ServiceConfigProperties("f", "n", "T", "c").setServiceProperties(null),
				() -> new ServerDirectory(null, "url", "d", ServerDirectoryType.REL),
				() -> new ServerDirectory("/path", "url", "d", null),
		};
		// Each call must throw; no exception, or an IllegalArgumentException with any other
		// message, fails the test, and any other exception type escapes and fails it too.
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals(" must not be null", e.getMessage());
			}
		}
	}

	/** Its XPath queries are hidden strings, left empty: loading stops at the first one. */
	@Test
	public void loadingStopsAtTheEmptyQuery() throws Exception {
		// A well-formed config with a single setting, so any failure comes from the queries and
		// not from parsing.
		byte[] xml = "<ServiceConfig><MaxUsageTime>5</MaxUsageTime></ServiceConfig>".getBytes(StandardCharsets.UTF_8);
		try {
			// Must throw XPathExpressionException; reaching fail() means loading went past the
			// queries.
			new ServiceConfigProperties("f", "n", "T", "c", new ByteArrayInputStream(xml));
			fail();
		} catch (XPathExpressionException e) {
			// expected
		}
		try {
			// A path that does not exist must surface as FileNotFoundException, so the file is
			// opened before any query is evaluated.
			new ServiceConfigProperties("f", "n", "T", "c", "no/such/file.xml");
			fail();
		} catch (FileNotFoundException e) {
			// expected
		}
	}
}
