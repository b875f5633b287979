/*
 * Holds a phone consultation detail response: status fields plus one data object with planner,
 * comment, order, call time (telTime) and payment fields, all strings.
 */
package com.melvivel.client.data;

/**
 * 电话私密偿询详情
 * 
 *
 */
public class PhoneDetailsInfo {

	public String code;
	public onlineDetails data;
	public String msg;
	public String status;
	public class onlineDetails{
		public String fpId; 
		public String fpName; 
		public String fpUserPhoto; 
		public String orderTime; 
		public String commentTime; 
		public String commentDetail; 
		public String commentStar;
		public String avgStar; 
		public String isComment; 
		public String userName; 
		public String conToPay; 
		public String userPhoto; 
		public String status;
		public String orderSn;
		public String telTime;
		public String ordrMoney;
		public String statusType;
	}
}
