package com.pelmerio.commons.security.acl;

import com.pelmerio.commons.util.StringUtil;

/**
 * Checked exception of the user services.
 */
public class UserException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserException(Throwable cause) {
		super(cause);
	}

	/**
	 * The message is formatted with StringUtil.format, {0} standing for the first parameter.
	 */
	public UserException(Throwable cause, String message, Object... params) {
		// Without parameters the message is used unformatted. A null cause is allowed.
		super(StringUtil.format(message,params),cause);
	}
}
