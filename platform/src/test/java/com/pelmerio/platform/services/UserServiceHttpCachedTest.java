/*
 * Tests UserServiceHttpCached against a UserServerStub that serves two users from a temporary
 * folder, with a TestApplication supplying the persistent REST DB cache. Users and contents
 * fetched while connected are written to that cache. A service built with isConnected false, with
 * its memory cache cleared, must then answer from the persistent cache, which the event handler
 * records. Stopping the server shows that offline answers do not reach it.
 */
package com.pelmerio.platform.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.security.acl.http.UserServiceHttp;
import com.pelmerio.commons.security.acl.impl.UserImpl;
import com.pelmerio.platform.PelmerioApplication;
import com.pelmerio.platform.PelmerioHttpConstants;
import com.pelmerio.platform.TestApplication;
import com.pelmerio.stubs.UserServerStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserServiceHttpCachedTest {

	private static final String ANN = "cn=Ann Lee,o=Acme";
	private static final String BOB = "cn=Bob Roy,o=Acme";
	/**
	 * Only these bytes are compared; served from photo.png, they get the image/png Content-Type
	 * checked later.
	 */
	private static final byte[] PHOTO = {(byte)0x89,'P','N','G',0,1};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private UserServerStub server;
	private String url;
	private UserServiceHttpCached service;
	private List<String> loadedFromCache = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		File data = folder.newFolder("users");
		Files.write(new File(data,"ann.json").toPath(),("{\"dn\":\""+ANN+"\",\"name\":\"Ann\"}").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(data,"bob.json").toPath(),("{\"dn\":\""+BOB+"\",\"name\":\"Bob\"}").getBytes(StandardCharsets.UTF_8));
		// The stub looks for contents in a folder named like the user's JSON file without ".json".
		new File(data,"ann").mkdir();
		Files.write(new File(data,"ann/photo.png").toPath(),PHOTO);
		// Port 0 takes a free port, which getPort then returns to build the URL.
		server = new UserServerStub(0,data);
		url = "http://127.0.0.1:"+server.getPort()+"/"+PelmerioHttpConstants.SOCIAL_USERS_PATH;

		new TestApplication(folder.newFolder("db")).init();
		service = newService(true);
	}

	@After
	public void stop() {
		server.stop();
		PelmerioApplication.get().close();
	}

	private UserServiceHttpCached newService(final boolean connected) {
		// isConnected is fixed per instance, so a test can build an offline service on the same
		// URL and cache.
		UserServiceHttpCached s = new UserServiceHttpCached() {
			public boolean isConnected() {
				return connected;
			}
		};
		s.setUrl(url);
		s.setEventHandler(new UserServiceHttp.EventHandler() {
			// Records each user reported as loaded from the persistent cache; the offline test
			// expects exactly one.
			public void onLoadedFromPersistentCache(UserServiceHttp service, UserImpl user) {
				loadedFromCache.add(user.getDn());
			}
		});
		return s;
	}

	@Test
	public void userFoundOnlineIsAnsweredOfflineFromThePersistentCache() throws Exception {
		assertEquals("Ann",service.findUser(ANN).toJson().get("name"));
		assertNotNull(service.getDbCache().getCachedDocument(ANN,false));
		server.stop();

		UserServiceHttpCached offline = newService(false);
		// clearCache(false) empties the memory cache but keeps the persistent one, so the lookup
		// falls through to the DB cache.
		offline.clearCache(false);
		assertEquals("Ann",offline.findUser(ANN).toJson().get("name"));
		assertEquals(1,loadedFromCache.size());
	}

	@Test
	public void usersComeInTheOrderAsked() throws Exception {
		service.findUser(ANN);
		service.clearCache(false);
		// The answers follow the order of the DNs asked, with null for a DN the server does not
		// know; the second user, not fetched before, is stored by this call.
		UserImpl[] users = service.findUsers(new String[]{BOB,ANN,"cn=Nobody,o=Acme"});
		assertEquals(BOB,users[0].getDn());
		assertEquals(ANN,users[1].getDn());
		assertNull(users[2]);
		assertNotNull(service.getDbCache().getCachedDocument(BOB,false));
	}

	@Test
	public void contentIsCachedAndAMissingOneIsNull() throws Exception {
		HttpBinaryData photo = service.findContent(ANN,"photo");
		assertArrayEquals(PHOTO,TestApplication.read(photo));
		assertEquals("image/png",photo.getHeaders().get("Content-Type"));
		assertNotNull(service.getDbCache().getCachedDocument(ANN,false).readAttachment("photo"));
		// The stub answers 404 for a content missing from the user's folder, and findContent then
		// returns null.
		assertNull(service.findContent(BOB,"photo"));
	}

	@Test
	public void cacheUsersPrefetchesUsersAndContents() throws Exception {
		service.cacheUsers(new String[]{ANN,BOB},new String[]{"photo"});
		server.stop();

		UserServiceHttpCached offline = newService(false);
		assertEquals("Bob",offline.findUser(BOB).toJson().get("name"));
		assertArrayEquals(PHOTO,TestApplication.read(offline.findContent(ANN,"photo")));
		// Prefetching stores only contents that exist on the server, so the user with no photo
		// file has no attachment.
		assertNull(offline.getDbCache().getCachedDocument(BOB,false).readAttachment("photo"));
	}

	@Test
	public void clearCacheEmptiesThePersistentCache() throws Exception {
		service.findUser(ANN);
		service.clearCache(true);
		assertNull(service.getDbCache().getCachedDocument(ANN,false));
	}
}
