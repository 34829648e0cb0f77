package com.pelmerio.platform;

/**
 * Locates the context for the current caller. A null result is turned into an exception by
 * PelmerioContext.get().
 */
public interface PelmerioContextFactory {
	PelmerioContext find();
}
