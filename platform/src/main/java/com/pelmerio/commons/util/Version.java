/*
 * Holds a three-part version and prints it dotted, so 2, 10, 0 gives "2.10.0".
 */
package com.pelmerio.commons.util;

/**
 * A major.minor.patch version.
 */
public class Version {

	private int major;
	private int minor;
	private int patch;

	public Version(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	@Override
	public String toString() {
		return major+"."+minor+"."+patch;
	}
}
