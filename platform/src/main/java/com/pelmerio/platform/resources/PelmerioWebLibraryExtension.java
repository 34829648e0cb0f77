package com.pelmerio.platform.resources;

import com.pelmerio.commons.services.HttpServerContext;

import java.util.List;

/**
 * Extension that contributes web libraries for a context, found through
 * Platform.getExtensions(PelmerioWebLibraryExtension.class).
 */
public interface PelmerioWebLibraryExtension {

	/**
	 * Adds to resources the libraries this extension provides for the named context.
	 */
	public void contributeLibraries(HttpServerContext applicationContext, List<PelmerioWebLibrary> resources, String context);
}
