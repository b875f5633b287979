package com.melvivel.client.data;

/**
 * 消息类Info
 *
 */
public class MessageInfo {
	
	/**
	 * 产品类型
	 */
	public String type;
	/**
	 * 产品名称
	 */
	public String userName;
	/**
	 * 创建时间
	 */
	public String time;
	/**
	 * 阅读状态
	 */
	public String isRead;

}
