package com.pelmerio.platform.resources;

/**
 * A web library served by the platform: its source bundle, label, base path and versioned
 * modules.
 */
public class PelmerioWebLibrary {

	/**
	 * A version of the library and the path that serves it.
	 */
	public static class Module {

		private String version;
		private String path;

		public Module(String version, String path) {
			this.version = version;
			this.path = path;
		}

		public String getVersion() {
			return version;
		}

		public String getPath() {
			return path;
		}
	}

	private String bundle;
	private String label;
	private String path;
	private Module[] modules;

	public PelmerioWebLibrary(String bundle, String label, String path, Module[] modules) {
		this.bundle = bundle;
		this.label = label;
		this.path = path;
		// The array is kept as passed, and getModules returns that same array, so a change made by
		// either side shows in both.
		this.modules = modules;
	}

	public String getBundle() {
		return bundle;
	}

	public String getLabel() {
		return label;
	}

	public String getPath() {
		return path;
	}

	public Module[] getModules() {
		return modules;
	}
}
