/*
 * Holds the earnings-history response: data, then asset, has a summary with total earnings and a
 * list of EH entries, each a date with its earnings. Both amounts use TE, a money string with a
 * separate sign string.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 持仓页历史收益详情
 * 
 */
public class DayEarningsInfo implements Serializable{
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable{
		
		public Asset asset;
		
	}
	
	public class Asset implements Serializable {
		
		public Summary summary;
		
		public List<EH> earningsHistory;
		
	}
	
	public class Summary implements Serializable {
		
		public TE totalEarnings;
		
	}
	
	public class TE implements Serializable {
		
		public String money;
		
		public String sign;
		
	}
	
	public class EH implements Serializable {
		
		public String date;
		
		public TE earnings;
	}
	
}
