/*
 * Builds a screen with an apply button that opens PersonInfoActivity and a gallery of three fixed
 * drawables with a row of dot indicators beneath it. initView inflates the layout, wires the
 * button, fills imgList, creates one dot per image and then attaches the gallery. The gallery's
 * selection listener relies on imgList and portImg having the same size, so every selected
 * position maps to a dot, and preSelImgIndex records which dot is currently highlighted.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvivel.client.R;
import com.melvivel.client.activity.PersonInfoActivity;
import com.melvivel.client.adapter.ImgAdapter;
import com.melvivel.client.base.HomeBasePager;
import com.melvivel.client.weidget.MyGallery;

import java.util.ArrayList;

public class BecomeExpertPager extends HomeBasePager {
	protected static final String tag = "BecomeNBPager";
	private Button apply;
	private ArrayList<Integer> imgList;
	private MyGallery gallery = null;
	/**
	 * Index of the dot last given the selected drawable; it starts at 0 and is reset to the plain
	 * look before the next dot is highlighted.
	 */
	private int preSelImgIndex = 0;
	private LinearLayout ll_focus_indicator_container = null;
	private ArrayList<ImageView> portImg;
	private LinearLayout title_bat;

	public BecomeExpertPager(Context context) {
		super(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.layout_becomenr, null);
		initTitleBar();
		txt_title.setText("成为牛人");
		apply = (Button) view.findViewById(R.id.btn_becomenr_apply);
		apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.btn_becomenr_apply:
					Intent itent = new Intent(context, PersonInfoActivity.class);
					// The flag lets startActivity work when context is not an Activity, which
					// Android otherwise rejects.
					itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(itent);

					break;

				default:
					break;
				}
			}
		});

		ll_focus_indicator_container = (LinearLayout) view
				.findViewById(R.id.ll_focus_indicator_container);

		imgList = new ArrayList<Integer>();
		imgList.add(R.drawable.apply_becomenr_bg);
		imgList.add(R.drawable.apply_resuse);
		imgList.add(R.drawable.apply_sucess_commit);
		// Must run after imgList is filled and the indicator container is found, because it makes
		// one dot per list entry and adds each to that container.
		InitFocusIndicatorContainer();
		gallery = (MyGallery) view.findViewById(R.id.pager_becomenr_pager);
		gallery.setAdapter(new ImgAdapter(context, imgList));
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The modulo keeps the index within the dot range; for example position 4 with
				// three images selects dot 1.
				int selImgIndex = position % imgList.size();
				// The previous dot is cleared first, so when the same index is selected again the
				// second call restores its highlight.
				portImg.get(preSelImgIndex).setImageResource(
						R.drawable.ic_focus);
				portImg.get(selImgIndex).setImageResource(
						R.drawable.ic_focus_select);
				preSelImgIndex = selImgIndex;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		return view;
	}

	@Override
	public void initData() {

	}

	private void InitFocusIndicatorContainer() {
		portImg = new ArrayList<ImageView>();
		for (int i = 0; i < imgList.size(); i++) {// 创建指示按钮
			ImageView localImageView = new ImageView(context);
			// Each dot's view id equals its index in portImg.
			localImageView.setId(i);

			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// LinearLayout.LayoutParams takes pixels, so each dot is 24 by 24 pixels whatever the
			// screen density.
			android.widget.LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					24, 24);
			localImageView.setLayoutParams(localLayoutParams);

			localImageView.setPadding(5, 5, 5, 5);
			localImageView.setImageResource(R.drawable.ic_focus);
			portImg.add(localImageView);
			ll_focus_indicator_container.addView(localImageView);
		}
	}

}
