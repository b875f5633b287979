/*
 * Holds a risk-level rebalance response: data, then asset, then changeRiskDetail gives the from
 * and to risk, a time and a list of trades. Each trade is a name, operation and quantity string.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 力度调仓
 * 
 */
public class LevelAdjustInfo implements Serializable{
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable{
		
		public Asset asset;
		
	}
	
	public class Asset implements Serializable {
		
		public CRD changeRiskDetail;
		
	}
	
	public class CRD implements Serializable {
		
		public String fromRisk;
		
		public String toRisk;
		
		public String time;
		
		public List<Trade> trade;
		
	}
	
	public class Trade implements Serializable {
		
		public String name;
		
		public String op;
		
		public String quantity;
		
	}
	
}
