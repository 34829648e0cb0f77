package com.pelmerio.commons.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A binary content, read as a stream.
 */
public interface Content {

	/**
	 * Opens a new stream on the content; the caller closes it.
	 */
	public InputStream getInputStream() throws IOException;
}
