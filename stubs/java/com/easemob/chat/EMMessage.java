package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Easemob chat SDK's message, which no registry serves. A sent message's sender
 * is the user signed in to EMChatManager when it is created.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	final String msgId;
	final Type type;
	String from;
	private String to;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
		this.msgId = String.valueOf(nextId.getAndIncrement());
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}
}
