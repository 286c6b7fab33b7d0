package com.zenrario.ecp.bp.tools.igadmin;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The nodes and regions of the console, read from one XML file: Node elements (id, desc, url)
 * with Param rows (name, value, desc), and Region elements (name, desc) naming their nodes by
 * Node id.
 */
public class YGNodeConfig {
	private YGNodesInfo nodesInfo = new YGNodesInfo();
	private ArrayList regionList = new ArrayList();

	public YGNodeConfig(File file) throws Exception {
		Element root = new SAXReader().read(file).getRootElement();
		for (Iterator iter = root.elementIterator("Node"); iter.hasNext();) {
			Element e = (Element) iter.next();
			YGNodeInfo node = new YGNodeInfo(e.attributeValue("id"), e.attributeValue("desc"), e.attributeValue("url"));
			for (Iterator iter2 = e.elementIterator("Param"); iter2.hasNext();) {
				Element p = (Element) iter2.next();
				node.addParam(new A(p.attributeValue("name"), p.attributeValue("value"), p.attributeValue("desc")));
			}
			nodesInfo.getNodeList().add(node);
		}
		for (Iterator iter = root.elementIterator("Region"); iter.hasNext();) {
			Element e = (Element) iter.next();
			YGRegionInfo region = new YGRegionInfo(e.attributeValue("name"), e.attributeValue("desc"));
			for (Iterator iter2 = e.elementIterator("Node"); iter2.hasNext();) {
				String id = ((Element) iter2.next()).attributeValue("id");
				YGNodeInfo node = nodesInfo.getNode(id);
				if (node == null)
					throw new Exception("region:[" + region.getName() + "] node:[" + id + "] not existed!");
				region.getNodeList().add(node);
			}
			regionList.add(region);
		}
	}

	public YGNodesInfo getNodesInfo() {
		return nodesInfo;
	}

	public boolean isRegion(String name) {
		return getRegionInfo(name) != null;
	}

	/**
	 * null when no region has that name.
	 */
	public YGRegionInfo getRegionInfo(String name) {
		for (int i = 0; i < regionList.size(); i++) {
			YGRegionInfo region = (YGRegionInfo) regionList.get(i);
			if (region.getName().equals(name))
				return region;
		}
		return null;
	}

	public ArrayList getRegionList() {
		return regionList;
	}
}
