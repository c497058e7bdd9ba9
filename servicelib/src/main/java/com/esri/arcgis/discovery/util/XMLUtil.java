/*
 * Holds small DOM and XPath helpers that parse a stream, query a node, read child elements' text
 * and append child elements. Each call builds its own factory, so no parser or XPath state is
 * shared between calls or threads.
 */
package com.esri.arcgis.discovery.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {

	private XMLUtil() {
	}

	public static Document openXMLDocument(InputStream stream) throws Exception {
		// The factory keeps its default settings, so it is not namespace-aware; a malformed stream
		// throws SAXException.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
	}

	/** Evaluates the query on the node or document as the given XPathConstants type. */
	public static Object runXPathQuery(String query, Object item, QName returnType) throws XPathExpressionException {
		// item may be a Document or any Node; the result is a String, Number, Boolean, Node or
		// NodeList, according to returnType.
		return XPathFactory.newInstance().newXPath().evaluate(query, item, returnType);
	}

	/** Element name to text content, for each element among the nodes. */
	public static Map<String, String> extractProperties(NodeList nodes) {
		Map<String, String> props = new HashMap<String, String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct element nodes count, so text and comment nodes are skipped; for a
			// duplicate name the last element's text wins.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// getTextContent joins the text of nested elements too, so <a><b>x</b></a> maps a
				// to x.
				props.put(node.getNodeName(), node.getTextContent());
			}
		}
		return props;
	}

	/**
	 * Text of the node's first child element with the given name.
	 * @return null if there is none and it is optional
	 * @throws Exception if there is none and it is not optional
	 */
	public static String getTextContentOfChildElement(Node node, String name, boolean optional) throws Exception {
		// Only direct children are searched, in document order, and the first match wins.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				return child.getTextContent();
			}
		}
		if (optional) {
			return null;
		}
		// The message names the missing element, as in "Port not found".
		throw new Exception(name + " not found");
	}

	/** Appends a child element with the given text (none if null) to the parent. */
	public static Element createChildElement(Element parent, String name, String text) {
		// Made by the parent's own document, so it can be appended without importing it.
		Element child = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			// With null text the element stays empty and serialises as <name/>.
			child.setTextContent(text);
		}
		parent.appendChild(child);
		return child;
	}
}
