/*
 * Holds notifications split into unread and read lists. Unread and Read declare the same six
 * string fields but are separate classes, so moving an entry between the lists means copying its
 * fields into the other type.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 * 
 */
public class MessageListInfo implements Serializable {

	public List<Unread> unread;
	
	public List<Read> read;
	
	public class Unread implements Serializable {
		
		/**
		 * 消息内容
		 */
		public String text;
		/**
		 * 产品类型
		 */
		public String thirdType;
		/**
		 * 产品编码
		 */
		public String thirdId;
		/**
		 * 推送时间
		 */
		public String issueTime;
		/**
		 * 阅读状态
		 */
		public String readState;
		/**
		 * 推送消息ID
		 */
		public String pushNotificationId;
		
	}
	
	public class Read implements Serializable {
		
		/**
		 * 消息内容
		 */
		public String text;
		/**
		 * 产品类型
		 */
		public String thirdType;
		/**
		 * 产品编码
		 */
		public String thirdId;
		/**
		 * 推送时间
		 */
		public String issueTime;
		/**
		 * 阅读状态
		 */
		public String readState;
		/**
		 * 推送消息ID
		 */
		public String pushNotificationId;
		
	}
	
}
