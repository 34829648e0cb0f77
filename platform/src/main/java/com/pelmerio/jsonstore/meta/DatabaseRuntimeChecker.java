package com.pelmerio.jsonstore.meta;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.LocalJsonDBServer;

/**
 * Brings a database of a server up to date at startup.
 */
public interface DatabaseRuntimeChecker {

	/**
	 * Implementations decide from the name whether the server's copy needs deploying.
	 */
	public void checkDatabase(LocalJsonDBServer server, String databaseName) throws JsonException;
}
