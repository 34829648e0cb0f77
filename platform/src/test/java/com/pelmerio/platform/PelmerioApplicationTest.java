/*
 * Checks that each PelmerioApplication becomes the one current application that Platform asks for
 * services and extensions. A second construction throws while one is open, and close() releases
 * the slot so a new one can be built. The anonymous subclass answers one service and one extension
 * for a single type, which lets each test choose what Platform sees. The @After hook closes
 * whatever a test left open.
 */
package com.pelmerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.security.acl.User;
import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.jsonstore.Session;

import java.io.Closeable;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PelmerioApplicationTest {

	/**
	 * getUnchecked is used instead of get because a test may already have closed its application,
	 * and get then throws.
	 */
	@After
	public void closeApplication() {
		PelmerioApplication app = PelmerioApplication.getUnchecked();
		if(app!=null) {
			app.close();
		}
	}

	/**
	 * An application that answers one service, and one extension, for a type.
	 */
	private static PelmerioApplication newApplication(final Class<?> type, final Object service) {
		return new PelmerioApplication(new PelmerioManifest()) {
			public boolean isMobile() {
				return false;
			}
			public LocalJsonDBServer getLocalJsonDBServer() {
				return null;
			}
			// Any other type gets null here, and Platform.getService then throws
			// IllegalStateException, as the Integer case expects.
			public Object findDefaultService(Class<?> c) {
				return c==type ? service : null;
			}
			public void findExtensions(Class<?> c, List<Object> extensions) {
				if(c==type) {
					extensions.add(service);
				}
			}
		};
	}

	@Test
	public void applicationIsTheOneSingletonAndAnswersThePlatform() {
		PelmerioApplication app = newApplication(String.class,"first");
		assertSame(app,PelmerioApplication.get());
		assertTrue(PelmerioApplication.isInitialized());
		assertEquals("first",Platform.getService(String.class));
		assertEquals(Arrays.asList("first"),Platform.getExtensions(String.class));
		try {
			newApplication(String.class,"second");
			fail("a second application must throw");
		} catch(RuntimeException expected) {
		}
		try {
			Platform.getService(Integer.class);
			fail("a service that no plugin answers must throw");
		} catch(IllegalStateException expected) {
		}

		// After close, getUnchecked is null and a third application can be built, answering its
		// own service and extension, so nothing of the first lingers in Platform.
		app.close();
		assertNull(PelmerioApplication.getUnchecked());
		try {
			PelmerioApplication.get();
			fail("no application after close()");
		} catch(RuntimeException expected) {
		}
		newApplication(String.class,"third");
		assertEquals("third",Platform.getService(String.class));
		assertEquals(Arrays.asList("third"),Platform.getExtensions(String.class));
	}

	@Test
	public void closeClosesTheServicesFound() {
		final boolean[] closed = new boolean[1];
		PelmerioApplication app = newApplication(Closeable.class,new Closeable() {
			public void close() {
				closed[0] = true;
			}
		});
		// The service is looked up before close so that it is among the services found, whose
		// close method app.close() must then call.
		Platform.getService(Closeable.class);
		app.close();
		assertTrue(closed[0]);
	}

	@Test
	public void contextComesFromTheRegisteredFactory() {
		assertNull(PelmerioContext.getUnchecked());

		// A one-element array lets the anonymous factory return a context set later; while it
		// holds null, PelmerioContext.get throws.
		final PelmerioContext[] current = new PelmerioContext[1];
		PelmerioApplication app = newApplication(PelmerioContextFactory.class,new PelmerioContextFactory() {
			public PelmerioContext find() {
				return current[0];
			}
		});
		try {
			PelmerioContext.get();
			fail("no context found must throw");
		} catch(RuntimeException expected) {
		}
		current[0] = new PelmerioContext(app) {
			public User getUser() {
				return null;
			}
			public Session getSession() {
				return null;
			}
			public void close() {
			}
		};
		assertSame(current[0],PelmerioContext.get());
	}
}
