/*
 * Checks that PelmerioWebPathExtension, registered through an anonymous application's
 * findExtensions, contributes one library labelled "Pelmerio" with a 1.0.0 module at
 * /libs/pelmerio/, and only for the "WebLibraries" context. With a server context, the
 * contribution depends on which resource exists: "/dwo-web-pelmerio" yields it and "/other" does
 * not. With a null server context it is contributed.
 */
package com.pelmerio.platform.web;

import static org.junit.Assert.assertEquals;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.services.HttpServerContext;
import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.platform.PelmerioApplication;
import com.pelmerio.platform.PelmerioManifest;
import com.pelmerio.platform.resources.PelmerioWebLibrary;
import com.pelmerio.platform.resources.PelmerioWebLibraryExtension;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PelmerioWebPathExtensionTest {

	@After
	public void closeApplication() {
		PelmerioApplication.get().close();
	}

	/**
	 * resourceExists answers true for exactly one path, letting a test choose whether the
	 * library's resource is present.
	 */
	private static HttpServerContext server(final String resource) {
		return new HttpServerContext() {
			public boolean resourceExists(String path) {
				return path.equals(resource);
			}
		};
	}

	/**
	 * Returns the libraries that the registered extensions contribute.
	 */
	private static List<PelmerioWebLibrary> contribute(HttpServerContext server, String context) {
		// Every registered extension adds to the same list, so the result counts contributions
		// across all of them.
		List<PelmerioWebLibrary> libraries = new ArrayList<PelmerioWebLibrary>();
		for(PelmerioWebLibraryExtension extension: Platform.getExtensions(PelmerioWebLibraryExtension.class)) {
			extension.contributeLibraries(server,libraries,context);
		}
		return libraries;
	}

	@Test
	public void pelmerioLibraryIsContributedForWebLibrariesOnly() {
		// The application is not kept in a variable; the @After hook reaches it through
		// PelmerioApplication.get().
		new PelmerioApplication(new PelmerioManifest()) {
			public boolean isMobile() {
				return false;
			}
			public LocalJsonDBServer getLocalJsonDBServer() {
				return null;
			}
			public void findExtensions(Class<?> service, List<Object> extensions) {
				if(service==PelmerioWebLibraryExtension.class) {
					extensions.add(new PelmerioWebPathExtension());
				}
			}
		};

		List<PelmerioWebLibrary> libraries = contribute(null,"WebLibraries");
		assertEquals(1,libraries.size());
		assertEquals("Pelmerio",libraries.get(0).getLabel());
		assertEquals("1.0.0",libraries.get(0).getModules()[0].getVersion());
		assertEquals("/libs/pelmerio/",libraries.get(0).getModules()[0].getPath());
		assertEquals(1,contribute(server("/dwo-web-pelmerio"),"WebLibraries").size());

		assertEquals(0,contribute(null,"Other").size());
		assertEquals(0,contribute(server("/other"),"WebLibraries").size());
	}
}
