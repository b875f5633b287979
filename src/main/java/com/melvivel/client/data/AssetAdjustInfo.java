/*
 * Holds a rebalancing response for the holdings page: code, status and msg, plus data nesting
 * asset, then adjustWeightDetail, then a time and a list of trades. Each trade has a name, an
 * operation and a quantity, all strings.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 持仓页调仓数据
 * 
 */
public class AssetAdjustInfo implements Serializable{
	/**
	 * 状态码
	 */
	public String code;
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 信息
	 */
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable{
		
		public Asset asset;
		
	}
	
	public class Asset implements Serializable {
		
		public awd adjustWeightDetail;
		
	}
	
	public class awd implements Serializable {
		
		/**
		 * 时间
		 */
		public String time;
		
		public List<Trade> trade;
			
	}
	
	public class Trade implements Serializable {
		
		/**
		 * 名称
		 */
		public String name;
		/**
		 * 操作
		 */
		public String op;
		/**
		 * 变化量
		 */
		public String quantity;
		
	}
	
}
