package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message, which no registry serves. It holds the push's JSON;
 * toString() gives that JSON back, as the app parses msg+"".
 */
public class UMessage {

	private final JSONObject raw;

	public UMessage(JSONObject json) {
		this.raw = json;
	}

	@Override
	public String toString() {
		return raw.toString();
	}
}
