/*
 * Preprocesses configuration XML held in dom4j trees. Include elements are replaced in place by
 * copies of the child elements of the named classpath file, and Quote elements by copies of the
 * child elements of the matching Macro under Application/Define. The Define element is then
 * dropped and each element of the result gets a TID attribute from a process-wide counter. Each
 * splice is marked by begin and end comments. The remaining methods save a document as GBK and
 * find an element's neighbours among its parent's child elements.
 */
package com.zenrario.ecp.bp.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultComment;

public class YGXmlUtils {
	
	/**
	 * Shared by all preprocess calls in the JVM, so TIDs keep increasing across documents rather
	 * than restarting per file.
	 */
	private static long counter = 0;
	
	public static void main(String[] args) throws Exception {
		String file = YGCheckITF.getWorkdir() + "/etc/OFRTBEP5_CTL.XML";
		
		File f = new File(file);
		SAXReader reader = new SAXReader();
		Document doc = reader.read(f);
		
		Element root = preprocess(doc.getRootElement());
		
		System.out.println(root.asXML());
	}
	
	public static void preprocess(File in, File out) throws Exception {
		SAXReader reader = new SAXReader();
		Document d = reader.read(in);
		
		try {
			preprocess(d.getRootElement());
		}catch(Exception ex) {
			throw ex;
		}finally {
			// saveFile runs in finally, so the output file is written even when preprocessing
			// fails, holding whatever changes were made up to that point.
			saveFile(d, out);
		}
	}
	
