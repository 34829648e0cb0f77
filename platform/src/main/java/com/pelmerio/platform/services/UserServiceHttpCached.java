/*
 * Keeps user records and their binary contents in a persistent document cache, and consults it
 * before falling back to the HTTP lookups of the parent class. Each lookup reads the cached
 * document for a DN and uses it when the service is offline or the entry has not expired.
 * Otherwise it asks the parent and writes a non-null result back, committed. The cache is created
 * lazily once and shared by every lookup; clearing with persistence also empties it, and
 * cacheUsers fills it in bulk while connected.
 */
package com.pelmerio.platform.services;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.httpclnt.HttpException;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.http.UserServiceHttp;
import com.pelmerio.commons.security.acl.impl.UserImpl;
import com.pelmerio.commons.util.StringArray;
import com.pelmerio.platform.cache.RestDBCache;
import com.pelmerio.platform.cache.RestDBCacheService;
import com.pelmerio.platform.cache.RestDBDocument;
import com.pelmerio.platform.cache.ServicesCacheDatabaseDef;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class UserServiceHttpCached extends UserServiceHttp {

	/**
	 * Volatile so that the unlocked null check in findDbCache sees the instance published by
	 * initDbCache; it stays null until the first lookup or clear.
	 */
	private volatile RestDBCache dbCache;

	public UserServiceHttpCached() {
		super();
	}
	
	public RestDBCache getDbCache() {
		return dbCache;
	}
	
	@Override
	public synchronized void clearCache(boolean persisted) throws UserException {
		// The persistent cache is emptied before the parent clears its own state, and a
		// JsonException is rethrown wrapped in a UserException.
		if(persisted) {
			try {
				RestDBCache cache = findDbCache();
				if(cache!=null) {
					cache.clearCache();
				}
			} catch(JsonException ex) {
				throw new UserException(ex);
			}
		}
		super.clearCache(persisted);
	}
	
	/**
	 * Double-checked lazy creation: once set, no lock is taken, and initDbCache checks again under
	 * its lock so concurrent first calls create the cache only once.
	 */
	public RestDBCache findDbCache() throws JsonException {
		if(dbCache==null) {
			initDbCache();
		}
		return dbCache;
	}
	private synchronized void initDbCache() throws JsonException{
		if(dbCache==null) {
			dbCache = Platform.getService(RestDBCacheService.class).createCache(ServicesCacheDatabaseDef.STORE_USERS,true);
		}
	}
	
	/**
	 * Returns true unconditionally here, so each lookup below goes through the persistent cache.
	 */
	public boolean isDbCacheEnabled() {
		return true;
	}
	
	@Override
	protected UserImpl _findUser(String dn) throws UserException {
		if(isDbCacheEnabled()) {
			try {
				RestDBCache cache = findDbCache();
				RestDBDocument doc = null;
				if(cache!=null) {
					doc = cache.getCachedDocument(dn, false);
					if(doc!=null) {
						JsonObject content = (JsonObject)doc.getContent(); 
						if(content!=null) {
							// Use the cached entry when offline or not expired
							if(!isConnected() || !doc.isContentExpired()) {
								UserImpl u = createUser(content);
				    			// The event handler is notified only for entries served from the
				    			// persistent cache, not for server results.
				    			if(getEventHandler()!=null) {
				    				getEventHandler().onLoadedFromPersistentCache(this, u);
				    			}
					            return u;
							}
						}
					}
				}
				
				// Reached on a cache miss, on empty content, or on an expired entry while
				// connected; the document fetched with true is then used without a null check, and
				// a null user is not cached, so the next call asks the server again.
				UserImpl u = super._findUser(dn);
				if(cache!=null && u!=null) {
					doc = cache.getCachedDocument(dn,true);
					doc.updateContent(u.toJson(),true); // true = committed
				}
				return u;
			} catch(JsonException ex) {
				throw new UserException(ex);
			}
		} else {
			return super._findUser(dn);
		}
	}

	@Override
	protected UserImpl[] _findUsers(String[] dn) throws UserException {
		if(isDbCacheEnabled()) {
			try {
				RestDBCache cache = findDbCache();
				if(cache!=null) {
					// Positional result: slot i answers dn[i], filled from the cache where
					// possible and left null for the server to fill.
					UserImpl[] users = new UserImpl[dn.length];
					
					List<String> missings = null;
					for(int i=0; i<dn.length; i++) {
						RestDBDocument doc = cache.getCachedDocument(dn[i], false);
						if(doc!=null) {
							JsonObject content = (JsonObject)doc.getContent(); 
							if(content!=null) {
								// Use the cached entry when offline or not expired
								if(!isConnected() || !doc.isContentExpired()) {
									UserImpl u = createUser(content);
					    			if(getEventHandler()!=null) {
					    				getEventHandler().onLoadedFromPersistentCache(this, u);
					    			}
					    			users[i] = u;
					            	continue;
								}
							}
						}
						// Created only on the first miss, so a null list means every DN came from
						// the cache and no server call is made.
						if(missings==null) {
							missings = new ArrayList<String>();
						}
						missings.add(dn[i]); 
					}

					if(missings!=null) {
						String[] ids = missings.toArray(new String[missings.size()]);
						UserImpl[] http = super._findUsers(ids);
						// cpt walks ids and http in step with the null slots of users, which line
						// up because misses were collected in dn order. Example: dn = [a, b, c]
						// with b cached gives ids = [a, c]; slot 0 takes http[0], slot 2 takes
						// http[1]. cpt advances even when the server returns null.
						int cpt=0;
						for(int i=0; i<users.length; i++) {
							if(users[i]==null) {
								UserImpl u = users[i] = http[cpt];
				    			if(u!=null) {
				    				RestDBDocument doc = cache.getCachedDocument(ids[cpt],true);
				    				doc.updateContent(u.toJson(),true); // Commit
				    			}
				    			cpt++;
							}
						}
					}
					return users; 
				}
			} catch(JsonException ex) {
				throw new UserException(ex);
			}
		} 
		// Reached when the cache is disabled or not available.
		return super._findUsers(dn);
	}
	
	   
	@Override
    protected HttpBinaryData _findContent(String userDn, String content) throws UserException {
        if(isDbCacheEnabled()) {
        	try {
				RestDBCache cache = findDbCache();
				RestDBDocument doc = null;
				if(cache!=null) {
					doc = cache.getCachedDocument(userDn, false);
					if(doc!=null) {
						HttpBinaryData bd = doc.readAttachment(content);
						if(bd!=null) {
						    if(!isConnected() || !doc.isAttachmentExpired(content)) {
							    return bd;
						    }
						}
					}
				}
				// Otherwise, read the content from http and cache it
				HttpBinaryData bd = super._findContent(userDn, content);
				if(cache!=null && bd!=null) {
					doc = cache.getCachedDocument(userDn,true);
					if(doc!=null) {
						// The value returned by updateAttachment replaces bd, so the caller gets
						// what the document now holds.
						bd = doc.updateAttachment(content,bd,true);
					}
				}
				return bd;
			} catch(JsonException e) {
				if((Object)e instanceof HttpException) {
					HttpException h = (HttpException)(Object)e;
					// A server 404 means the content does not exist and is reported as null rather
					// than as an error.
					if(h.getCode()==HttpURLConnection.HTTP_NOT_FOUND) { // Not found
						return null;
					} 
				}
				throw new UserException(e, "Error while reading binary content for user {0}", userDn);
				
			}
        } else {
            return super._findContent(userDn, content);
        }
    }
	
	
	/**
	 * Populate the cache with user information for the specified DNs.
	 * Attachment listed in contents will also be cached.
	 * 
	 * @param dn
	 * @param contents
	 * @throws UserException
	 */
	public void cacheUsers(String[] dn, String[] contents) throws UserException {
		// Does nothing while offline, since no fresh data could be fetched.
		if(isDbCacheEnabled() && isConnected()) {
			try {
				RestDBCache cache = findDbCache();
				if(cache!=null) {
					List<String> missings = null;
					for(int i=0; i<dn.length; i++) {
						RestDBDocument doc = cache.getCachedDocument(dn[i], false);
						if(doc!=null) {
							JsonObject content = (JsonObject)doc.getContent(); 
							if(content!=null) {
								// Keep the cached entry when offline or not expired
								if(!isConnected() || !doc.isContentExpired()) {
						            continue;
								}
							}
						}
						if(missings==null) {
							missings = new ArrayList<String>();
						}
						missings.add(dn[i]); 
					}
					
					// -1- Retrieve all the missing users from the server 
					if(missings!=null) {
						String[] ids = missings.toArray(new String[missings.size()]);
						// Calls the parent directly, so no load events fire and nothing is
						// returned; ids[i] and http[i] describe the same user.
						UserImpl[] http = super._findUsers(ids);
						for(int i=0; i<ids.length; i++) {
							UserImpl u = http[i];
			    			if(u!=null) {
			    				RestDBDocument doc = cache.getCachedDocument(ids[i],true);
			    				doc.updateContent(u.toJson(),true); // Commit
			    			}
						}
					}

					// -2- Retrieve all the requested contents
					//     Both user entry and contents should be loaded now
					if(StringArray.isNotEmpty(contents)) {
						for(int i=0; i<dn.length; i++) {
							// Each document is read again without the create flag, so a DN that
							// still has no document is skipped.
							RestDBDocument doc = cache.getCachedDocument(dn[i],false);
							if(doc!=null) {
								boolean save = false;
								for(int j=0; j<contents.length; j++) {
									String attName = contents[j];
									if(doc.isAttachmentExpired(attName)) {
										HttpBinaryData bd = super._findContent(dn[i], attName);
										// The change is not committed here, so the document is
										// saved once after all its attachments are updated. A
										// content the server lacks (null) is skipped.
										if(bd!=null) {
											doc.updateAttachment(attName,bd,false);
											save = true;
										}
									}
								}
								// The document is written only when at least one attachment was
								// replaced.
								if(save) {
									doc.save();
								}
							}
						}
					}
				}
			} catch(JsonException ex) {
				throw new UserException(ex);
			}
			
		}
	}
}
