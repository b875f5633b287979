/*
 * Holds a list of unread notifications, each with a push id, read state, third-party id, text and
 * issue time as strings.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

public class IRMessageInfo implements Serializable{

	public List<Unread> unread;

	public class Unread implements Serializable {

		public String pushNotificationId;

		public String readState;

		public String thirdId;

		public String text;

		public String issueTime;

	}
	
}
