/*
 * Holds the detail response for an online private consultation: status fields plus one data object
 * with order, planner, comment, question and payment fields. All are strings, including ratings
 * and amounts such as commentStar and ordrMoney.
 */
package com.melvivel.client.data;

/**
 * 在线私密详情
 * 
 *
 */
public class OnlineDetailsInfo {
	public String code;
	public onlineDetails data;
	public String msg;
	public String status;
	
	public class onlineDetails{
		public String status;
		public String orderSn;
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
		public String question; 
		public String conToPay; 
		public String userPhoto; 
		public String statusType;
		public String ordrMoney;
	}
}
