/*
 * Checked exception that carries a message and, optionally, the cause it wraps.
 */
package com.zenrario.ecp.bp.core.common.exception;

public class YGException extends Exception {

	public YGException(String msg) {
		super(msg);
	}

	public YGException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
