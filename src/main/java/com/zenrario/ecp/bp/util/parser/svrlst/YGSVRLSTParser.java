/*
 * Builds a YGFrontTabNode from the SVRLST.XML resource on the context class path, with one
 * YGServerNode per Server child of the root.
 */
package com.zenrario.ecp.bp.util.parser.svrlst;

import com.zenrario.ecp.bp.core.common.util.YGResource;

import java.io.InputStream;
import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads the platform's server list, the classpath resource SVRLST.XML:
 * one Server element (name, desc, config_file) per server.
 */
public class YGSVRLSTParser {
	public static final String SVRLST_FILE = "SVRLST.XML";

	public YGFrontTabNode parser() throws Exception {
		InputStream is = YGResource.getResourceAsStream(SVRLST_FILE);
		// A missing resource fails with a plain Exception, not a YGException.
		if (is == null)
			throw new Exception("file:[" + SVRLST_FILE + "] not existed!");
		Element root = new SAXReader().read(is).getRootElement();
		YGFrontTabNode front = new YGFrontTabNode();
		// Only direct children named Server are read; an absent attribute leaves that field null,
		// and a repeated name replaces the earlier server.
		for (Iterator iter = root.elementIterator("Server"); iter.hasNext();) {
			Element e = (Element) iter.next();
			front.addServer(new YGServerNode(e.attributeValue("name"), e.attributeValue("desc"), e.attributeValue("config_file")));
		}
		return front;
	}
}
