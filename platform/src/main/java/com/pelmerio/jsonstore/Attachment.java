package com.pelmerio.jsonstore;

import com.pelmerio.commons.util.io.Content;
import com.pelmerio.commons.util.io.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A binary attachment of a document, kept as a file beside it.
 */
public class Attachment {

	/**
	 * Values of dbOperation; 0 means nothing is waiting for a save.
	 */
	static final int CREATE = 1;
	static final int UPDATE = 2;

	private Document document;
	private String name;
	private Content pending;
	private int dbOperation;

	Attachment(Document document, String name, Content pending, int dbOperation) {
		this.document = document;
		this.name = name;
		this.pending = pending;
		this.dbOperation = dbOperation;
	}

	/**
	 * Returns the operation waiting for the document to be saved: 0 for none, 1 when the
	 * attachment was created, 2 when it was updated.
	 */
	public int getDbOperation() {
		return dbOperation;
	}

	/**
	 * Returns the content: the pending one before the document is saved, else the stored one.
	 */
	public Content getContent() {
		// A pending content hides the stored file until write runs.
		if(pending!=null) {
			return pending;
		}
		// The file is opened only when a stream is asked for. If it is gone by then,
		// FileNotFoundException is thrown.
		final File file = document.getAttachmentFile(name);
		return new Content() {
			public InputStream getInputStream() throws IOException {
				return new FileInputStream(file);
			}
		};
	}

	/**
	 * Replaces the content, stored when the document is saved.
	 */
	public void update(Content content) {
		this.pending = content;
		// An attachment created and then updated before saving stays CREATE.
		if(dbOperation==0) {
			dbOperation = UPDATE;
		}
	}

	void write() throws IOException {
		if(pending!=null) {
			File file = document.getAttachmentFile(name);
			// Makes the document's attachment folder on its first write.
			file.getParentFile().mkdirs();
			InputStream is = pending.getInputStream();
			try {
				// REPLACE_EXISTING lets an update overwrite the earlier file.
				Files.copy(is,file.toPath(),StandardCopyOption.REPLACE_EXISTING);
			} finally {
				StreamUtil.close(is);
			}
			// Cleared only after the copy succeeded, so a failed write leaves the content pending
			// for the next save.
			pending = null;
			dbOperation = 0;
		}
	}
}
