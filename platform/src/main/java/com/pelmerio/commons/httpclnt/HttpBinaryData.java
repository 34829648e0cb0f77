package com.pelmerio.commons.httpclnt;

import com.pelmerio.commons.util.io.Content;

import java.io.Closeable;
import java.util.Map;

/**
 * A binary content read over HTTP, with its response headers.
 */
public class HttpBinaryData implements Closeable {

	private Content content;
	private Map<String,String> headers;

	/**
	 * The map is kept as given. The user service puts Content-Type in it only when the server sent
	 * one.
	 */
	public HttpBinaryData(Content content, Map<String,String> headers) {
		this.content = content;
		this.headers = headers;
	}

	public Content getContent() {
		return content;
	}

	public Map<String,String> getHeaders() {
		return headers;
	}

	/**
	 * Nothing to release: the contents handed in here are read whole, and every stream opened on
	 * them is closed by its reader.
	 */
	public void close() {
	}
}
