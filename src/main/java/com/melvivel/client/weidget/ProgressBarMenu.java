/*
 * A PopupWindow built from a context, with no content, size or behaviour of its own set.
 */
package com.melvivel.client.weidget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 进度条弹出框
 */
public class ProgressBarMenu extends PopupWindow {

	public ProgressBarMenu(Context context) {
		super(context);
	}

}
