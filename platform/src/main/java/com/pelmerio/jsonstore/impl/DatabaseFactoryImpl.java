package com.pelmerio.jsonstore.impl;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.meta.DatabaseFactory;
import com.pelmerio.jsonstore.meta._Database;

/**
 * Base of the database factories: the version of a database is, unless overridden, the one of
 * its definition.
 */
public abstract class DatabaseFactoryImpl implements DatabaseFactory {

	public int getDatabaseVersion(String databaseName) throws JsonException {
		// Loads the whole definition only to read its version. A null definition maps to -1,
		// meaning the database is not defined.
		_Database db = loadDatabase(databaseName);
		return db!=null ? db.getVersion() : -1;
	}
}
