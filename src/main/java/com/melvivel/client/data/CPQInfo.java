/*
 * Holds a Q&A response whose data carries only a list of picture URL strings.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 智能问答
 *
 */
public class CPQInfo implements Serializable{
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data implements Serializable {
		
		public List<String> picUrl;
		
	}
	
}
