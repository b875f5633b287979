/*
 * Builds a full-width popup from the update menu layout whose three option views share the one
 * listener passed in, so that listener tells them apart by view id.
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
 * 更新配置弹出菜单：手动调整、重新测评、取消
 */
public class UpdateMenu extends PopupWindow {

	private View mMenuView;

	public UpdateMenu(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the layout root's size attributes are not applied; the width
		// and height set below decide the size.
		mMenuView = inflater.inflate(R.layout.menu_update, null);
		mMenuView.findViewById(R.id.tv_update_manual).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.tv_update_again).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.tv_update_cancel).setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background drawable set, the popup is dismissed
		// by a tap outside it or by Back; the fully transparent ColorDrawable is there only to
		// supply that background.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

}
