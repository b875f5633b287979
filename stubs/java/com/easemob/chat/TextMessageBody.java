package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's text body, which no registry serves.
 */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
