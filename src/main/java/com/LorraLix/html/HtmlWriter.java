package com.LorraLix.html;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds an HTML document in memory. tags is a stack of the open HtmlTag entries, newest last.
 * write() returns false until startDocument() has created the buffer.
 */
public class HtmlWriter {

	private StringWriter writer = null;
	private List tags = null;	// ArrayList of HtmlTag

	/**
	 * <p>
	 * utility class to write HTML document.
	 * </p>
	 */

	public HtmlWriter() {
		writer = null;
	}

	/**
	 * Output is dropped, and false returned, while no document has been started.
	 */
	private boolean write(String s) {
		if (writer == null)
			return false;
		else
			writer.write(s);
		return true;
	}

	/**
	 * <p>
	 * start to write a new html document.
	 * </p>
	 */
	public boolean startDocument() {
		writer = new StringWriter();
		if (writer == null)
			return false;
		else {
			writer.write("<!DOCTYPE html>");
			writer.write("<html>");
			tags = new ArrayList();
		}
		return true;
	}


	//-------------------------- high level functions --------------

	/**
	 * <p>
	 * open a new tag, for example: H1 outputs "&lt;H1". The '&gt;' of the tag
	 * is written once text or a child tag follows.
	 * </p>
	 * 
	 * @param tagname
	 *            the tag name, for example: H1
	 */
	public boolean openTag(String tagname) {
		if (tagname == null || tagname.length() <= 0)
			return false;

		// The parent's start tag stays open for attributes. It must get its '>' before the child
		// is written, or the child would land inside the parent's tag.
		if (tags.size() > 0) {
			HtmlTag last_tag = (HtmlTag) tags.get(tags.size()-1);
			if (!last_tag.closed) {
				write(">");
				last_tag.closed = true;
			}
		}

		tags.add(new HtmlTag(this, tagname));
		return write("<" + tagname);
	}

	/**
	 * Only meaningful while the newest tag's '>' is still pending. After that, the text lands in
	 * element content.
	 */
	public boolean addAttribute(String name, String value) {
		if (name == null || name.length() <= 0 || value == null
				|| value.length() <= 0)
			return false;

		return write(" " + name + "=\"" + value + "\"");
	}

	public boolean endDocument() {
		return write("</html>");
	}

	public boolean writeText(String text) {
		if (text == null || text.length() <= 0 || tags.size() <= 0)
			return false;

		HtmlTag last_tag = (HtmlTag) tags.get(tags.size()-1);
		if (!last_tag.closed) {
			write(">");
			last_tag.closed = true;
		}
		return write(text);
	}
	
	/**
	 * <p>
	 * write tag with text value
	 * </p>
	 */
	public boolean writeElement(String tagname, String text) {

		if (!openTag(tagname))
			return false;

		// Result ignored. Null or empty text leaves the tag empty, so closeTag writes "<tag />".
		writeText(text);

		return closeTag();
	}

	/**
	 * These structural tags are written directly and do not touch the tag stack.
	 */
	public boolean startHead() {
		return write("<head>");
	}

	
	public boolean writeEmptyTag(String tagname) {

		if (!openTag(tagname))
			return false;

		return closeTag();
	}
	
	public boolean endHead() {
		return write("</head>");
	}

	public boolean startBody() {
		return write("<body>");
	}

	public boolean endBody() {
		return write("</body>");
	}

	//-------------------------- output the tags------------------

	/**
	 * <p>
	 * close the newest tag.
	 * </p>
	 */
	public boolean closeTag() {
		if (tags.size() <= 0)
			return false;

		HtmlTag last_tag = (HtmlTag) tags.get(tags.size()-1);
		// Pop first, so the tag is gone from the stack even if the write fails.
		tags.remove(tags.size()-1);

		// A tag that got no text or child still lacks '>'. For example, openTag("br") then
		// closeTag() gives "<br />", while H1 with text gives "<H1>text</H1>".
		if (!last_tag.closed) {
			return write(" />");
		} else {
			return write("</" + last_tag.name + ">");
		}
	}

	public String getHtml() {
		return writer.toString();
	}
}
