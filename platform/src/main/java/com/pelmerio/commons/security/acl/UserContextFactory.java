package com.pelmerio.commons.security.acl;

/**
 * The application-specific factory that handles user attributes, handed out by
 * PelmerioContext.getUserContextFactory(). This library calls none of its members.
 */
public interface UserContextFactory {
}
