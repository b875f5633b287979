/*
 * Holds a product-list response whose data is itself a list; each entry is a status, name, col and
 * balance string.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

/**
 * 产品列表info
 *
 */
public class BuyoutInfo implements Serializable{
	
	public String code;
	
	public String status;
	
	public String msg;
	
	public List<Data> data;
	
	public class Data implements Serializable{
		
		public String status;
		public String name;
		public String col;
		public String balance;
	}
}
