/*
 * Pairs a chat id with a list of chat entries. The setter stores the given list itself, so later
 * changes through either reference show in both.
 */
package com.melvivel.client.data;

import com.melvivel.client.chat.ChatMsgEntity;

import java.util.List;

public class ChatInfo {
	public String chatId;
	public List<ChatMsgEntity> entityData;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public List<ChatMsgEntity> getEntityData() {
		return entityData;
	}

	public void setEntityData(List<ChatMsgEntity> entityData) {
		this.entityData = entityData; 
	}

}
