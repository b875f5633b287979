package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK's image body, which no registry serves. It keeps the local
 * file; nothing is uploaded.
 */
public class ImageMessageBody extends MessageBody {

	private final File file;

	public ImageMessageBody(File file) {
		this.file = file;
	}
}
