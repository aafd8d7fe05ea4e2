/*
 * Holds one open tag's name and whether its '>' has already been written.
 */
package com.LorraLix.html;

class HtmlTag {
	final HtmlWriter owner;
	
	public String name;
	public boolean closed; // whether has closed the '>'
	
	public HtmlTag(HtmlWriter owner, String name) {
		this.owner = owner;
		this.name = name;
		this.closed = false;
	}
}
