/*
 * Tests TypeInfo through MapType, a minimal subclass whose type is fixed to "Type". Reading an
 * element must fail, with or without whitespace between tags, and a null element is refused with
 * the positional message of Args. toJSON must nest the resource properties, and toXMLElement must
 * fail when it creates the element.
 */
package com.esri.arcgis.discovery.servicelib.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Its tag names are hidden strings, left empty. */
public class TypeInfoTest {

	/**
	 * Exists only to reach TypeInfo's constructors, both passing the type "Type".
	 */
	static class MapType extends TypeInfo {
		MapType() {
			super("Type");
		}

		/**
		 * Reads the type from the element; these tests expect that to throw.
		 */
		MapType(Element element) throws Exception {
			super("Type", element);
		}
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void readingFindsNoNameAmongTheElements() throws Exception {
		try {
			new MapType(parse("<Type><Name>map</Name></Type>").getDocumentElement());
			fail();
		} catch (Exception e) {
			assertEquals("", e.getMessage());
		}
		// toggle is static shared state, so finally resets it to keep other tests unaffected.
		TypeInfo.toggle = true;
		try {
			// The same document, with whitespace text around the Name element.
			new MapType(parse("<Type> <Name>map</Name> </Type>").getDocumentElement());
			fail();
		} catch (Exception e) {
			assertEquals("", e.getMessage());
		} finally {
			TypeInfo.toggle = false;
		}
		try {
			// Refused before any reading, with the positional message of Args.checkForNull's
			// varargs form.
			new MapType(null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("argument 0 must not be null", e.getMessage());
		}
	}

	@Test
	public void jsonKeepsTheLastValueUnderTheEmptyKey() {
		MapType type = new MapType();
		type.setName("map");
		type.setResourceProperty("icon", "map.png");
		JSONObject json = type.toJSON();
		// Only one entry is left, and it holds the resource properties as a nested object.
		assertEquals(1, json.length());
		assertEquals("map.png", json.getJSONObject("").getString("icon"));
	}

	@Test
	public void xmlElementCannotBeNamedByTheEmptyTag() throws Exception {
		MapType type = new MapType();
		type.setName("map");
		try {
			// The element is created in a fresh document, and DOM signals an illegal element name
			// with INVALID_CHARACTER_ERR.
			type.toXMLElement(parse("<Types/>"));
			fail();
		} catch (DOMException e) {
			assertEquals(DOMException.INVALID_CHARACTER_ERR, e.code);
		}
	}
}
