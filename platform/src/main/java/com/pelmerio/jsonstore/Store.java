package com.pelmerio.jsonstore;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A store of documents: a folder holding a JSON file per document, named from its URL-encoded
 * id, and a folder of attachments beside it.
 */
public class Store {

	private String name;
	private File folder;

	Store(String name, File folder) {
		this.name = name;
		this.folder = folder;
	}

	/**
	 * Reads a saved document; throws JsonException when there is none with this id.
	 */
	public Document loadDocument(String unid) throws JsonException {
		File file = getFile(unid,".json");
		if(!file.exists()) {
			throw new JsonException(null,"Document {0} does not exist in store {1}",unid,name);
		}
		try {
			return new Document(this,unid,JsonObject.MAPPER.readValue(file,JsonObject.class),false);
		} catch(IOException ex) {
			throw new JsonException(ex,"Cannot read document {0} in store {1}",unid,name);
		}
	}

	/**
	 * Returns a new empty document, stored only when it is saved.
	 */
	public Document newDocument(String unid) {
		return new Document(this,unid,new JsonObject(),true);
	}

	public boolean documentExists(String unid) {
		return getFile(unid,".json").exists();
	}

	public void deleteDocument(String unid) {
		LocalJsonDBServer.delete(getFile(unid,".json"));
		// The attachments folder goes as well, so a later document with the same id starts with
		// none.
		LocalJsonDBServer.delete(getFile(unid,".att"));
	}

	public void deleteAllDocuments() {
		// listFiles returns null when the folder is missing or cannot be read, and nothing is
		// deleted then.
		File[] files = folder.listFiles();
		if(files!=null) {
			for(File file: files) {
				LocalJsonDBServer.delete(file);
			}
		}
	}

	/**
	 * Returns the file of a document, ".json", or of its attachments folder, ".att".
	 */
	File getFile(String unid, String suffix) {
		// URL-encoding keeps any id to a single file name in this folder. For example "a/b" gives
		// "a%2Fb.json", so a slash cannot reach a subfolder.
		return new File(folder,URLEncoder.encode(unid,StandardCharsets.UTF_8)+suffix);
	}

	@Override
	public String toString() {
		return name;
	}
}
