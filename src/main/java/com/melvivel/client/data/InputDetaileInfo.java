/*
 * Holds a purchase-detail response: data, then asset, then buyDetail gives a status, a time and
 * the buy amount, kept as a money string with a separate sign string.
 */
package com.melvivel.client.data;

import java.io.Serializable;

/**
 * 买入详情
 * 
 */
public class InputDetaileInfo implements Serializable {
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable{
		
		public Asset asset;
		
	}
	
	public class Asset implements Serializable {
		
		public BD buyDetail;
		
	}
	
	public class BD implements Serializable {
		
		public String status;
		
		public String time;
		
		public Buy buy;
		
	}
	
	public class Buy implements Serializable {
		
		public String money;
		
		public String sign;
		
	}
	
}
