package com.pelmerio.jsonstore;

import com.pelmerio.commons.json.JsonException;

import java.io.File;
import java.util.List;

/**
 * A deployed database: its folder and the stores its definition names.
 */
public class Database {

	private String name;
	private File folder;
	private List<String> stores;

	Database(String name, File folder, List<String> stores) {
		this.name = name;
		this.folder = folder;
		this.stores = stores;
	}

	/**
	 * Returns a store of the database; throws JsonException when the definition has none of
	 * this name.
	 */
	public Store getStore(String storeName) throws JsonException {
		// Only the definition's store names are checked, not whether the folder exists.
		if(!stores.contains(storeName)) {
			throw new JsonException(null,"Store {0} does not exist in database {1}",storeName,name);
		}
		// A new Store object is built on every call.
		return new Store(storeName,new File(folder,storeName));
	}

	/**
	 * Empties every store. The local server erases the documents and their attachments for
	 * good, whatever the mode.
	 */
	public void deleteAllDocuments(int mode) throws JsonException {
		// The mode is ignored. Stores are emptied in definition order, and an exception leaves the
		// later ones as they were.
		for(String store: stores) {
			getStore(store).deleteAllDocuments();
		}
	}
}
