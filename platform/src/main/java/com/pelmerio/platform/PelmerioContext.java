package com.pelmerio.platform;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserContextFactory;
import com.pelmerio.jsonstore.Session;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

/** 
 * The PelmerioContext is used as a current user context for Pelmerio.
 * <br>
 * 
 * <ul>
 * <li>It identifies the Application MetaData: see {@link #getApplication()}
 * <li>It defines the current user context: see {@link #getUser()} 
 * </ul>
 */
public abstract class PelmerioContext implements Closeable {

	/**
	 * Throws when the registered factory finds no context for the current caller.
	 */
	public static PelmerioContext get() {
		PelmerioContext cxt = Platform.getService(PelmerioContextFactory.class).find();
		if(cxt==null) {
			// No context here: user might not be identified or something, but the current
			// context is not accessible
			throw new RuntimeException("PelmerioContext in not available");
		}
		return cxt;
	}

	/**
	 * Returns null in two cases: when no factory is registered, or when the factory finds no
	 * context.
	 */
	public static PelmerioContext getUnchecked() {
		PelmerioContextFactory f = Platform.getServiceUnchecked(PelmerioContextFactory.class);
		return f!=null ? f.find() : null;
	}
	
	// =======================================================================
	// Data
	// =======================================================================

    private PelmerioApplication application;
    private Map<String,Object> attributes;

    /**
     * Creates a new PelmerioContext in the specified application
     * @param application the current application
     */
    public PelmerioContext(PelmerioApplication application) {
    	// Stored as given. getInstanceId() dereferences it, so it must not be null for that call.
    	this.application = application;
    }

	/**
	 * Returns context specific attributes.
	 * <br>
	 * Attributes are used to store any type of data at runtime.
	 * For example the Container applications stores the list of applications
	 * in the context attributes.
	 * 
	 * @return a map of attributes
	 */
	public Map<String,Object> getAttributes() {
		// Created on first call and owned by this context. It is separate from the application's
		// attributes.
		if(attributes==null) {
			attributes = new HashMap<String,Object>();
		}
		return attributes;
	}
	
	/**
	 * Returns the "current" application used in this context.
	 */
	public PelmerioApplication getApplication() {
		return application;
	}

    /**
     * Return the factory to manipulate User attributes.
     * This factory is application specific, it can be null in 
     * some cases.
     */
	public UserContextFactory getUserContextFactory() {
		return null;
	}
	
    /**
     * Returns a User object, representing the current user.
     * 
     * @return the current user
     */
	public abstract User getUser();
	
	/**
	 * Returns the instance that is used from this context.
	 */
	public String getInstanceId() {
		// Uses the application's default instance name, which is null unless the application
		// overrides it.
		return getApplication().getDefaultInstanceName();
	}

    /**
     * Returns an active {@link com.pelmerio.jsonstore.Session Session}.
     * <p>
     * A Pelmerio {@link com.pelmerio.jsonstore.Session Session} is the top hierarchy to access the JsonStore databases and documents. 
     * It is the gateway to access any data for this Application.
     * 
     * Depending on the context, this session either access the local JSonDb server, or
     * a remote one, using standard REST services.
     * 
     * @return a new or cached Session
     * @throws JsonException if the Session cannot be created
     */
	public abstract Session getSession() throws JsonException;
}
