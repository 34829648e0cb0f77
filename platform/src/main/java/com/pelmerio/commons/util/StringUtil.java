package com.pelmerio.commons.util;

/**
 * String helpers that accept null.
 */
public class StringUtil {

	public static boolean equals(String s1, String s2) {
		return s1==null ? s2==null : s1.equals(s2);
	}

	public static boolean equalsIgnoreCase(String s1, String s2) {
		return s1==null ? s2==null : s1.equalsIgnoreCase(s2);
	}

	/**
	 * Replaces each {n} in the message with the n-th parameter. A placeholder without a matching
	 * parameter is kept as it is.
	 */
	public static String format(String message, Object... params) {
		// With no parameters nothing is replaced, so "{0}" stays in the output.
		if(message==null || params==null || params.length==0) {
			return message;
		}
		StringBuilder b = new StringBuilder();
		int pos = 0;
		while(pos<message.length()) {
			int start = message.indexOf('{',pos);
			// A '{' with no later '}' stops the scan, and the rest is appended unchanged.
			int end = start>=0 ? message.indexOf('}',start) : -1;
			if(end<0) {
				break;
			}
			b.append(message,pos,start);
			String index = message.substring(start+1,end);
			// format("{0} of {1}", "a") gives "a of {1}", and "{x}" is kept as written. A run of
			// digits too large for an int makes parseInt throw NumberFormatException.
			if(index.matches("\\d+") && Integer.parseInt(index)<params.length) {
				// A null parameter is written as "null".
				b.append(params[Integer.parseInt(index)]);
			} else {
				b.append(message,start,end+1);
			}
			pos = end+1;
		}
		b.append(message.substring(pos));
		return b.toString();
	}
}
