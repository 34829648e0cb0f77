/*
 * Adds one web library, named by SOURCE_BUNDLE and holding a single module, to the caller's list
 * when the context is "WebLibraries"; other contexts leave the list untouched.
 */
package com.pelmerio.platform.web;

import com.pelmerio.commons.services.HttpServerContext;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.platform.resources.PelmerioWebLibrary;
import com.pelmerio.platform.resources.PelmerioWebLibrary.Module;
import com.pelmerio.platform.resources.PelmerioWebLibraryExtension;

import java.util.List;

public class PelmerioWebPathExtension implements PelmerioWebLibraryExtension {

	public static final String SOURCE_BUNDLE = "com.pelmerio.web.pelmerio";

	public void contributeLibraries(HttpServerContext applicationContext,
			List<PelmerioWebLibrary> resources, String context) {
		if (StringUtil.equals(context, "WebLibraries")) {
			// A null context skips the resource probe and always registers the library; otherwise
			// it is added only when "/dwo-web-pelmerio" exists.
			if ((null == applicationContext)
					|| applicationContext.resourceExists("/dwo-web-pelmerio")) {
				// The version and both paths are fixed strings, so every added library is built
				// the same way.
				Module[] modules = new Module[]{new Module("1.0.0", "/libs/pelmerio/")};
				PelmerioWebLibrary lib = new PelmerioWebLibrary(SOURCE_BUNDLE, "Pelmerio", "/pelmerio/", modules);
				// Appends to the caller's list, which must be non-null and mutable.
				resources.add(lib);
			}
		}
	}
}
