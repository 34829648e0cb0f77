/*
 * Checks PelmerioManifest in two ways. Sections are looked up by type, and a subclass instance
 * matches its supertype. Database settings follow getDatabases and getDatabaseFactory. The last
 * test runs the runtime checker against a LocalJsonDBServer in a temporary folder and shows that
 * it deploys only databases missing or older than their factory's version.
 */
package com.pelmerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.jsonstore.meta.DatabaseFactory;
import com.pelmerio.jsonstore.meta._Database;
import com.pelmerio.platform.cache.ServicesCacheDatabaseDef;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PelmerioManifestTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * CacheSection extends DbSection, so asking for DbSection finds the CacheSection instance,
	 * while OtherSection shares only the interface and is not found.
	 */
	static class DbSection implements PelmerioManifest.Section {
	}
	static class CacheSection extends DbSection {
	}
	static class OtherSection implements PelmerioManifest.Section {
	}

	/**
	 * A manifest with two databases, the cache database's factory for them.
	 */
	private static PelmerioManifest databaseManifest() {
		// getMainDatabase answers the first name in this list; the factory is the cache database's
		// definition, which the tests rely on not to define "other".
		return new PelmerioManifest() {
			public String[] getDatabases() {
				return new String[]{"dwosvccache","other"};
			}
			public DatabaseFactory getDatabaseFactory() {
				return new ServicesCacheDatabaseDef();
			}
		};
	}

	@Test
	public void sectionsAreFoundByType() {
		CacheSection section = new CacheSection();
		PelmerioManifest manifest = new PelmerioManifest(null,section);
		assertSame(section,manifest.get(DbSection.class));
		try {
			manifest.get(OtherSection.class);
			fail("a missing section must throw");
		} catch(IllegalStateException expected) {
		}
	}

	@Test
	public void databasesFollowGetDatabases() {
		PelmerioManifest none = new PelmerioManifest();
		assertFalse(none.isDatabase());
		assertNull(none.getMainDatabase());
		assertNull(none.getDatabaseRuntimeChecker());

		PelmerioManifest manifest = databaseManifest();
		assertTrue(manifest.isDatabase());
		assertEquals("dwosvccache",manifest.getMainDatabase());
		assertNotNull(manifest.getDatabaseRuntimeChecker());
	}

	@Test
	public void runtimeCheckerDeploysMissingOrOlderDatabasesOnly() throws Exception {
		LocalJsonDBServer server = new LocalJsonDBServer(folder.getRoot());
		// Version 0 sits below the factory's version, so checkDatabase redeploys it; looking up
		// the "rest" store then shows that the new definition's stores are in place.
		server.deployDatabase(new _Database("dwosvccache","Old cache",0));

		databaseManifest().getDatabaseRuntimeChecker().checkDatabase(server,"dwosvccache");
		// The checker must leave "other" undeployed, as the last assertion requires, since its
		// factory gives it no definition to deploy.
		databaseManifest().getDatabaseRuntimeChecker().checkDatabase(server,"other");
		assertEquals(ServicesCacheDatabaseDef.DATABASE_VERSION,server.getDatabaseVersion("dwosvccache"));
		server.openSession().getDatabase("dwosvccache").getStore("rest");
		assertFalse(server.databaseExists("other"));
	}
}
