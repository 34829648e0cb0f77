package com.pelmerio.commons.util.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class StreamUtil {

	/**
	 * Closes the object, if any, ignoring a failure to close.
	 */
	public static void close(Closeable closeable) {
		// Accepts null.
		if(closeable!=null) {
			try {
				// Only IOException is swallowed; runtime exceptions still propagate.
				closeable.close();
			} catch(IOException ex) {
				// Nothing more can be done with it
			}
		}
	}
}