	public static void saveFile(Document d, File out) throws Exception {
		OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(out), "GBK");
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("GBK");
		XMLWriter writer = new XMLWriter(w, format);
		writer.write(d);
		writer.close();
		w.close();
	}
	
	public static Element preprocess(File f) throws Exception {
		SAXReader reader = new SAXReader();
		Document d = reader.read(f);
		return preprocess(d.getRootElement());
	}
	
	public static Element preprocess(Element e) throws Exception {
		e = preprocessInclude(e);
		e = preprocessMacro(e);
		genTIDProcess(e);
		return e;
	}
	
	public static void genTIDProcess(Element e) {
		Iterator iter = e.elementIterator();
		// Numbering is pre-order: a parent takes its TID before any of its children.
		e.addAttribute("TID", nextTid());
		while(iter.hasNext()) {
			genTIDProcess((Element)iter.next());
		}
	}
	
	private static String nextTid() {
		YGXmlUtils.counter++;
		// Past Long.MAX_VALUE the counter restarts at 0; otherwise, for example, counter 7 gives
		// TID followed by 17 zeros and 7.
		if(YGXmlUtils.counter < 0)
			YGXmlUtils.counter = 0;
		return "TID" + StringUtils.leftPad(String.valueOf(YGXmlUtils.counter), 18, '0');
	}
	
	public static Element preprocessInclude(Element e) throws Exception {
		// The XPath starts with //, so it searches the whole document of e, not only e's subtree.
		List list = e.selectNodes("//Include");
		if(list.isEmpty()) {
			return e;
		}else {
			for(int i=0;i<list.size();i++) {
				Element include = (Element)list.get(i);
				
				String name = include.attributeValue("file");
				if(StringUtils.isBlank(name))
					throw new Exception("include file:[" + name + "] is blank");
				
				// The name is resolved through the context class loader and must map to a file on
				// disk, since the URL is turned into a File.
				URL url = Thread.currentThread().getContextClassLoader().getResource(name);
				if(url == null)
					throw new Exception("include file:[" + name + "] not existed");
				
				File file = new File(url.toURI());
				if(!file.exists())
					throw new Exception("include file:[" + name + "] not existed");
				
				Element elem = loadFile2Element(file);
				
				List parentList = include.getParent().elements();
				int indexPos = parentList.indexOf(include);
				// With the Include at index 2, the begin comment goes to 2 and the copies to 3, 4
				// and on while the Include shifts right; the end comment follows them, and the
				// Include is then detached.
				parentList.add(indexPos, new DefaultComment("<Include file=\"" + name + "\"/> begin"));
				List subList = elem.elements();
				for(int j=0; j < subList.size();j++) {
					Element sub = (Element)subList.get(j);
					parentList.add(indexPos + j + 1, sub.clone());
				}
				parentList.add(indexPos + subList.size() + 1, new DefaultComment("<Include file=\"" + name + "\"/> end"));
				include.detach();
			}
			// Recursing picks up Include elements brought in by the copied content and stops once
			// none remain.
			return preprocessInclude(e);
		}
	}
	
	public static Element preprocessMacro(Element e) throws Exception {
		// Only Macro elements under a Define directly below the root Application are used;
		// afterwards only the first Define child of e is detached.
		List defineMacro = e.selectNodes("/Application/Define/Macro");
		Element elem = preprocessMacro(e, defineMacro);
		Element define = elem.element("Define");
		if(define != null)
			define.detach();
		return elem;
	}
	
	public static Element preprocessMacro(Element e, List quote) throws Exception {
		List list = e.selectNodes("//Quote");
		if(list.isEmpty()) {
			return e;
		}else {
			for(int i=0;i<list.size();i++) {
				Element quoteElem = (Element)list.get(i);
				
				String name = quoteElem.attributeValue("name");
				
				Element macroElem = getMacroElement(quote, name);
				if(macroElem == null) {
					// An unknown macro name removes the Quote before throwing.
					quoteElem.detach();
					throw new Exception("not found macro:[" + name + "]");
				}
				
				List parentList = quoteElem.getParent().elements();
				int indexPos = parentList.indexOf(quoteElem);
				parentList.add(indexPos, new DefaultComment("<Quote name=\"" + name + "\"/> begin"));
				List subList = macroElem.elements();
				for(int j=0; j < subList.size();j++) {
					Element sub = (Element)subList.get(j);
					parentList.add(indexPos + j + 1, sub.clone());
				}
				parentList.add(indexPos + subList.size() + 1, new DefaultComment("<Quote name=\"" + name + "\"/> end"));
				quoteElem.detach();
			}
			// Recursion expands Quote elements that arrived inside macro bodies.
			return preprocessMacro(e, quote);
		}
	}
	
	/**
	 * Matches names ignoring case; returns null when none matches and throws when two macros share
	 * the name.
	 */
	public static Element getMacroElement(List quote, String name) throws Exception {
		Element macroElem = null;
		for(int i=0;i < quote.size();i++) {
			Element elem = (Element)quote.get(i);
			if(name.equalsIgnoreCase(elem.attributeValue("name"))) {
				if(macroElem == null)
					macroElem = elem;
				else
					throw new Exception("macro:[" + name + "] duplicate");
			}
		}
		return macroElem;
	}
	
	public static Element loadFile2Element(File f) throws DocumentException {
		SAXReader reader = new SAXReader();
		Document d = reader.read(f);
		// Returns the root of a fresh document; callers clone its children before splicing them
		// in.
		return d.getRootElement();
	}
	
	/**
	 * An element without a parent counts as both first and last; position is counted among element
	 * siblings only, so text and comment nodes are ignored.
	 */
	public static boolean isFirstElement(Element e) {
		Element parent = e.getParent();
		if(parent == null) {
			return true;
		}else {
			List list = parent.elements();
			int i = list.indexOf(e);
			if(i == 0)
				return true;
		}
		return false;
	}
	
	public static boolean isLastElement(Element e) {
		Element parent = e.getParent();
		if(parent == null) {
			return true;
		}else {
			List list = parent.elements();
			int i = list.indexOf(e);
			if(i == list.size() - 1)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null for the root or a first child; getNextElement does the same for the root or a
	 * last child.
	 */
	public static Element getPrevElement(Element e) {
		Element parent = e.getParent();
		if(parent == null) {
			return null;
		}else {
			List list = parent.elements();
			int i = list.indexOf(e);
			if(i == 0) {
				return null;
			} else
				return (Element)list.get(i - 1);
		}
	}
	
	public static Element getNextElement(Element e) {
		Element parent = e.getParent();
		if(parent == null) {
			return null;
		}else {
			List list = parent.elements();
			int i = list.indexOf(e);
			if(i == list.size() - 1) {
				return null;
			}else
				return (Element)list.get(i + 1);
		}
	}
}
