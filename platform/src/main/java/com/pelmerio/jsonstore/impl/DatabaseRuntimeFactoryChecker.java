package com.pelmerio.jsonstore.impl;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.jsonstore.meta.DatabaseFactory;
import com.pelmerio.jsonstore.meta.DatabaseRuntimeChecker;

/**
 * Deploys a database from its factory when it is missing on the server or older than the
 * factory's version.
 */
public class DatabaseRuntimeFactoryChecker implements DatabaseRuntimeChecker {

	private DatabaseFactory factory;

	public DatabaseRuntimeFactoryChecker(DatabaseFactory factory) {
		this.factory = factory;
	}

	/**
	 * Does nothing for a database that the factory does not define (version -1).
	 */
	public void checkDatabase(LocalJsonDBServer server, String databaseName) throws JsonException {
		int version = factory.getDatabaseVersion(databaseName);
		// Deploys only when the server holds a lower version, so an equal or newer one is kept.
		// For factory version 3, a server at 2 is redeployed and one at 3 is left as is.
		if(version>=0 && server.getDatabaseVersion(databaseName)<version) {
			server.deployDatabase(factory.loadDatabase(databaseName));
		}
	}
}
