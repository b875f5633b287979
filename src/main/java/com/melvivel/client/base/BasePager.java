package com.melvivel.client.base;

import android.content.Context;
import android.view.View;

/**
 * A page of the personal space: the constructor builds its view through initView(), which calls
 * initTitleBar() once the view is inflated.
 */
public abstract class BasePager extends HomeBasePager {

	public BasePager(Context context) {
		super(context);
	}
}
