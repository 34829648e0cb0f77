package com.pelmerio.platform.cache;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.tasks.TaskProgress;
import com.pelmerio.commons.util.io.StreamUtil;
import com.pelmerio.jsonstore.Database;
import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.jsonstore.Session;
import com.pelmerio.jsonstore.meta.DatabaseFactory;

import java.io.Closeable;
import java.io.IOException;

/**
 * This optional service can be used to cache data from the services locally.
 * <br>
 * The contextual database is used as a cache for all the files and contents accessed
 * for a specific context.
 * <p>
 * If the application is on a secure project, the data is still secured at the
 * database level, so that the current user can only access is own data when initially
 * authenticating.
 * <br>
 * The application is responsible to ensure that the cache is removed and cleared when
 * the current context is not accessible (after logout for example).
 */
public abstract class RestDBCacheService implements Closeable {
	
	/**
	 * Returns the service registered on the Platform for this class.
	 */
	public static RestDBCacheService get() {
		return Platform.getService(RestDBCacheService.class);
	}

	private String databaseName;
	private Database database;

	public RestDBCacheService() {
		this(ServicesCacheDatabaseDef.DATABASE_SVCCACHE);
	}
	public RestDBCacheService(String databaseName) {
		this.databaseName = databaseName;
	}
	
    /**
     * Return whether if the DB cache is enabled.
     * By default, it is enabled.
     * @return <code>true<code> if the DB cache is enabled locally, <code>false</code> otherwise.
     */
	public boolean isDbCacheEnabled() {
		return true;
	}

	/**
     * Return whether if the current application is connected to the server.
     * An disconnected application will access the data from the managed database, but will
     * not access remote data. 
     * By default, the application is considered connected.
     * @return <code>true<code> if this application is online, <code>false</code> otherwise.
     */
	public boolean isConnected() {
		return true;
	}

	/**
	 * Return the default DatabaseDef that implements this data structure.
	 * @return the database definition
	 */
	public DatabaseFactory getDatabaseDef() {
		// Returns a new definition on each call.
		return new ServicesCacheDatabaseDef();
	}
	
	public boolean isInitialized() throws JsonException {
		// Initialized means a cache database was obtained. This stays false when the cache is
		// disabled or opening it failed.
		if(getDatabase()!=null) {
			return true;
		}
		return false;
	}

	public void checkInitialized() throws JsonException {
		if(!isInitialized()) {
			throw new JsonException(null, "The RestDBCacheService has not yet been initialized");
		}
	}

	public void init() throws JsonException {
		// Must run first, because the database is obtained through getSession().
		initSession(); // Ensure that the session has been initialized
		if(isDbCacheEnabled()) {
			// A failure here is logged, not thrown. init() then completes with no database, and
			// later createCache or clearDBCache calls fail in checkInitialized().
			try {
				// If it fails, it should not block the init
				database = getSession().getDatabase(databaseName);
			} catch(Exception ex) {
				// This can happen for different reasons
				// For example, if the data has been swapped from a cloud to a on-premise server.
				// or if there is a schema conflict, or data corruption.
				Platform.log(ex);
				
				// Closes this service after the failed open. The default close() does nothing.
				StreamUtil.close(this);
			}
		}
	}
	
	/**
	 * Initialize the session 
	 */
	protected void initSession() throws JsonException {
	}
	
	@Override
	public void close() throws IOException {
	}

	/**
	 * Returns the active {@link com.pelmerio.jsonstore.Session Session}.
	 * <p>
	 * A Pelmerio {@link com.pelmerio.jsonstore.Session Session} is the top hierarchy to access the JsonStore databases and documents. 
	 * It is the gateway to access any data for this Application.
	 * 
	 * @return a non-null too high access object to access the JsonDb.
	 * @throws JsonException 
	 */
	public abstract Session getSession() throws JsonException;
	
	/**
	 * Returns the database name used as a cache database
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Returns the services cache database
	 */
	public Database getDatabase() throws JsonException {
		return database;
	}
	
	/**
	 * Creates a new Cache on a specific store, and optionally case-insensitive ids
	 */
    public RestDBCache createCache(String store, boolean caseInsensitive) throws JsonException {
    	// Requires a successful init(); otherwise this throws JsonException.
    	checkInitialized();
        return new RestDBCache(this, store,caseInsensitive);
    }

    /**
     * Clears the local DB content.
     * @return <code>true</code> if the content was cleared, <code>false</code> if an error occurred.
     */
    public boolean clearDBCache() throws JsonException {
    	checkInitialized();

    	// A missing cache database counts as cleared. Errors after the initialization check are
    	// logged and reported as false, not thrown.
    	try {
			Session session = getSession();
			if(session.databaseExists(databaseName)) {
				Database db = session.getDatabase(databaseName);
				db.deleteAllDocuments(2);
			}
			return true;
		} catch (Exception ex) {
			Platform.log(ex, "Error while clearing local cache");
		}
		return false;
    }

    /**
     * Deletes the services cache database. 
     * 
     * @param server the local JsonDB server
     * @throws JsonException
     */
    protected void deleteSocialDb(LocalJsonDBServer server) throws JsonException {
        // Does nothing when this service's database does not exist on the given server.
        if(server.databaseExists(databaseName)) {
            server.undeployDatabase(databaseName, TaskProgress.CONSOLE_PROGRESS);
        }
    }

}
