package com.pelmerio.commons.httpclnt;

import java.io.IOException;

/**
 * An HTTP request answered with an error status.
 */
public class HttpException extends IOException {

	private static final long serialVersionUID = 1L;

	private int code;

	/**
	 * Being an IOException, it is caught by any IOException handler; the status is kept in code.
	 */
	public HttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * Returns the HTTP status, such as 404.
	 */
	public int getCode() {
		return code;
	}
}
