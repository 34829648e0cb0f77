/*
 * Wraps one named store inside the cache service's database and maps ids to cached documents,
 * wrapping each as a RestDBDocument. The store is looked up again through the service on every
 * call, so the service must be initialized first. Lookups, clearing and saves are synchronized on
 * this cache instance.
 */
package com.pelmerio.platform.cache;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.Store;
import com.pelmerio.platform.PelmerioLogger;

/**
 * A cache on a store, handled by a cacheService.
 */
public class RestDBCache {
	
    private RestDBCacheService service;
	private boolean caseInsensitive;
	private String storeName;


	public RestDBCache(RestDBCacheService service, String storeName, boolean caseInsensitive) {
		this.service = service;
		this.storeName = storeName;
		this.caseInsensitive = caseInsensitive;
	}

	public RestDBCacheService getService() {
		return service;
	}

	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}
	
    public RestDBCacheService getCacheService() {
		return service;
	}
	
	public String getStoreName() {
		return storeName;
	}
	
	public Store getStore() throws JsonException {
		return getService().getDatabase().getStore(getStoreName());
	}

	public synchronized void clearCache() throws JsonException {
		getStore().deleteAllDocuments();
	}
	
	public synchronized RestDBDocument getCachedDocument(String unid, boolean createIfNotExist) throws JsonException {
        // Ids are lowered before lookup, so "ABC" and "abc" reach the same cached document.
        if(isCaseInsensitive()) {
            unid = unid.toLowerCase();
        }
		Store st = getStore();
		try {
			if(PelmerioLogger.SRVCACHE.isDebugEnabled()) {
				PelmerioLogger.SRVCACHE.d("Loading cached document {0} from store {1}",unid,getStoreName());
			}
			return new RestDBDocument(this,st.loadDocument(unid));
		}catch(JsonException ex) {
			// Create the document 
			if(createIfNotExist) {
				if(PelmerioLogger.SRVCACHE.isDebugEnabled()) {
					PelmerioLogger.SRVCACHE.d("Cannot find cached document {0} from store {1}, creating a new one",unid,getStoreName());
				}
				return new RestDBDocument(this,st.newDocument(unid));
			}
		}
		// Reached only when loading failed and createIfNotExist is false.
		return null;
	}

	public synchronized void save(RestDBDocument document) throws JsonException {
		if(document!=null) {
			Document doc = document.getDBDocument();
			// A new document whose id already exists in the store replaces the stored one, which
			// is deleted before the save.
			if(doc.isNewDocument() && doc.getStore().documentExists(doc.getUnid())) {
				doc.getStore().deleteDocument(doc.getUnid());
			}
			doc.save();
		}
	}
	
	/**
	 * The base cache never expires documents, so RestDBDocument expiry checks then depend only on
	 * missing content or attachments.
	 */
	public boolean isExpired(RestDBDocument doc) throws JsonException {
		return false;
	}
	
}
