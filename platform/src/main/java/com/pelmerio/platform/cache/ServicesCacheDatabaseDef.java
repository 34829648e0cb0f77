package com.pelmerio.platform.cache;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.jsonstore.impl.DatabaseFactoryImpl;
import com.pelmerio.jsonstore.meta._Database;
import com.pelmerio.jsonstore.meta._Store;

/**
 * SVC database used as cache database for the Community on an embedded server.
 */
public class ServicesCacheDatabaseDef extends DatabaseFactoryImpl {
	
	// SVC Database
	public static final String DATABASE_SVCCACHE = "dwosvccache";

	// Version
	public static final int DATABASE_VERSION = 1;
	
	// Stores in the database
	public static final String STORE_USERS = "users";
	public static final String STORE_PROFILES = "profiles";
	public static final String STORE_FILES = "files";
	public static final String STORE_COMMUNITIES = "communities";
	public static final String STORE_REST = "rest";

	@Override
	public int getDatabaseVersion(String databaseName) throws JsonException {
		// The name comparison ignores case. Any other name gives -1.
		if(!StringUtil.equalsIgnoreCase(databaseName,DATABASE_SVCCACHE)) {
			return -1;
		}
		return DATABASE_VERSION;
	}

	@Override
	public _Database loadDatabase(String databaseName) throws JsonException {
		if(!StringUtil.equalsIgnoreCase(databaseName,DATABASE_SVCCACHE)) {
			// Returns null for any database name other than the cache database.
			return null;
		}
		// Uses the canonical name whatever case was requested. The version must stay equal to what
		// getDatabaseVersion returns.
		_Database db = new _Database(DATABASE_SVCCACHE,"Services Cache",DATABASE_VERSION);

		// Creates the five stores named by the STORE_* constants. The "rest" store is added last.
		_Store store = db.addStore(STORE_USERS);
		store.setLabel("Users");
		
		// Creates the profile store
		_Store profilesStore = db.addStore(STORE_PROFILES);
		profilesStore.setLabel("Profiles");

		// Creates the files store
		_Store filesStore = db.addStore(STORE_FILES);
		filesStore.setLabel("Files");

		// Creates the communities store
		_Store communitiesStore = db.addStore(STORE_COMMUNITIES);
		communitiesStore.setLabel("Communities");

		// Creates the rest store
		_Store restStore = db.addStore(STORE_REST);
		restStore.setLabel("Rest");
		
		return db;
	}

}
