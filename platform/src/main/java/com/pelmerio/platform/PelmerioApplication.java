package com.pelmerio.platform;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.platform.Plugin;
import com.pelmerio.commons.platform.impl.PluginImpl;
import com.pelmerio.jsonstore.LocalJsonDBServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * This is the main class that can be extended to create a Pelmerio application.
 * <br>
 * Pelmerio uses a static manifest that as to be defined per application (and can be retrieved from the manifest.json thanks to Json serialization).
 * However additional attributes, such as paths to resources can be generated at runtime in this class.
 * <br>
 * This class behaves like a singleton, and should be created by an application that extends this class,
 * and creates an instance in the Platform.
 */
public abstract class PelmerioApplication {

	private PelmerioManifest manifest;
	private Map<String,Object> attributes;

	public static PelmerioApplication get() {
		// Throws when no application is registered under "pelmerio.app". Use getUnchecked() or
		// isInitialized() where having no application yet is a normal case.
		PelmerioApplication r = (PelmerioApplication)Platform.getSingleton("pelmerio.app");
		if(r==null) {
			throw new RuntimeException("Internal error: a Pelmerio application is not yet created");
		}
		return r;
	}
	/**
	 * Returns null rather than throwing when no application has been created.
	 */
	public static PelmerioApplication getUnchecked() {
		return (PelmerioApplication)Platform.getSingleton("pelmerio.app");
	}
	
	public static boolean isInitialized() {
		if(Platform.getSingleton("pelmerio.app")!=null) {
			return true;
		}
		return false;
	}
	
	public PelmerioApplication(PelmerioManifest manifest) {
		// Locking on the class makes the lookup and the registration one step. Without it, two
		// constructors running together could both see null and both register.
		synchronized (PelmerioApplication.class) {
			PelmerioApplication r = (PelmerioApplication)Platform.getSingleton("pelmerio.app");
			if(r!=null) {
				throw new RuntimeException("Internal error: only one Pelmerio application must be created");
			}
			// The instance is reachable through get() from this point on, before the manifest is
			// assigned and before its plugin is registered.
			Platform.putSingleton("pelmerio.app",this);
		}
		
		this.manifest = manifest;
		
		// And register its extension
		Plugin plugin = getApplicationPlugin();
		if(plugin!=null) {
			Platform.registerPlugin(plugin);
		}
	}
	
	/**
	 * Returns whether if this instance is Mobile oriented.
	 * <br>
	 * The Platform considers a server application as "only a container", that
	 * just servers data requests out of a JsonDb.
	 * Such an application can be combined with other "Content" applications, either
	 * Mobile or WCM.
	 */
	public abstract boolean isMobile();
	
	/**
	 * Returns a Plugin related to this Application, if any.
	 * <br>
	 * This can be used when registering a Pelmerio App as Plugin
	 * in the parent Java Application.
	 */
	protected Plugin getApplicationPlugin() {
		// The plugin only delegates to this instance, so overriding findExtensions and
		// findDefaultService changes what the registered plugin returns.
		return new PluginImpl("Application Plugin") {
			@Override
			public void findExtensions(Class<?> service, List<Object> extensions) {
				PelmerioApplication.this.findExtensions(service, extensions);
			}
			@Override
			public Object findDefaultService(Class<?> service) {
				return PelmerioApplication.this.findDefaultService(service);
			}
		};
	}

	/**
	 * This can be used as a Plugin in another runtime, and contains the
	 * general lookup for elements.
	 * <br>
	 * The default version of this method does nothing, but this can
	 * be overwritten to provide a specific lookup.
	 */
	public void findExtensions(Class<?> service, List<Object> extensions) {
		
	}
	
	/**
	 * This can be used as a Plugin in another runtime, and contains the
	 * general lookup for elements.
	 * <br>
	 * The default version of this method does nothing, but this can
	 * be overwritten to provide a specific lookup.
	 */
	public Object findDefaultService(Class<?> service) {
		return null;
	}
	
	/**
	 * Returns the LocalJsonDbServer associated with this instance.
	 */
	public abstract LocalJsonDBServer getLocalJsonDBServer() throws JsonException;

	/**
	 * Returns the name of the default instance, or null if there isn't one.
	 */
	public String getDefaultInstanceName() {
		return null;
	}
	
	/**
	 * Returns global attributes for this application.
	 * <br>
	 * Attributes are used to store any type of data at runtime.
	 * For example the Container applications stores the list of instances
	 * in its attributes.
	 * 
	 * @return a map of attributes
	 */
	public Map<String,Object> getAttributes() {
		// Created on first call; the same map is returned after that.
		if(attributes==null) {
			attributes = new HashMap<String,Object>();
		}
		return attributes;
	}
	
	/**
	 * This method is called when the application is initialized.
	 * <br>
	 * It can be use to create some default extension points.
	 */
	public void init() throws JsonException {}

	/**
	 * This method is called when the application is destroyed. 
	 */
	public void close() {
		// The singleton is cleared only if it is still this instance, so closing an older instance
		// leaves a newer one registered. Extensions are destroyed in both cases.
		synchronized (PelmerioApplication.class) {
			PelmerioApplication r = (PelmerioApplication)Platform.getSingleton("pelmerio.app");
			if(r==this) {
				Platform.putSingleton("pelmerio.app",null);
			}
			Platform.destroyExtensions();
		}
	}

	/**
	 * Returns the static manifest for tihs application. 
	 */
	public PelmerioManifest getManifest() {
		return manifest;
	}
	
    /**
     * Return whether if a specific capabilities is available in this application.
     * @param capability the capability itself
     * @return <code>true<code> if this capability is available, <code>false</code> otherwise.
     */
    public boolean hasCapability(String capability) {
    	// By default no capability is reported.
    	return false;
    }
}
