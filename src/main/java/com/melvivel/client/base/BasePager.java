package com.melvivel.client.base;

import android.content.Context;
import android.view.View;

/**
 * A page of the personal space: the constructor builds its view through initView(), which calls
 * initTitleBar() once the view is inflated. The host calls onDestroy() when it is destroyed.
 */
public abstract class BasePager extends HomeBasePager {

	public BasePager(Context context) {
		super(context);
	}

	/** Lets go of what initView registered. */
	public abstract void onDestroy();
}
