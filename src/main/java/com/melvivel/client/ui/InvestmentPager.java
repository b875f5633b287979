/*
 * Shows a looping gallery of four fixed images with a row of dot indicators, plus a button that
 * opens the questionnaire activity with a "state" extra of "1". findViewById configures the title
 * bar, builds the dots, and then attaches the adapter and a selection listener that moves the
 * highlight between dots. It also calls initData, which POSTs to evaluatingFigure and, on status
 * 0, parses the whole response into ci; otherwise it shows the server's message.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvivel.client.R;
import com.melvivel.client.activity.CPQActivity;
import com.melvivel.client.adapter.ImgAdapter;
import com.melvivel.client.base.HomeBasePager;
import com.melvivel.client.data.CPQInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.MyGallery;
import com.melvivel.client.weidget.UpdateMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentPager extends HomeBasePager implements View.OnClickListener {

	private Button commit;
	private MyGallery gallery;
	private UpdateMenu updateMenu;
	private ArrayList<Integer> imgList;
	private LinearLayout container;
	private ArrayList<ImageView> portImg;
	/**
	 * Index of the dot currently highlighted; it starts at 0, matching the first image.
	 */
	private int preSelImgIndex = 0;

	private CPQInfo ci;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public InvestmentPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_investment, null);
		initTitleBar();
		findViewById();
		return view;
	}

	/**
	 * Forwards the loop flag to the gallery, which only exists after initView has run.
	 */
	public void setGallerLoop(boolean b) {
		gallery.setGallerLoop(b);
	}

	/**
	 * 实例化控件
	 */
	private void findViewById() {
		txt_title.setText("私人投顾");
		tv_update.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);
		btn_letter.setVisibility(View.INVISIBLE);
		commit = (Button) view.findViewById(R.id.btn_investment_commit);
		commit.setOnClickListener(this);
		container = (LinearLayout) view
				.findViewById(R.id.ll_investment_container);
		// 图片上方实例
		imgList = new ArrayList<Integer>();
		imgList.add(R.drawable.wheel1);
		imgList.add(R.drawable.wheel2);
		imgList.add(R.drawable.wheel3);
		imgList.add(R.drawable.wheel4);

		// The dots are created before the gallery's listener is attached because onItemSelected
		// indexes into portImg.
		this.InitFocusIndicatorContainer();// 底部小点图片
		gallery = (MyGallery) view.findViewById(R.id.pager_investment_pager);//图片
		gallery.setAdapter(new ImgAdapter(context, imgList));
		gallery.setFocusable(false);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Folds a looping gallery position back onto the four images; position 9 gives 9 %
				// 4 = 1, so the second dot lights and the previously lit dot is reset.
				position = position % imgList.size();
				portImg.get(preSelImgIndex).setImageResource(
						R.drawable.point_oval);
				portImg.get(position).setImageResource(
						R.drawable.point_oval_select);
				preSelImgIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		tv_update.setOnClickListener(this);
		// 获取数据
		this.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击提交风控
		case R.id.btn_investment_commit:
			Intent intent = new Intent(context, CPQActivity.class);
			// Marks this launch with state "1" for CPQActivity, while InvestPager's menu opens the
			// same activity without the extra.
			intent.putExtra("state", "1");
			context.startActivity(intent);
			break;
		}
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		new NetTask(context, "POST", "/api/risk/evaluatingFigure",
				params, new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								// The whole response, not only its "data" field, is mapped onto
								// CPQInfo.
								ci = GsonUtil.json2Bean(response, CPQInfo.class);
								setParams();
							} else {
								ToastUtils.showLong(context,
										jsonObject.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void setParams() {
	}
	
	public void getType() {
	}

	private void InitFocusIndicatorContainer() {
		portImg = new ArrayList<ImageView>();
		for (int i = 0; i < imgList.size(); i++) {
			ImageView imageView = new ImageView(context);
			// Each dot's id is its position in the row, from 0 to 3.
			imageView.setId(i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Fixed 24×24 layout size in pixels with 5-pixel padding; every dot starts unselected.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);
			imageView.setLayoutParams(params);
			imageView.setPadding(5, 5, 5, 5);
			imageView.setImageResource(R.drawable.point_oval);
			portImg.add(imageView);
			container.addView(imageView);
		}
	}

}
