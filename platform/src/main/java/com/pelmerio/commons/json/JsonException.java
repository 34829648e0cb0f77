package com.pelmerio.commons.json;

import com.pelmerio.commons.util.StringUtil;

/**
 * Checked exception of the JSON and JSON store layers.
 */
public class JsonException extends Exception {

	private static final long serialVersionUID = 1L;

	public JsonException(Throwable cause) {
		super(cause);
	}

	/**
	 * The message is formatted with StringUtil.format, {0} standing for the first parameter.
	 */
	public JsonException(Throwable cause, String message, Object... params) {
		// With a null cause, as Database and LocalJsonDBServer use, it carries only the message.
		// Without parameters the message is used as is.
		super(StringUtil.format(message,params),cause);
	}
}
