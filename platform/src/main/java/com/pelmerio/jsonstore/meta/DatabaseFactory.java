package com.pelmerio.jsonstore.meta;

import com.pelmerio.commons.json.JsonException;

/**
 * Defines databases: their current version and their structure.
 */
public interface DatabaseFactory {

	/**
	 * Returns the current version of a database, or -1 when this factory does not define it.
	 */
	public int getDatabaseVersion(String databaseName) throws JsonException;

	/**
	 * Returns the definition of a database, or null when this factory does not define it.
	 */
	public _Database loadDatabase(String databaseName) throws JsonException;
}
