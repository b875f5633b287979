/*
 * Holds a province name and code; the no-argument constructor leaves both fields null.
 */
package com.melvivel.client.data;

import java.io.Serializable;

/**
 * 省份名和编码
 * 
 */
public class CityInfo implements Serializable {
	
	public String name;
	
	public String code;
	
	public CityInfo() {
		super();
	}
	
	public CityInfo(String name,String code) {
		this.name = name;
		this.code = code;
	}

}
