/*
 * Shows a swipeable gallery of three fixed drawables with a row of dot indicators under it, and an
 * apply button that opens PersonInfoActivity. initView builds the image list, creates one dot per
 * image, then attaches the adapter and a selection listener that moves the highlighted dot as the
 * gallery position changes.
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

public class TestPager extends HomeBasePager {
	protected static final String tag = "BecomeNBPager";
	private MyGallery gallery = null;
	private int preSelImgIndex = 0;
	private ArrayList<Integer> imgList;
	private LinearLayout ll_focus_indicator_container = null;
	private ArrayList<ImageView> portImg;
	private LinearLayout title_bat;
	private Button apply;

	public TestPager(Context context) {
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
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		ll_focus_indicator_container = (LinearLayout) view
				.findViewById(R.id.ll_focus_indicator_container);
		
		imgList = new ArrayList<Integer>();
		imgList.add(R.drawable.apply_becomenr_bg);
		imgList.add(R.drawable.apply_resuse);
		imgList.add(R.drawable.apply_sucess_commit);


		// Must come after imgList is filled, since its size sets the dot count, and before the
		// gallery listener, whose callback indexes portImg.
		InitFocusIndicatorContainer();
		gallery = (MyGallery) view.findViewById(R.id.pager_becomenr_pager);
		gallery.setAdapter(new ImgAdapter(context, imgList));
		gallery.setFocusable(true);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selIndex, long arg3) {
				// Folds the gallery position into 0..size-1: with three images, position 7 selects
				// dot 1.
				selIndex %= imgList.size();
				// Resets the last highlighted dot before marking the new one; preSelImgIndex
				// starts at 0, so the first selection clears dot 0.
				portImg.get(preSelImgIndex).setImageResource(
						R.drawable.ic_focus);
				portImg.get(selIndex).setImageResource(
						R.drawable.ic_focus_select);
				preSelImgIndex = selIndex;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * Adds one 24x24-pixel dot per image in list order, each with its index as id and the
	 * unselected drawable, so portImg.get(i) is the dot for image i.
	 */
	private void InitFocusIndicatorContainer() {
		portImg = new ArrayList<ImageView>();
		for (int i = 0; i < imgList.size(); i++) {
			ImageView localImageView = new ImageView(context);
			localImageView.setId(i);
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(5, 5, 5, 5);
			localImageView.setImageResource(R.drawable.ic_focus);
			portImg.add(localImageView);
			ll_focus_indicator_container.addView(localImageView);
		}
	}

}
