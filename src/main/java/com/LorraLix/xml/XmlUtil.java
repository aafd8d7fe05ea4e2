package com.LorraLix.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {
	/**
	 * get the text of specified tag.
	 * 
	 * @param element
	 *            the element which want to get tag value, for example:
	 *            <person><name>hello</name></person>
	 * @param tag
	 *            the tag name to get value, for example: to get the "name" tag,
	 *            just specify the tag to "name"
	 * @return the found tag value.
	 */
	public static String getElementText(Element element, String tag) {
		if (element == null || tag == null || tag.length() <= 0)
			return null;

		// Matches all descendants in document order, not only direct children. The first match may
		// be nested deep.
		NodeList nl = element.getElementsByTagName(tag);
		if (nl == null || nl.getLength() <= 0)
			return null;

		return XmlUtil.getNodeText(nl.item(0));
	}

	/**
	 * get the node text name, this function does not recursive. for example:
	 * <name>hello<count>1</count>world</name> only returns the first text: hello
	 * 
	 * @param node
	 *            the node to find sub-text node in the child nodes
	 * @return the text node contents
	 */
	public static String getNodeText(Node node) {
		// Reads only the first direct text child. An element with no text child, or with only
		// CDATA content, yields null, since CDATA is a different node type.
		if (node == null || !node.hasChildNodes())
			return null;

		Node sub_node = node.getFirstChild();
		while (sub_node != null) {
			if (sub_node.getNodeType() == Node.TEXT_NODE) { // check text node
				return sub_node.getNodeValue();
			}
			sub_node = sub_node.getNextSibling();
		}

		return null;
	}

	/**
	 * get the Document by the xml stream. Note user must close the stream
	 */
	public static Document parseDocument(InputStream xml_stream) {
		// Any configuration, IO or parse error yields null. The stream is never closed here.
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse external entities where the parser supports it
			try {
				// If the parser rejects one feature, the following ones are not set, and parsing
				// continues anyway.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xml_stream);

			// Merges adjacent text nodes, so getNodeText returns the whole text rather than a
			// fragment.
			doc.normalize();

			return doc;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * get all the text of specified tag.
	 * 
	 * @param element
	 *            the element which want to get tag value, for example:
	 *            <person><name>hello</name></person>
	 * @param tag
	 *            the tag name to get value, for example: to get the "name" tag,
	 *            just specify the tag to "name"
	 * @return the values of the specified tag.
	 */
	public static List getElementTexts(Element element, String tag) {
		// Returns null instead of an empty list on bad input, on no match, or when every match has
		// empty text.
		if (element == null || tag == null || tag.length() <= 0)
			return null;

		NodeList nl = element.getElementsByTagName(tag);
		if (nl == null || nl.getLength() <= 0)
			return null;

		List temps = new ArrayList();
		String text;

		for (int i = 0; i < nl.getLength(); i++) {
			text = XmlUtil.getNodeText(nl.item(i));
			// Null and empty texts are skipped, so the list can be shorter than the number of
			// matches.
			if (text != null && text.length() > 0)
				temps.add(text);
		}

		return ((temps.size() <= 0) ? null : temps);
	}
}
