package com.pelmerio.commons.log;

import com.pelmerio.commons.util.StringUtil;

import java.util.logging.Level;

/**
 * A named logger over java.util.logging; debug is its FINE level.
 */
public class Logger {

	private java.util.logging.Logger logger;

	public Logger(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	/**
	 * Logs a debug message, {0} standing for the first parameter.
	 */
	public void d(String message, Object... params) {
		// Checking first skips formatting the message when FINE is off.
		if(isDebugEnabled()) {
			logger.fine(StringUtil.format(message,params));
		}
	}
}
