/*
 * A popup window whose only member hands the context to PopupWindow's constructor.
 */
package com.melvivel.client.weidget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 城市选择弹出框
 */
public class SelectCityMenu extends PopupWindow {

	public SelectCityMenu(Context context) {
		super(context);
	}

}
