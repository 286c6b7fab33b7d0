/*
 * Indexes every element of a dom4j tree by element name, then splices in the content that Include
 * and Quote elements point at. getAllElements fills a shared map from name to elements in document
 * order. parseInclude takes the Include list from that map, reads each named file from the
 * classpath and indexes the spliced copies back into the same map, so Include and Quote elements
 * brought in by an included file are handled later in the same passes. parseMacro replaces each
 * Quote with copies of the matching Macro's children. It does not add those copies to the map.
 */
package com.zenrario.ecp.bp.core.parse;

import com.zenrario.ecp.bp.core.common.exception.YGException;
import com.zenrario.ecp.bp.core.common.util.YGResource;
import com.zenrario.ecp.bp.tools.YGXmlUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Expands Include and Quote elements of a config document, on a map from element name to the
 * elements of that name.
 */
public class YGPretreatment {

	/**
	 * Pre-order walk: e is listed before its descendants, and a null map starts a fresh one, which
	 * is returned so the caller can keep it.
	 */
	public static HashMap getAllElements(Element e, HashMap map) throws YGException {
		if (map == null)
			map = new HashMap();
		List list = (List) map.get(e.getName());
		if (list == null) {
			list = new ArrayList();
			map.put(e.getName(), list);
		}
		list.add(e);
		// Each child shares the same map, so names from every depth end up in one list per name.
		for (Iterator iter = e.elementIterator(); iter.hasNext();) {
			getAllElements((Element) iter.next(), map);
		}
		return map;
	}

	public static void parseInclude(HashMap map, Document doc) throws YGException {
		List includes = (List) map.get("Include");
		// the list grows while included files bring their own Include elements
		for (int i = 0; includes != null && i < includes.size(); i++) {
			Element include = (Element) includes.get(i);
			String name = include.attributeValue("file");
			// A null stream means the context class loader has no such resource, so the Include is
			// rejected before any parsing.
			InputStream is = YGResource.getResourceAsStream(name);
			if (is == null)
				throw new YGException("include file:[" + name + "] not existed");
			Element root;
			try {
				root = new SAXReader().read(is).getRootElement();
			} catch (Exception ex) {
				throw new YGException("include file:[" + name + "] read failure", ex);
			}
			// Only the children of the included file's root are spliced in, and the root itself is
			// dropped; for a file <Txs><Transaction/></Txs>, one Transaction copy takes the
			// Include's place and is indexed.
			for (Iterator iter = replace(include, root).iterator(); iter.hasNext();) {
				getAllElements((Element) iter.next(), map);
			}
		}
	}

	public static void parseMacro(HashMap map) throws YGException {
		List quotes = (List) map.get("Quote");
		List macros = (List) map.get("Macro");
		for (int i = 0; quotes != null && i < quotes.size(); i++) {
			Element quote = (Element) quotes.get(i);
			String name = quote.attributeValue("name");
			Element macro;
			try {
				// With no Macro element anywhere, macro stays null and the Quote fails below with
				// the not-found message.
				macro = macros == null ? null : YGXmlUtils.getMacroElement(macros, name);
			} catch (Exception ex) {
				// Lookup failures are rethrown as YGException with the same message, so callers
				// handle a single exception type.
				throw new YGException(ex.getMessage(), ex);
			}
			if (macro == null)
				throw new YGException("not found macro:[" + name + "]");
			replace(quote, macro);
		}
	}

	/**
	 * Puts copies of the children of source where elem stands, and returns the copies.
	 */
	private static List replace(Element elem, Element source) {
		// In dom4j, elements() is a live list backed by the parent, so the insertion below changes
		// the document itself.
		List parentList = elem.getParent().elements();
		int indexPos = parentList.indexOf(elem);
		List copies = new ArrayList();
		for (Iterator iter = source.elementIterator(); iter.hasNext();) {
			// Each clone is a deep copy detached from source, so one Macro can be spliced in for
			// several Quotes.
			copies.add(((Element) iter.next()).clone());
		}
		// The copies go in at elem's position and push elem past them, then detach removes it; for
		// the children [a, Include, b] and the source children [x, y], the list becomes [a, x, y,
		// Include, b] and then [a, x, y, b].
		parentList.addAll(indexPos, copies);
		elem.detach();
		return copies;
	}
}
