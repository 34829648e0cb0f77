/*
 * Wraps a store document used as a cache entry. JSON content lives in the "content" field, and
 * binary attachments are stored with their HTTP headers under "headers.<name>". Saves go through
 * the owning RestDBCache, so they share its lock and its replace-on-new rule. Attachments that are
 * read are kept in a map that is created on first use.
 */
package com.pelmerio.platform.cache;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.util.io.Content;
import com.pelmerio.commons.util.io.StreamUtil;
import com.pelmerio.commons.util.io.content.ByteBufferContent;
import com.pelmerio.jsonstore.Attachment;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.platform.PelmerioLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Cache document handled by a cacheService.
 */
public class RestDBDocument {
	
	/**
	 * Fixed Datetime field that indicates expiration
	 */
	public static final String FIELD_EXPIRES = "expires";
	
	/**
	 * Content field. Can be any JSON content.
	 * When no content is available, this field is null.
	 */
	public static final String FIELD_CONTENT = "content";
	
	/**
	 * Field holding the attachment headers, per attachment name.
	 */
	public static final String FIELD_ATTHEADERS = "headers";
	
    private RestDBCache cache;
	private Document document;
	private Map<String,Attachment> attachments;


	public RestDBDocument(RestDBCache cache, Document document) {
		this.cache = cache;
		this.document = document;
	}

	/**
	 * Returns the document in the back end.
	 */
	public Document getDBDocument() {
		return document;
	}
	
    public String getId() throws JsonException {
    	return document.getUnid();
    }
	
	/**
	 * Save the document, in the back end
	 */
	public void save() throws JsonException {
		cache.save(this);
	}
	
	// ===============================================================
	// Contents
	// ===============================================================
	
	public boolean hasContent() throws JsonException {
		if(document.get(FIELD_CONTENT)!=null) {
			return true;
		}
		return false;
	}

	public boolean isContentExpired() throws JsonException {
		// Missing content counts as expired, so a caller refetches it; otherwise the cache's own
		// expiry rule decides.
		if(document.get(FIELD_CONTENT)==null) {
			return true;
		}
		if(cache.isExpired(this)) {
			return true;
		}
		return false;
	}

	public Object getContent() throws JsonException {
		return document.get(FIELD_CONTENT);
	}
	
	/**
	 * Failures are logged and reported as false instead of thrown. If the save fails, the field
	 * has already been set in memory.
	 */
	public boolean updateContent(Object content, boolean save) {
		try {
			document.set(FIELD_CONTENT,content);
			if(PelmerioLogger.SRVCACHE.isDebugEnabled()) {
				PelmerioLogger.SRVCACHE.d("Saving social data document {0} to store {1}, with json content",document.getUnid(),document.getStore());
			}
			if(save) {
				save();
			}
			return true;
		} catch (Exception ex) {
			Platform.log(ex);
		}
		return false;
	}
    
	// ===============================================================
	// Attachments
	// ===============================================================
	
	public boolean hasAttachment(String name) throws JsonException {
		if(document.getAttachment(name)!=null) {
			return true;
		}
		return false;
	}

	public boolean isAttachmentExpired(String name) throws JsonException {
		// A missing attachment is treated as expired, in the same way as missing content.
		if(document.getAttachment(name)==null) {
			return true;
		}
		if(cache.isExpired(this)) {
			return true;
		}
		return false;
	}

	public HttpBinaryData readAttachment(String name) throws JsonException {
		// The map is built lazily and keeps each attachment after its first successful lookup.
		if(attachments==null) {
			attachments = new HashMap<String, Attachment>();
		}
		Attachment att = attachments.get(name);
		if(att==null) {
			// Cache it there
			att = document.getAttachment(name);
			if(att==null) {
				// A missing attachment is not remembered, so a later call asks the document again.
				return null;
			}
			attachments.put(name, att);
		}
		// Only read attachments with no pending database operation
		if(att!=null && att.getDbOperation()==0) {
			if(PelmerioLogger.SRVCACHE.isDebugEnabled()) {
				PelmerioLogger.SRVCACHE.d("Reading attachment data from social data document {0}, store {1}, attachment {2}",document.getUnid(),document.getStore(),name);
			}
			// For the attachment name "photo", the headers come from the path "headers.photo"; the
			// stored value is cast unchecked to a string map.
			return new HttpBinaryData(att.getContent(),(Map<String,String>)document.get(FIELD_ATTHEADERS+"."+name));
		}
		return null;
	}
	
    public HttpBinaryData updateAttachment(String name, HttpBinaryData bd, boolean save) throws JsonException {
		try {
			boolean inMemory = true;
	
			// Get the content
			Content content = bd.getContent();
			ByteBufferContent byteContent;
			try {
				// The content is buffered fully in memory, so the source can be closed in the
				// finally block; an IOException is rethrown as a JsonException.
				byteContent = new ByteBufferContent(content);
			} catch (IOException e) {
				throw new JsonException(e);
			}
			
			Attachment att = document.getAttachment(name);
			// A missing attachment is created, while an existing one gets its bytes replaced.
			if(att==null) {
				att = document.createAttachment(name, byteContent);
			} else {
				att.update(byteContent);
			}
	
			Map<String,String> headers = bd.getHeaders();
			document.set(FIELD_ATTHEADERS+"."+name,headers);
			if(PelmerioLogger.SRVCACHE.isDebugEnabled()) {
				PelmerioLogger.SRVCACHE.d("Saving social data document {0}, store {1}, with attachment {2}",document.getUnid(),document.getStore(),name);
			}
			
			if(save) {
				save();
			}
	
			if(inMemory) {
				// The result is built from the buffered bytes and the headers just stored, not
				// read back from the document.
				return new HttpBinaryData(byteContent,(Map<String,String>)document.get(FIELD_ATTHEADERS+"."+name));
			}
			return readAttachment(name);
		} finally {
			// The incoming data is closed on success and on failure alike, so the caller must not
			// reuse it afterwards.
			StreamUtil.close(bd);
		}
	}
}
