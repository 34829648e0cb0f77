package com.pelmerio.commons.util.io.content;

import com.pelmerio.commons.util.io.Content;
import com.pelmerio.commons.util.io.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A content buffered in memory, so it can be read any number of times.
 */
public class ByteBufferContent implements Content {

	private byte[] data;

	/**
	 * Reads the whole content into memory.
	 */
	public ByteBufferContent(Content content) throws IOException {
		// The source stream is closed even when the read fails. The whole content is then held in
		// memory.
		InputStream is = content.getInputStream();
		try {
			this.data = is.readAllBytes();
		} finally {
			StreamUtil.close(is);
		}
	}

	public InputStream getInputStream() {
		// Each call gets a fresh stream over the same bytes, so readers do not share a position.
		return new ByteArrayInputStream(data);
	}
}
