/*
 * Looks up a message pattern by key in a named resource bundle and fills its {0}, {1} placeholders
 * with the given strings.
 */
package com.zenrario.ecp.bp.core.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages of a resource bundle, formatted with MessageFormat.
 */
public class MessageResources {
	private ResourceBundle bundle;

	private MessageResources(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static MessageResources getMessageResources(String name) {
		return new MessageResources(ResourceBundle.getBundle(name));
	}

	public String getMessage(String key, String... args) {
		// A missing key makes getString throw MissingResourceException, and single quotes in the
		// pattern follow MessageFormat's quoting rules.
		return MessageFormat.format(bundle.getString(key), (Object[]) args);
	}
}
