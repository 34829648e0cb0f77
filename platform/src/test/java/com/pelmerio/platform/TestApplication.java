package com.pelmerio.platform;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.platform.cache.LocalRestDBCacheService;
import com.pelmerio.platform.cache.RestDBCacheService;

import java.io.File;
import java.io.InputStream;

/**
 * The application part of the tests: a local JSON database server on a folder, and the REST DB
 * cache service on it. Also reads a binary content for the tests.
 */
public class TestApplication extends PelmerioApplication {

	private LocalJsonDBServer server;
	private RestDBCacheService cacheService;

	public TestApplication(File folder) {
		// The manifest is empty; the database comes from the server on the given folder.
		super(new PelmerioManifest());
		this.server = new LocalJsonDBServer(folder);
	}

	@Override
	public boolean isMobile() {
		return false;
	}

	@Override
	public LocalJsonDBServer getLocalJsonDBServer() {
		return server;
	}

	@Override
	public void init() throws JsonException {
		// The service is created only in init(), so findDefaultService returns null until init()
		// has run.
		cacheService = new LocalRestDBCacheService();
		cacheService.init();
	}

	@Override
	public Object findDefaultService(Class<?> service) {
		// Only RestDBCacheService is served; every other service lookup gets null.
		return service==RestDBCacheService.class ? cacheService : null;
	}

	/**
	 * Each call opens a new stream from getContent and closes it even when reading fails.
	 */
	public static byte[] read(HttpBinaryData bd) throws Exception {
		InputStream is = bd.getContent().getInputStream();
		try {
			return is.readAllBytes();
		} finally {
			is.close();
		}
	}
}
