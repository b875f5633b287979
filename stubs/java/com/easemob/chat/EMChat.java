package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK's entry point, which no registry serves. init(Context) gives
 * the chat manager the context on which it sends the new-message broadcasts; the app's own code
 * never calls it, so the application class does (EMChat.getInstance().init(this)).
 */
public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().setContext(context);
	}

	public void setAppInited() {
	}
}
