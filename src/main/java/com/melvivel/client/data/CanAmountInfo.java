/*
 * Holds the total-asset response, nesting data, asset, summary and totalMeans; totalMeans is typed
 * Earnings, a pair of money and sign strings.
 */
package com.melvivel.client.data;

import java.io.Serializable;

/**
 * 资产页获取总资产数
 */
public class CanAmountInfo implements Serializable {
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable{
		
		public Asset asset;
		
	}
	
	public class Asset implements Serializable {
		
		public Summary summary;
		
	}
	
	public class Summary implements Serializable {
		
		public Earnings totalMeans;
		
	}
	
	public class Earnings implements Serializable {
		
		public String money;
		
		public String sign;
		
	}
	
}
