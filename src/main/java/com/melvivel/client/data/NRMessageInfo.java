/*
 * Holds a name and code pair; the no-argument constructor leaves both fields null.
 */
package com.melvivel.client.data;

import java.io.Serializable;

/** 牛人理财信息 */
public class NRMessageInfo implements Serializable{
	public String name;
	public String code;

	public NRMessageInfo() {
		super();
	}

	public NRMessageInfo(String name, String code) {
		this.name = name;
		this.code = code;
	}

}
