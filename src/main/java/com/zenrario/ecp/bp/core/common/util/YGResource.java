package com.zenrario.ecp.bp.core.common.util;

import java.io.InputStream;

/**
 * Loads the application's config files from the classpath.
 */
public class YGResource {

	public static InputStream getResourceAsStream(String name) {
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
	}
}
