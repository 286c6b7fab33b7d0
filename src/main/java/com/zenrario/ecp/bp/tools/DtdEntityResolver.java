package com.zenrario.ecp.bp.tools;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Answers every external entity, such as a declared DTD, with an empty one, so nothing is fetched.
 */
public class DtdEntityResolver implements EntityResolver {

	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}
