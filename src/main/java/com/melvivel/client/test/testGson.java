/*
 * Plain field holder matching a JSON reply with code, msg, status and a list of comment entries.
 */
package com.melvivel.client.test;

import java.util.List;

public class testGson {

	public String code;
	public String msg;
	public String status;
	public List<Data> data;

	public class Data {
		public String commentId;
		public String detail;
		public String star;
		public String userPhotoUrl;
		public String criticsName;
		public String commentTime;
	}
}
