package com.pelmerio.jsonstore;

import com.pelmerio.commons.json.JsonException;

/**
 * The access to the databases of a local JSON database server.
 */
public class Session {

	private LocalJsonDBServer server;

	Session(LocalJsonDBServer server) {
		this.server = server;
	}

	/**
	 * Opens a deployed database; throws JsonException when it does not exist.
	 */
	public Database getDatabase(String name) throws JsonException {
		return server.getDatabase(name);
	}

	/**
	 * Lets a caller test for a database first, since getDatabase throws when it is missing.
	 */
	public boolean databaseExists(String name) {
		return server.databaseExists(name);
	}
}
