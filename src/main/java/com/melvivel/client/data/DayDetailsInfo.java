/*
 * Holds a daily earnings breakdown: data, then asset, carries a date, a summary with yesterday's
 * earnings and a list of allocations, each a name with its earnings. One Earnings class, a pair of
 * money and sign strings, serves both places.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 头部收益解密Info
 * 
 */
public class DayDetailsInfo implements Serializable{
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable{
		
		public Asset asset;
		
	}
	
	public class Asset implements Serializable {
		
		public Summary summary;
		
		public String date;
		
		public List<Alloc> alloc;
		
	}
	
	public class Summary implements Serializable {
		
		public Earnings ydayEarnings;
		
	}
	
	public class Alloc implements Serializable {
		
		public String name;
		
		public Earnings earnings;
		
	}
	
	public class Earnings implements Serializable {
		
		public String money;
		
		public String sign;
		
	}
	
}
