/*
 * A named region with a description and the nodes it groups, in the order added.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import java.util.ArrayList;
import java.util.Iterator;

public class YGRegionInfo {
	private String name;
	private String desc;
	private ArrayList nodeList = new ArrayList();

	public YGRegionInfo(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the live list itself, which is how callers add nodes; iterator walks the same list.
	 */
	public ArrayList getNodeList() {
		return nodeList;
	}

	public Iterator iterator() {
		return nodeList.iterator();
	}
}
