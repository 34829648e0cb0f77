package com.pelmerio.commons.util;

/**
 * Helpers for arrays of strings.
 */
public class StringArray {

	/**
	 * A zero-length array cannot be changed, so one instance serves every caller.
	 */
	public static final String[] EMPTY_ARRAY = new String[0];

	public static boolean isNotEmpty(String[] array) {
		// Null counts as empty.
		return ArrayUtil.isNotEmpty(array);
	}
}
