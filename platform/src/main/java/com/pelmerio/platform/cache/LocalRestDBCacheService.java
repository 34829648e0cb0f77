package com.pelmerio.platform.cache;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.Session;
import com.pelmerio.jsonstore.impl.DatabaseRuntimeFactoryChecker;
import com.pelmerio.platform.PelmerioApplication;

/**
 * The REST DB cache service on the application's local JSON database server.
 */
public class LocalRestDBCacheService extends RestDBCacheService {

	/**
	 * Deploys the cache database from getDatabaseDef() when it is missing or older.
	 */
	@Override
	protected void initSession() throws JsonException {
		// Runs against the application's local server before init() opens the database, so the
		// cache database is deployed at the factory's version by then.
		new DatabaseRuntimeFactoryChecker(getDatabaseDef()).checkDatabase(PelmerioApplication.get().getLocalJsonDBServer(),getDatabaseName());
	}

	@Override
	public Session getSession() throws JsonException {
		// Asks the server for a session on each call instead of keeping one.
		return PelmerioApplication.get().getLocalJsonDBServer().openSession();
	}
}
