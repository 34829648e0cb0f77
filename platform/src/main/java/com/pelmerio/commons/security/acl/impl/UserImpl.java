package com.pelmerio.commons.security.acl.impl;

import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.security.acl.User;

/**
 * A user built from its JSON entry, whose "dn" member is its distinguished name.
 */
public class UserImpl implements User {

	public static final String FIELD_DN = "dn";

	private JsonObject json;

	public UserImpl(JsonObject json) {
		this.json = json;
	}

	public String getDn() {
		// Null when the entry has no "dn" member. A non-string value throws ClassCastException.
		return (String)json.get(FIELD_DN);
	}

	/**
	 * Returns the JSON entry the user was built from.
	 */
	public JsonObject toJson() {
		// This is the stored object, not a copy, so changing it changes the user.
		return json;
	}
}
