/*
 * Accumulates an XPath string in call order: an optional leading "//", then element steps joined
 * by "/", with bracketed filters whose conditions are joined by "and". Calls must nest properly,
 * as openFilter, then addFilter, then closeFilter; the builder does not check this.
 */
package com.esri.arcgis.discovery.util;

/**
 * Builds an XPath query from elements and filters on them.
 */
public class XPathQueryBuilder {

	public enum XPathQuerySearchType {
		/** the path starts at the current node */
		CURRENT_CONTEXT,
		/** the first element is found at any depth */
		ANY_DEPTH
	}

	private final StringBuilder path = new StringBuilder();

	public XPathQueryBuilder(XPathQuerySearchType type) {
		// CURRENT_CONTEXT adds nothing, so the path stays relative.
		if (type == XPathQuerySearchType.ANY_DEPTH) {
			path.append("//");
		}
	}

	public void addElement(String name) {
		// No slash is added at the start or right after "//"; ANY_DEPTH, then Service, then Name
		// gives "//Service/Name", and after a closed filter a slash follows the "]".
		if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
			path.append('/');
		}
		path.append(name);
	}

	public void openFilter() {
		path.append('[');
	}

	/** Adds a condition <i>name operator 'value'</i>; conditions in one filter are joined by and. */
	public void addFilter(String name, String operator, String value) {
		// Right after "[" the condition opens the filter; otherwise it is joined, as in
		// [type='Map' and name='x']. Called on an empty path this throws
		// StringIndexOutOfBoundsException.
		if (path.charAt(path.length() - 1) != '[') {
			path.append(" and ");
		}
		path.append(name).append(operator).append('\'').append(value).append('\'');
	}

	public void closeFilter() {
		path.append(']');
	}

	public String toXPath() {
		return path.toString();
	}
}
