/*
 * Holds the news-page response: status fields plus data carrying a list of items, each with a
 * picture URL, id, title, abstract and issue time.
 */
package com.melvivel.client.data;

import java.util.List;

/**
 * 资讯页
 * 
 */
public class InformationInfo {

	public String code;
	
	public String status;
	
	public String msg;
	
	public Data data;
	
	public class Data {
		
		public List<NL> newsList;
		
	}
	
	public class NL {
		
		public String littlePicturesUrl;
		
		public String newsId;
		
		public String title;
		
		public String abstracts;
		
		public String issueTime;
		
	}
	
}
