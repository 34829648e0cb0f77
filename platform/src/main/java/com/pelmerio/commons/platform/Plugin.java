package com.pelmerio.commons.platform;

import java.util.List;

/**
 * A contributor registered on the Platform: it answers the service and extension look-ups.
 */
public interface Plugin {

	/**
	 * Adds to the list the extensions of the requested type that this plugin provides.
	 */
	public void findExtensions(Class<?> service, List<Object> extensions);

	/**
	 * Returns the default implementation of a service, or null when this plugin has none.
	 */
	public Object findDefaultService(Class<?> service);
}
