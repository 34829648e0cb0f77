package com.pelmerio.commons.security.acl.http;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.httpclnt.HttpException;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.impl.UserImpl;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.commons.util.io.Content;
import com.pelmerio.commons.util.io.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User service that reads users and their contents from a user server over HTTP, and keeps the
 * users it found in memory.
 * <br>
 * A user is read from GET [url]/[dn] as a JSON object, and a content of a user from
 * GET [url]/[dn]/[content name], each name URL-encoded.
 */
public class UserServiceHttp {

	/**
	 * Told of the users that a subclass answers from its persistent cache.
	 */
	public interface EventHandler {
		public void onLoadedFromPersistentCache(UserServiceHttp service, UserImpl user);
	}

	private String url;
	private EventHandler eventHandler;
	/**
	 * Keys are lower-cased DNs, so DNs differing only in case share one entry. Null results are
	 * never stored, so an unknown DN is asked of the server every time.
	 */
	private Map<String,UserImpl> users = new HashMap<String,UserImpl>();

	public UserServiceHttp() {
	}

	/**
	 * Sets the base URL of the users on the server, for example the application's URL followed
	 * by "/.pelmerio-social/users".
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public EventHandler getEventHandler() {
		return eventHandler;
	}

	public void setEventHandler(EventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Returns whether the server can be reached. By default, it is considered connected.
	 */
	public boolean isConnected() {
		return true;
	}

	/**
	 * Empties the in-memory cache of users. A subclass with a persistent cache also empties it
	 * when persisted is true.
	 */
	public synchronized void clearCache(boolean persisted) throws UserException {
		// The base class keeps nothing persistent and ignores persisted.
		users.clear();
	}

	/**
	 * Returns the user with this DN, or null when the server does not know it.
	 */
	public UserImpl findUser(String dn) throws UserException {
		// The lock covers only the cache read. The server read runs outside it, so two threads may
		// fetch the same DN; the later result replaces the earlier one.
		synchronized(this) {
			UserImpl u = users.get(dn.toLowerCase());
			if(u!=null) {
				return u;
			}
		}
		UserImpl u = _findUser(dn);
		remember(dn,u);
		return u;
	}

	/**
	 * Returns the users with these DNs, in the same order, with null for an unknown one.
	 */
	public UserImpl[] findUsers(String[] dns) throws UserException {
		UserImpl[] result = new UserImpl[dns.length];
		List<String> missings = new ArrayList<String>();
		synchronized(this) {
			for(int i=0; i<dns.length; i++) {
				// A DN given twice and not cached is listed twice in missings and fetched twice.
				result[i] = users.get(dns[i].toLowerCase());
				if(result[i]==null) {
					missings.add(dns[i]);
				}
			}
		}
		if(!missings.isEmpty()) {
			// _findUsers must answer with one entry per missing DN, in the same order, because cpt
			// walks found in step. Example: dns {A,B,C} with B cached gives missings {A,C};
			// found[0] fills A and found[1] fills C.
			UserImpl[] found = _findUsers(missings.toArray(new String[missings.size()]));
			int cpt = 0;
			for(int i=0; i<dns.length; i++) {
				if(result[i]==null) {
					result[i] = found[cpt++];
					remember(dns[i],result[i]);
				}
			}
		}
		return result;
	}

	/**
	 * Returns a named content of a user, such as "photo", or null when the server has none.
	 */
	public HttpBinaryData findContent(String userDn, String content) throws UserException {
		// Contents are never cached here; each call is a new request.
		return _findContent(userDn,content);
	}

	private synchronized void remember(String dn, UserImpl user) {
		if(user!=null) {
			users.put(dn.toLowerCase(),user);
		}
	}

	/**
	 * Overridden to build a subclass of UserImpl from the same JSON.
	 */
	protected UserImpl createUser(JsonObject json) {
		return new UserImpl(json);
	}

	protected UserImpl _findUser(String dn) throws UserException {
		return readUser(dn);
	}

	protected UserImpl[] _findUsers(String[] dns) throws UserException {
		UserImpl[] result = new UserImpl[dns.length];
		for(int i=0; i<dns.length; i++) {
			result[i] = readUser(dns[i]);
		}
		return result;
	}

	protected HttpBinaryData _findContent(String userDn, String content) throws UserException {
		try {
			HttpURLConnection c = connect(userDn,content);
			if(c==null) {
				return null;
			}
			// The whole body is read and the stream closed here. The returned content can then be
			// opened any number of times without the connection.
			InputStream is = c.getInputStream();
			final byte[] data;
			try {
				data = is.readAllBytes();
			} finally {
				StreamUtil.close(is);
			}
			Map<String,String> headers = new HashMap<String,String>();
			// Content-Type is the only response header kept.
			if(c.getContentType()!=null) {
				headers.put("Content-Type",c.getContentType());
			}
			return new HttpBinaryData(new Content() {
				public InputStream getInputStream() {
					return new ByteArrayInputStream(data);
				}
			},headers);
		} catch(IOException ex) {
			throw new UserException(ex,"Error while reading content {0} of user {1}",content,userDn);
		}
	}

	/**
	 * Reads a user from the server, without going through an overridden _findUser.
	 */
	private UserImpl readUser(String dn) throws UserException {
		try {
			HttpURLConnection c = connect(dn,null);
			if(c==null) {
				return null;
			}
			InputStream is = c.getInputStream();
			try {
				// The response must be a JSON object. Jackson's parse errors are IOExceptions and
				// end up as a UserException below.
				return createUser(JsonObject.MAPPER.readValue(is,JsonObject.class));
			} finally {
				StreamUtil.close(is);
			}
		} catch(IOException ex) {
			throw new UserException(ex,"Error while reading user {0}",dn);
		}
	}

	/**
	 * Opens a GET on the user, or on one of its contents. Returns null when the server answers
	 * 404, and throws HttpException for any other status than 200.
	 */
	private HttpURLConnection connect(String dn, String content) throws IOException {
		// URLEncoder uses form encoding, so "cn=Ann Lee,o=Acme" becomes "cn%3DAnn+Lee%2Co%3DAcme".
		String path = url+"/"+URLEncoder.encode(dn,StandardCharsets.UTF_8);
		if(content!=null) {
			path = path+"/"+URLEncoder.encode(content,StandardCharsets.UTF_8);
		}
		HttpURLConnection c = (HttpURLConnection)new URL(path).openConnection();
		// The request is sent here. A connection failure surfaces as IOException, which callers
		// wrap in UserException.
		int code = c.getResponseCode();
		if(code==HttpURLConnection.HTTP_NOT_FOUND) {
			c.disconnect();
			return null;
		}
		// Any status other than 200 throws, even another 2xx such as 204.
		if(code!=HttpURLConnection.HTTP_OK) {
			c.disconnect();
			throw new HttpException(code,StringUtil.format("HTTP {0} for {1}",code,path));
		}
		return c;
	}
}
