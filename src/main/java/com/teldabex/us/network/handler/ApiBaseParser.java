/*
 * Base type for response parsers; it holds a node name, and its default parse returns null.
 */
package com.teldabex.us.network.handler;

public abstract class ApiBaseParser {
	private String nodeName;


	public ApiBaseParser(String nodeName) {
		this.nodeName = nodeName;
	}
	
	public Object parseString(String json) {
		return null;
	}
	public String getNodeName() {
		return nodeName;
	}
}
