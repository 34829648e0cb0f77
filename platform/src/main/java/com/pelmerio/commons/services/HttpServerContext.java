package com.pelmerio.commons.services;

/**
 * The HTTP server that hosts the application, handed in by the application.
 */
public interface HttpServerContext {

	/**
	 * Returns whether a resource exists at this path on the server.
	 */
	public boolean resourceExists(String path);
}
