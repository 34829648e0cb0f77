package com.pelmerio.commons.security.acl;

/**
 * A user of the platform, known by a distinguished name such as "cn=Ann Lee,o=Acme".
 */
public interface User {

	/**
	 * UserServiceHttp keys its cache by the lower-cased DN.
	 */
	public String getDn();
}
