/*
 * Holds the holdings-page notification response: status fields plus data with a notification list.
 * Each entry carries a push id, third-party id and type, text, issue time and read state, all
 * strings.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 持仓页信息提醒
 */
public class AssetMessageInfo implements Serializable{
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable {
		
		public List<NL> notificationList;
		
	}
	
	public class NL implements Serializable {
		
		/**
		 * 消息id
		 */
		public String pushNotificationId;
		/**
		 * 第三方id
		 */
		public String thirdId;
		/**
		 * 第三方类型
		 */
		public String thirdType;
		/**
		 * 消息内容
		 */
		public String text;
		/**
		 * 发送时间
		 */
		public String issueTime;
		/**
		 * 阅读状态
		 */
		public String readState;
		
	}
		
}
