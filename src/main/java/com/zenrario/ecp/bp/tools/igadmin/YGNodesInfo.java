/*
 * Ordered list of nodes with lookup by id.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import java.util.ArrayList;

public class YGNodesInfo {
	private ArrayList nodeList = new ArrayList();

	public ArrayList getNodeList() {
		return nodeList;
	}

	/**
	 * null when no node has that id.
	 */
	public YGNodeInfo getNode(String id) {
		// Linear scan where the first match wins, so a later node with a duplicate id is never
		// found; a stored node with a null id throws NullPointerException.
		for (int i = 0; i < nodeList.size(); i++) {
			YGNodeInfo node = (YGNodeInfo) nodeList.get(i);
			if (node.getId().equals(id))
				return node;
		}
		return null;
	}
}
