package com.pelmerio.jsonstore;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.util.io.Content;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON document of a store, with its attachments. Changes are written when it is saved.
 */
public class Document {

	private Store store;
	private String unid;
	private JsonObject fields;
	private boolean newDocument;
	/**
	 * Holds the attachments this instance touched. Stored ones are added lazily by getAttachment.
	 */
	private Map<String,Attachment> attachments = new HashMap<String,Attachment>();

	Document(Store store, String unid, JsonObject fields, boolean newDocument) {
		this.store = store;
		this.unid = unid;
		this.fields = fields;
		this.newDocument = newDocument;
	}

	public String getUnid() {
		return unid;
	}

	public Store getStore() {
		return store;
	}

	/**
	 * Returns true until the document is saved for the first time.
	 */
	public boolean isNewDocument() {
		return newDocument;
	}

	/**
	 * Returns a field; a dotted name such as "headers.photo" reads a member of a nested object.
	 */
	@SuppressWarnings("unchecked")
	public Object get(String name) {
		Object value = fields;
		// get("headers.photo") reads member photo of object headers. A missing or non-object value
		// on the way gives null.
		for(String part: name.split("\\.")) {
			if(!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String,Object>)value).get(part);
		}
		return value;
	}

	/**
	 * Sets a field; a dotted name such as "headers.photo" sets a member of a nested object,
	 * creating the object when missing.
	 */
	@SuppressWarnings("unchecked")
	public void set(String name, Object value) {
		String[] parts = name.split("\\.");
		Map<String,Object> map = fields;
		for(int i=0; i<parts.length-1; i++) {
			Object child = map.get(parts[i]);
			// A missing or non-object value is replaced by a new object: set("a.b",1) when a is 5
			// leaves a as {"b":1}.
			if(!(child instanceof Map)) {
				child = new JsonObject();
				map.put(parts[i],child);
			}
			map = (Map<String,Object>)child;
		}
		map.put(parts[parts.length-1],value);
	}

	/**
	 * Returns an attachment, or null when the document has none of this name.
	 */
	public Attachment getAttachment(String name) {
		Attachment att = attachments.get(name);
		// A new document has nothing on disk, so only attachments created in memory are found.
		if(att==null && !newDocument && getAttachmentFile(name).exists()) {
			att = new Attachment(this,name,null,0);
			attachments.put(name,att);
		}
		return att;
	}

	/**
	 * Adds an attachment, stored when the document is saved.
	 */
	public Attachment createAttachment(String name, Content content) {
		Attachment att = new Attachment(this,name,content,Attachment.CREATE);
		// Replaces any earlier attachment of that name in this document, pending content included.
		attachments.put(name,att);
		return att;
	}

	/**
	 * Writes the document and its pending attachments.
	 */
	public void save() throws JsonException {
		try {
			// Attachments are written before the JSON, in no set order. If one fails, those
			// already written stay on disk, the JSON is not written and the document stays new.
			for(Attachment att: attachments.values()) {
				att.write();
			}
			JsonObject.MAPPER.writeValue(store.getFile(unid,".json"),fields);
		} catch(IOException ex) {
			throw new JsonException(ex,"Cannot save document {0} in store {1}",unid,store);
		}
		// Set only after the attachments and the JSON are all written.
		newDocument = false;
	}

	File getAttachmentFile(String name) {
		// The name is URL-encoded into a file name, "photo 1" becoming "photo+1", under the folder
		// store.getFile gives for ".att".
		return new File(store.getFile(unid,".att"),URLEncoder.encode(name,StandardCharsets.UTF_8));
	}
}
