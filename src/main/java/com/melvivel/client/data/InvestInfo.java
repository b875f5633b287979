/*
 * Holds an investment summary: a level, two text lines, pointMoney, fixed and floating parts each
 * with text, money and balance, and three string lists under line. Every value is a string, so any
 * arithmetic needs parsing first.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 头部收益解密Info
 * 
 */
public class InvestInfo implements Serializable{
	
	public String level;
	
	public String text1;
	
	public String text2;
	
	public String pointMoney;

	public Fixed fixed;
	
	public Floating floating;
	
	public Line line;
	
	public class Fixed implements Serializable {
		
		public String text;
		
		public String money;
		
		public String balance;
		
	}
	
	public class Floating implements Serializable {
		
		public String text;
		
		public String money;
		
		public String balance;
		
	}
	
	public class Line implements Serializable {
		
		public List<String> line1;
		
		public List<String> line2;
		
		public List<String> line3;
		
	}
	
}
