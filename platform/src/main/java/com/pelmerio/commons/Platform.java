package com.pelmerio.commons;

import com.pelmerio.commons.log.Logger;
import com.pelmerio.commons.platform.Plugin;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.commons.util.io.StreamUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Process-wide registry of the platform: named singletons, the registered plugins, the services
 * and extensions that those plugins answer, and the loggers.
 */
public class Platform {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("dwo.platform");

	/**
	 * All four maps are guarded by the class lock, which is why every accessor that touches them
	 * is static synchronized.
	 */
	private static Map<String,Object> singletons = new HashMap<String,Object>();
	private static List<Plugin> plugins = new ArrayList<Plugin>();
	private static Map<Class<?>,Object> services = new HashMap<Class<?>,Object>();
	private static Map<Class<?>,List<Object>> extensions = new HashMap<Class<?>,List<Object>>();

	public static synchronized Object getSingleton(String name) {
		return singletons.get(name);
	}

	/**
	 * Registers a singleton under a name. A null value removes it.
	 */
	public static synchronized void putSingleton(String name, Object value) {
		// A null value is never stored, so getSingleton cannot tell a removed name from one never
		// set.
		if(value!=null) {
			singletons.put(name,value);
		} else {
			singletons.remove(name);
		}
	}

	public static synchronized void registerPlugin(Plugin plugin) {
		// Plugins are asked in registration order. For a type already resolved, a plugin added
		// later is not asked until destroyExtensions.
		plugins.add(plugin);
	}

	/**
	 * Drops the registered plugins and the services and extensions found through them, closing
	 * those that are Closeable, so that the plugins registered afterwards are the ones asked.
	 */
	public static synchronized void destroyExtensions() {
		// Services and extensions are closed before the maps are cleared. StreamUtil.close ignores
		// a failure to close.
		for(Object service: services.values()) {
			closeIfCloseable(service);
		}
		for(List<Object> list: extensions.values()) {
			for(Object extension: list) {
				closeIfCloseable(extension);
			}
		}
		services.clear();
		extensions.clear();
		// The plugins go too, so callers must register them again before the next look-up.
		plugins.clear();
	}

	private static void closeIfCloseable(Object o) {
		if(o instanceof Closeable) {
			StreamUtil.close((Closeable)o);
		}
	}

	/**
	 * Returns the service for a type: the first non-null answer of the registered plugins'
	 * findDefaultService, kept for later calls. Throws when no plugin provides one.
	 */
	public static <T> T getService(Class<T> serviceClass) {
		T service = getServiceUnchecked(serviceClass);
		if(service==null) {
			throw new IllegalStateException(StringUtil.format("No service registered for {0}",serviceClass.getName()));
		}
		return service;
	}

	/**
	 * Same as getService, but returns null when no plugin provides the service.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> T getServiceUnchecked(Class<T> serviceClass) {
		Object service = services.get(serviceClass);
		// A null answer is not cached, so a missing service is looked up across all plugins on
		// every call.
		if(service==null) {
			for(Plugin plugin: plugins) {
				service = plugin.findDefaultService(serviceClass);
				if(service!=null) {
					services.put(serviceClass,service);
					break;
				}
			}
		}
		return (T)service;
	}

	/**
	 * Returns the extensions of a type added by all the registered plugins' findExtensions,
	 * collected once and kept for later calls.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> List<T> getExtensions(Class<T> extensionClass) {
		List<Object> list = extensions.get(extensionClass);
		// An empty result is cached too. The list returned is the cached one itself, so adding to
		// it changes what later callers get.
		if(list==null) {
			list = new ArrayList<Object>();
			for(Plugin plugin: plugins) {
				plugin.findExtensions(extensionClass,list);
			}
			extensions.put(extensionClass,list);
		}
		return (List<T>)list;
	}

	/**
	 * Returns a new wrapper on each call, over the java.util.logging logger shared under that
	 * name.
	 */
	public static Logger logManager(String name) {
		return new Logger(java.util.logging.Logger.getLogger(name));
	}

	public static void log(Throwable t) {
		LOG.log(Level.SEVERE,t.getMessage(),t);
	}

	public static void log(Throwable t, String message, Object... params) {
		LOG.log(Level.SEVERE,StringUtil.format(message,params),t);
	}
}
