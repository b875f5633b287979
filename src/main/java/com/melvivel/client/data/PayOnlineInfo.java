/*
 * Holds payment-page data for online consultation: planner id, price, purchase count, profile
 * fields and detail, all strings.
 */
package com.melvivel.client.data;

/**
 * 在线私密付费页info
 *
 */
public class PayOnlineInfo {
	public String finaPlannerId;
	public String price;
	public String buyTimes;
	public String fpName;
	public String fpCompany;
	public String fpPosition;
	public String photo;
	public String detail;
}
