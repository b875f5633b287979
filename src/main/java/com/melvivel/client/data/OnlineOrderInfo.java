/*
 * Holds the online consultation order list: status fields plus a list of orders, each with user,
 * status, ids, planner, time, question and amount.
 */
package com.melvivel.client.data;

import java.util.List;

/**
 * 在线私密订单
 *
 */
public class OnlineOrderInfo {
	public String code;
	public List<onlineData> data;
	public String msg;
	public String status;
	

	public class onlineData{
		  public String userName;
		  public String status;
		  public String orderId;
		  public String orderSn;
		  public String fpId;
		  public String fpName;
		  public String time;
		  public String question;
		  public String orderMoney;
		  public String statusType;
	}
}
