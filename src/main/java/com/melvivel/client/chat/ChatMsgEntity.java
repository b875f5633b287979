/*
 * A plain holder of a type code and a string; ChatAdapter reads it to pick a row layout and fill
 * that row.
 */
package com.melvivel.client.chat;

/**
 * 聊天消息：type 0 时间，1 收到的文字，4 发送的文字，5 发送的图片（value为本地路径）
 */
public class ChatMsgEntity {

	private int type;

	private String value;

	public ChatMsgEntity() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
