/*
 * Holds one configured node: its id, description, management URL and parameter rows, in the order
 * addParam received them.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import java.util.ArrayList;
import java.util.Iterator;

public class YGNodeInfo {
	private String id;
	private String desc;
	private String url;
	private ArrayList params = new ArrayList();

	public YGNodeInfo(String id, String desc, String url) {
		this.id = id;
		this.desc = desc;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public void addParam(A param) {
		params.add(param);
	}

	/**
	 * The parameter rows, each an A.
	 */
	public Iterator iterator() {
		// The iterator runs over the live list, so rows added later are seen by later iterators.
		return params.iterator();
	}
}
