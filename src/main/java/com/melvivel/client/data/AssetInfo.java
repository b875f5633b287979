/*
 * Holds the holdings-page response as public string fields: status fields plus data, then asset.
 * Asset carries a summary of total assets, total earnings and yesterday's earnings, a list of
 * allocations with their explanations and fund info, and an earnings history. Each amount is a
 * money string with a separate sign string.
 */
package com.melvivel.client.data;

import java.util.List;

/**
 * 持仓页Info
 *
 */
public class AssetInfo {
	
	/**
	 * 状态码
	 */
	public String code;
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 消息
	 */
	public String msg;
	
	public Data data;
	
	public class Data {
		
		public Asset asset;
		
	}
	
	public class Asset {
		
		public Summary summary;
		
		/**
		 * 账户仓位情况
		 */
		public List<Alloc> alloc;
		
		/**
		 * 历史收益数据
		 */
		public List<EH> earningsHistory;
		
	}
	
	/**
	 * Each of the three figures has its own class with an identical money and sign pair, so they
	 * are not interchangeable as types.
	 */
	public class Summary {
		
		/**
		 * 资产总额
		 */
		public TotalMeans totalMeans;
		
		/**
		 * 总收益
		 */
		public TotalEarnings totalEarnings;
		
		/**
		 * 昨日收益
		 */
		public YdayEarnings ydayEarnings;

	}
	
	public class TotalMeans {
		
		/**
		 * 资产总金额
		 */
		public String money;
		/**
		 * 资产符号
		 */
		public String sign;
		
	}
	
	public class TotalEarnings {
		
		/**
		 * 总收益金额
		 */
		public String money;
		/**
		 * 总收益符号
		 */
		public String sign;
		
	}

	public class YdayEarnings {
		
		/**
		 * 昨日收益金额
		 */
		public String money;
		/**
		 * 昨日收益符号
		 */
		public String sign;
		
	}
	
	public class YE {
		
		public String money;
		
		public String sign;
		
	}
	
	public class Alloc {
		
		/**
		 * 仓位名称
		 */
		public String name;
		/**
		 * 仓位权重
		 */
		public String weight;
		/**
		 * 仓位颜色
		 */
		public String color;
		/**
		 * 具体价格
		 */
		public String quatity;
		
		/**
		 * 仓位资产
		 */
		public Means means;
		/**
		 * 专有名词标题
		 */
		public String question;
		/**
		 * 专有名词解释
		 */
		public String explain;
		
		/**
		 * 仓位收益
		 */
		public Earnings earnings;
		
		/**
		 * 基金详细信息
		 */
		public List<InfoList> infoList;
		/**
		 * 基金类型
		 */
		public String type;
		
	}
	
	
	public class InfoList {
		
		/**
		 * 基金标题
		 */
		public String title;
		/**
		 * 基金详细解释说明
		 */
		public String text;
		
	}
	
	public class Means {
		
		/**
		 * 仓位金额
		 */
		public String money;
		/**
		 * 仓位符号
		 */
		public String sign;
		
	}
	
	public class Earnings {
		
		/**
		 * 仓位收益金额
		 */
		public String money;
		/**
		 * 仓位收益符号
		 */
		public String sign;
		
	}
	
	/**
	 * EH reuses Earnings, so each daily history entry has the same money and sign shape as an
	 * allocation's earnings.
	 */
	public class EH {
		
		/**
		 * 日期
		 */
		public String date;
		
		/**
		 * 每日收益
		 */
		public Earnings earnings;
		
	}
	
}
