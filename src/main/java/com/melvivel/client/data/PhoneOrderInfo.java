/*
 * Holds the phone consultation order list: status fields plus a list of orders, each with user,
 * status, order ids, planner, time and amount.
 */
package com.melvivel.client.data;

import java.util.List;

public class PhoneOrderInfo {
  public String code;
  public List<phoneData> data;
  public String msg;
  public String status;
  
  public class phoneData{
	  public String userName;
	  public String status;
	  public String orderId;
	  public String orderSn;
	  public String fpId;
	  public String fpName;
	  public String time;
	  public String orderMoney;
	  public String statusType;
  }
}
