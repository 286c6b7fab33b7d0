/*
 * Checks that YGXmlUtils.preprocess expands Include and Quote elements, drops Define and tags
 * every element with a TID attribute, that an unknown macro fails, and that the sibling helpers
 * find the first, last, previous and next elements.
 */
package com.zenrario.ecp.bp.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

public class YGXmlUtilsTest {

	/**
	 * Written as UTF-8 so the Chinese desc below round-trips intact.
	 */
	private File write(String xml) throws Exception {
		File f = File.createTempFile("ctl", ".xml");
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void preprocessExpandsIncludeAndQuoteAndNumbersElements() throws Exception {
		// The Quote names chk while the Macro is CHK, so expansion to Check and Log requires a
		// case-insensitive macro lookup; COMMON_TX.XML must be a test resource whose first
		// Transaction has the code C001.
		File in = write("<Application><Define><Macro name=\"CHK\"><Check/><Log/></Macro></Define>"
				+ "<Include file=\"COMMON_TX.XML\"/><Transaction code=\"T1\" desc=\"开户\"><Quote name=\"chk\"/></Transaction></Application>");
		File out = File.createTempFile("out", ".xml");
		YGXmlUtils.preprocess(in, out);
		Element root = new SAXReader().read(out).getRootElement();
		assertNull(root.element("Define"));
		// The included transaction comes first because the Include stood before T1.
		assertEquals("C001", ((Element) root.elements("Transaction").get(0)).attributeValue("code"));
		Element tx = (Element) root.elements("Transaction").get(1);
		assertEquals("[Check, Log]", names(tx));
		assertEquals("开户", tx.attributeValue("desc"));
		// Every element, the root included, must carry TID followed by exactly 18 digits.
		for (Iterator iter = root.selectNodes("//*").iterator(); iter.hasNext();)
			assertTrue(((Element) iter.next()).attributeValue("TID").matches("TID\\d{18}"));
	}

	@Test
	public void preprocessThrowsOnUnknownMacro() throws Exception {
		try {
			YGXmlUtils.preprocess(write("<Application><Quote name=\"NONE\"/></Application>"), File.createTempFile("out", ".xml"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("not found macro"));
		}
	}

	@Test
	public void siblingQueries() throws Exception {
		// There is no text between the elements, so each one's neighbours are elements.
		Document d = DocumentHelper.parseText("<r><a/><b/><c/></r>");
		Element a = d.getRootElement().element("a"), b = d.getRootElement().element("b"), c = d.getRootElement().element("c");
		assertTrue(YGXmlUtils.isFirstElement(a));
		assertFalse(YGXmlUtils.isFirstElement(b));
		assertTrue(YGXmlUtils.isLastElement(c));
		assertFalse(YGXmlUtils.isLastElement(b));
		assertEquals(a, YGXmlUtils.getPrevElement(b));
		assertNull(YGXmlUtils.getPrevElement(a));
		assertEquals(c, YGXmlUtils.getNextElement(b));
		assertNull(YGXmlUtils.getNextElement(c));
	}

	/**
	 * Child element names in brackets, for example [Check, Log].
	 */
	private String names(Element e) {
		StringBuffer sb = new StringBuffer();
		for (Iterator iter = e.elementIterator(); iter.hasNext();)
			sb.append(sb.length() == 0 ? "" : ", ").append(((Element) iter.next()).getName());
		return "[" + sb + "]";
	}
}
