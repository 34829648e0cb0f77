package com.pelmerio.commons.platform.impl;

import com.pelmerio.commons.platform.Plugin;

import java.util.List;

/**
 * Named base plugin that contributes nothing; subclasses override the look-ups they answer.
 */
public class PluginImpl implements Plugin {

	private String name;

	/**
	 * The name only serves as toString.
	 */
	public PluginImpl(String name) {
		this.name = name;
	}

	/**
	 * Adds nothing and answers null, so a plain instance never answers a look-up.
	 */
	public void findExtensions(Class<?> service, List<Object> extensions) {
	}

	public Object findDefaultService(Class<?> service) {
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
