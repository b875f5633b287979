/*
 * Holds a plan detail response: data, then asset, has a summary of rank rate and average monthly
 * and total earnings rates, a weight list, today's operations with previous and new weights, an
 * earnings trend and a fund manager introduction. Every value is a string, and each rate pairs a
 * percent with a separate sign.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

public class PlanInfo implements Serializable {

	public String code;

	public String status;

	public String msg;

	public Data data;

	public class Data implements Serializable {

		public Asset asset;

	}

	public class Asset implements Serializable {

		/**
		 * 概要
		 */
		public Summary summary;

		/**
		 * 权重列表
		 */
		public List<WL> weightList;
		
		/**
		 * 今日操作
		 */
		public List<TO> todayOp;

		/**
		 * 收益走势
		 */
		public ET earningsTrend;
		
		/**
		 * 基金经理介绍
		 */
		public FMI fundManagerIntro;
		
	}
	
	public class Summary implements Serializable {

		/**
		 * 排名比例
		 */
		public String rankRate;

		/**
		 * 月均收益率
		 */
		public SP avgMEarningsRate;

		/**
		 * 总收益率
		 */
		public TER totalEarningsRate;

	}

	public class WL implements Serializable {
		
		/**
		 * 基金名字
		 */
		public String name;
		/**
		 * 所占权重
		 */
		public String weight;

	}
	
	public class TO implements Serializable {
		
		/**
		 * 基金名称
		 */
		public String name;
		/**
		 * 所占权重
		 */
		public String preWeight;
		/**
		 * 基金权重
		 */
		public String weight;
		/**
		 * 基金代码
		 */
		public String code;
		
	}
	
	public class ET implements Serializable {
		
		/**
		 * 基金净值
		 */
		public SH fundHistory;
		/**
		 * 份额变化
		 */
		public SH shareHistory;
		
	}
	
	/**
	 * One SH type serves both the fund net-value history and the share history: a series name plus
	 * a list of points, each holding a value, date and percent.
	 */
	public class SH implements Serializable {
		
		public String name;
		
		public List<LT> list;
		
	}
	
	public class LT implements Serializable {
		
		public String value;
		
		public String date;
		
		public String percent;
		
	}
	
	public class FMI implements Serializable {
		
		public String question;
		
		public String explain;
		
		public List<IL> infoList;
		
	}
	
	public class IL implements Serializable {
		
		public String title;
		
		public String text;
		
	}
	
	public class SP implements Serializable {
		
		/**
		 * 百分比
		 */
		public String percent;
		
		public String sign;
		
	}
	
	/**
	 * TER has the same percent and sign fields as SP but is a separate type, so the two rates
	 * cannot be assigned to each other.
	 */
	public class TER implements Serializable {
		
		/**
		 * 百分比
		 */
		public String percent;
		
		public String sign;
		
	}

}
