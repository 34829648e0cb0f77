package com.pelmerio.jsonstore;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.tasks.TaskProgress;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.jsonstore.meta._Database;
import com.pelmerio.jsonstore.meta._Store;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A JSON database server kept on the local disk, so its data outlives the process.
 * <br>
 * Each database is a folder under the server's folder, holding its definition (database.json)
 * and a folder per store; each document is a JSON file in its store's folder.
 */
public class LocalJsonDBServer {

	private static final String DEFINITION = "database.json";

	private File folder;

	public LocalJsonDBServer(File folder) {
		this.folder = folder;
	}

	public Session openSession() {
		return new Session(this);
	}

	public boolean databaseExists(String name) {
		// A database exists only once its definition file does; a bare folder does not count.
		return new File(new File(folder,name),DEFINITION).exists();
	}

	/**
	 * Returns the version of a deployed database, or -1 when it is not deployed.
	 */
	public int getDatabaseVersion(String name) throws JsonException {
		if(!databaseExists(name)) {
			return -1;
		}
		// The definition must hold a numeric "version" member.
		return ((Number)readDefinition(name).get("version")).intValue();
	}

	/**
	 * Creates the database and its stores, or adds the missing stores to an existing one. The
	 * documents already there are kept.
	 */
	public void deployDatabase(_Database database) throws JsonException {
		File dbFolder = new File(folder,database.getName());
		// If the folder cannot be made, writing the definition fails with the IOException handled
		// below.
		dbFolder.mkdirs();
		try {
			for(_Store store: database.getStores()) {
				// Existing store folders and their documents are left in place. Stores no longer
				// in the definition keep their folders.
				new File(dbFolder,store.getName()).mkdirs();
			}
			// Written last, so databaseExists stays false until every store folder is made. Any
			// earlier definition is replaced whole.
			JsonObject.MAPPER.writeValue(new File(dbFolder,DEFINITION),database);
		} catch(IOException ex) {
			throw new JsonException(ex,"Cannot deploy database {0} in {1}",database.getName(),folder);
		}
	}

	/**
	 * Deletes the database with all its documents.
	 */
	public void undeployDatabase(String name, TaskProgress progress) throws JsonException {
		progress.message(StringUtil.format("Undeploying database {0}",name));
		// Both messages are sent even when there was no such folder.
		delete(new File(folder,name));
		progress.message(StringUtil.format("Database {0} undeployed",name));
	}

	Database getDatabase(String name) throws JsonException {
		if(!databaseExists(name)) {
			throw new JsonException(null,"Database {0} does not exist in {1}",name,folder);
		}
		List<String> stores = new ArrayList<String>();
		// The definition's "stores" must be a list of objects, each naming its store in "name".
		for(Object store: (List<?>)readDefinition(name).get("stores")) {
			stores.add((String)((JsonObject)store).get("name"));
		}
		return new Database(name,new File(folder,name),stores);
	}

	private JsonObject readDefinition(String name) throws JsonException {
		try {
			return JsonObject.MAPPER.readValue(new File(new File(folder,name),DEFINITION),JsonObject.class);
		} catch(IOException ex) {
			throw new JsonException(ex,"Cannot read the definition of database {0}",name);
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	static void delete(File file) {
		// listFiles gives null for a plain file or an unreadable folder, which is then deleted
		// directly.
		File[] children = file.listFiles();
		if(children!=null) {
			for(File child: children) {
				delete(child);
			}
		}
		// File.delete reports failure only by returning false. A child left behind also keeps its
		// folder in place.
		file.delete();
	}
}
