/*
 * Builds a full-screen popup from the wait layout over a half-transparent black backdrop, with its
 * root view sending clicks to the given listener.
 */
package com.melvivel.client.weidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvivel.client.R;

/**
 * 等待提示框
 */
public class WaitMenu extends PopupWindow {

	private View mMenuView;

	public WaitMenu(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.menu_wait, null);
		// The listener sits on the whole root view, so any tap inside the popup reaches it.
		mMenuView.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 等待时不能点掉
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		// 0x80000000 is black with alpha 0x80, about half opacity, dimming the screen behind.
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

}
