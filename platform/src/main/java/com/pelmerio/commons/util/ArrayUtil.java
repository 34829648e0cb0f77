package com.pelmerio.commons.util;

/**
 * Array helpers that accept null.
 */
public class ArrayUtil {

	public static boolean isNotEmpty(Object[] array) {
		// Null and zero-length arrays both count as empty.
		return array!=null && array.length>0;
	}
}
