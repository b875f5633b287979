/*
 * Holds payment-page data for phone consultation: planner id, price, purchase count, minimum
 * minutes, profile fields, detail and def, all strings.
 */
package com.melvivel.client.data;

/**
 * 电话私密付费页info
 *
 */
public class PayPhoneInfo {
	public String finaPlannerId;
	public String price;
	public String buyTimes;
	public String minMinute;
	public String fpName;
	public String fpCompany;
	public String fpPosition;
	public String photo;
	public String detail;
	public String def;
}
