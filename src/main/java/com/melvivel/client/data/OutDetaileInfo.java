/*
 * Holds a redemption-detail response: data, then asset, then redeemDetail gives a status, a time
 * and the redeemed amount, kept as a money string with a separate sign string.
 */
package com.melvivel.client.data;

import java.io.Serializable;

/**
 * 卖出详情
 * 
 */
public class OutDetaileInfo implements Serializable {
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable{
		
		public Asset asset;
		
	}
	
	public class Asset implements Serializable {
		
		public RD redeemDetail;
		
	}
	
	public class RD implements Serializable {
		
		public String status;
		
		public String time;
		
		public Redeem redeem;
		
	}
	
	public class Redeem implements Serializable {
		
		public String money;
		
		public String sign;
		
	}
	
}
