package com.LorraLix.xml;

/**
 * Builds an XML reply in memory, element by element. Text values are escaped.
 */
public class XmlBuilder {
	private StringBuilder output = new StringBuilder();

	public void startDocument() {
		output.setLength(0);
		output.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	}

	public void endDocument() {
	}

	public void startElement(String name) {
		output.append('<').append(name).append('>');
	}

	public void endElement(String name) {
		output.append("</").append(name).append('>');
	}

	/**
	 * Writes a leaf element holding value. A null value writes nothing and returns false.
	 */
	public boolean addElement(String name, String value) {
		if (name == null || name.length() <= 0 || value == null)
			return false;

		startElement(name);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<': output.append("&lt;"); break;
			case '>': output.append("&gt;"); break;
			case '&': output.append("&amp;"); break;
			case '"': output.append("&quot;"); break;
			case '\'': output.append("&apos;"); break;
			default: output.append(c); break;
			}
		}
		endElement(name);
		return true;
	}

	public boolean put(String name, String value) {
		return addElement(name, value);
	}

	public String getOutput() {
		return output.toString();
	}
}
