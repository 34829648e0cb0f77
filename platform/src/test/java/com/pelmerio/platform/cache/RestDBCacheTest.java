/*
 * Exercises the REST DB cache service on a LocalJsonDBServer in a temporary folder. Each test
 * starts a TestApplication, whose init deploys the cache database, and closes it afterwards. The
 * tests cover the deployed stores, clearing and deleting the database, failed initialization and
 * case-insensitive ids. They also cover content and attachments read back by a new server on the
 * same folder, and expiry that defers to the cache's isExpired policy.
 */
package com.pelmerio.platform.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.util.io.Content;
import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.jsonstore.Session;
import com.pelmerio.platform.PelmerioApplication;
import com.pelmerio.platform.TestApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RestDBCacheTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept so a test can close the application and start a new one on the same folder.
	 */
	private File dbFolder;
	private RestDBCacheService service;

	@Before
	public void startApplication() throws Exception {
		dbFolder = folder.newFolder("db");
		new TestApplication(dbFolder).init();
		// Read after init(), because TestApplication creates the service there and answers it
		// through findDefaultService.
		service = RestDBCacheService.get();
	}

	@After
	public void closeApplication() {
		PelmerioApplication.get().close();
	}

	private static HttpBinaryData binary(final byte[] data, String type) {
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("Content-Type",type);
		return new HttpBinaryData(new Content() {
			public InputStream getInputStream() {
				return new ByteArrayInputStream(data);
			}
		},headers);
	}

	@Test
	public void initDeploysTheCacheDatabaseThatClearAndDeleteEmpty() throws Exception {
		assertTrue(service.isInitialized());
		String[] stores = {"users","profiles","files","communities","rest"};
		for(String store: stores) {
			service.getDatabase().getStore(store);
		}
		RestDBCache cache = service.createCache("users",true);
		cache.getCachedDocument("cn=Ann",true).save();
		// clearDBCache returns true and empties the stores, so the document saved just before is
		// no longer found.
		assertTrue(service.clearDBCache());
		assertNull(cache.getCachedDocument("cn=Ann",false));

		final LocalJsonDBServer server = PelmerioApplication.get().getLocalJsonDBServer();
		// An instance initializer in an anonymous subclass is how this test calls deleteSocialDb;
		// the cache database must be gone afterwards.
		new LocalRestDBCacheService() {
			{
				deleteSocialDb(server);
			}
		};
		assertFalse(server.databaseExists("dwosvccache"));
	}

	@Test
	public void failedOpenLeavesTheServiceUninitialized() throws Exception {
		final File empty = folder.newFolder("empty");
		// The session comes from a server on an empty folder where the cache database was never
		// deployed. init() does not throw; it leaves isInitialized false, and createCache then
		// throws JsonException.
		RestDBCacheService broken = new LocalRestDBCacheService() {
			public Session getSession() {
				return new LocalJsonDBServer(empty).openSession();
			}
		};
		broken.init();
		assertFalse(broken.isInitialized());
		try {
			broken.createCache("users",true);
			fail("createCache must throw before a successful init()");
		} catch(JsonException expected) {
		}
	}

	@Test
	public void caseInsensitiveIdsAndNewDocumentsReplace() throws Exception {
		RestDBCache cache = service.createCache("users",true);
		assertNull(cache.getCachedDocument("CN=Ann",false));
		// Ids differing only in case name the same stored document, so a write through either
		// object replaces what the other wrote.
		RestDBDocument first = cache.getCachedDocument("CN=Ann",true);
		RestDBDocument second = cache.getCachedDocument("cn=ann",true);
		assertTrue(first.updateContent("first",true));
		assertEquals("first",cache.getCachedDocument("cn=ann",false).getContent());
		assertTrue(second.updateContent("second",true));
		assertEquals("second",cache.getCachedDocument("CN=ANN",false).getContent());

		cache.clearCache();
		assertNull(cache.getCachedDocument("cn=ann",false));
	}

	@Test
	public void contentAndAttachmentsAreReadBackByANewServer() throws Exception {
		String dn = "cn=Ann Lee,o=Acme";
		JsonObject json = new JsonObject();
		JsonObject address = new JsonObject();
		address.put("city","Lyon");
		json.put("address",address);
		byte[] photo = {1,2,0,3};

		RestDBDocument doc = service.createCache("users",false).getCachedDocument(dn,true);
		doc.updateContent(json,true);
		doc.updateAttachment("photo",binary(photo,"image/png"),true);
		// Updated with false, "thumb" stays unreadable until save() is called.
		doc.updateAttachment("thumb",binary(photo,"image/gif"),false);
		assertNull(doc.readAttachment("thumb"));
		doc.save();
		assertNotNull(doc.readAttachment("thumb"));

		// A new TestApplication on dbFolder makes the data come back from disk, not from objects
		// in memory; the nested "address" must return as a JsonObject.
		PelmerioApplication.get().close();
		new TestApplication(dbFolder).init();
		RestDBDocument read = RestDBCacheService.get().createCache("users",false).getCachedDocument(dn,false);
		assertEquals(json,read.getContent());
		assertTrue(((JsonObject)read.getContent()).get("address") instanceof JsonObject);
		HttpBinaryData bd = read.readAttachment("photo");
		assertArrayEquals(photo,TestApplication.read(bd));
		assertEquals("image/png",bd.getHeaders().get("Content-Type"));
	}

	@Test
	public void expiryFollowsTheCachePolicy() throws Exception {
		final boolean[] expired = new boolean[1];
		// isExpired is replaced by a flag. A document with no content or attachment counts as
		// expired whatever the flag says, and once both are set the policy alone decides.
		RestDBCache cache = new RestDBCache(service,"rest",false) {
			public boolean isExpired(RestDBDocument doc) {
				return expired[0];
			}
		};
		RestDBDocument doc = cache.getCachedDocument("x",true);
		assertTrue(doc.isContentExpired());
		assertTrue(doc.isAttachmentExpired("a"));
		doc.updateContent("value",false);
		doc.updateAttachment("a",binary(new byte[]{1},"text/plain"),false);
		assertFalse(doc.isContentExpired());
		assertFalse(doc.isAttachmentExpired("a"));
		expired[0] = true;
		assertTrue(doc.isContentExpired());
		assertTrue(doc.isAttachmentExpired("a"));
	}
}
