/*
 * Map of servers keyed by name; adding a second server with the same name replaces the first.
 */
package com.zenrario.ecp.bp.util.parser.svrlst;

import java.util.HashMap;

public class YGFrontTabNode {
	private HashMap servers = new HashMap();

	void addServer(YGServerNode node) {
		servers.put(node.getName(), node);
	}

	public YGServerNode getServer(String name) {
		return (YGServerNode) servers.get(name);
	}
}
