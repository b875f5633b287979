/*
 * Home tab that shows the user's risk profile above two swipeable sub-pages, and lets the user
 * refresh that profile. initView reads the stored clientToken, sets up the title bar, views and
 * tab cursor, then fires two independent requests. One goes to /api/risk/wealthInfo and the other
 * to /api/risk/wealthDoc; each stores its result on ClientApplication and calls judge, which
 * builds the pages and fills the labels once both values are present there. The update menu either
 * starts CPQActivity or, through manualData, posts level 8 to /api/risk/wealthChange. It then
 * stores the new profile and, after a two-second handler delay, closes the wait menu and opens
 * SetRiskActivity.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.CPQActivity;
import com.melvivel.client.activity.HomeActivity;
import com.melvivel.client.activity.SetRiskActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBasePager;
import com.melvivel.client.data.InvestInfo;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.LogUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.UpdateMenu;
import com.melvivel.client.weidget.WaitMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestInfoPager extends HomeBasePager implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView title1, title2;
	private ImageView imageView;
	private List<View> lists;
	private Matrix matrix; // 图片的矩阵
	private Bitmap cursor; // 原始图片
	private int offSet; // 初始滑动位置
	private InvestInfoPagerAdapter adapter;
	/**
	 * Pixel width of the cursor bitmap; together with offSet it gives the distance between the two
	 * tab positions.
	 */
	private int bmWidth;
	private Animation animation;
	/**
	 * Index of the selected page, updated by onPageSelected.
	 */
	private int currentItem;
	private TextView type;
	private TextView yield;
	private TextView grade;
	private RelativeLayout bg_investinfo;
	private RelativeLayout content;
	private RelativeLayout loading;
	private ClientApplication app;
	/**
	 * Read once in initView and sent with the wealthChange request.
	 */
	private String clientToken;
	private UpdateMenu updateMenu;
	private InvestInfo investInfo;
	private WaitMenu waitMenu;

	public InvestInfoPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_investinfo, null);
		app = (ClientApplication) context.getApplicationContext();
		clientToken = (String) SharedPreferencesUtils.get(
				context.getApplicationContext(), "clientToken", "");
		// Order matters: the title bar fields are used by findViewById, which assigns viewPager
		// and the titles that initData and btnclick dereference. The requests start last, so their
		// callbacks find every view in place.
		initTitleBar();
		findViewById();
		initData();
		getAllData();
		return view;
	}

	private void findViewById() {
		txt_title.setText("私人投顾");
		tv_update.setVisibility(View.VISIBLE);
		lists = new ArrayList<View>();
		matrix = new Matrix();
		btn_letter.setVisibility(View.VISIBLE);// 显示留言按钮
		btn_left.setVisibility(View.GONE);// 隐藏返回按钮

		title1 = (TextView) view.findViewById(R.id.tv_investinfo_title1);
		title2 = (TextView) view.findViewById(R.id.tv_investinfo_title2);
		imageView = (ImageView) view.findViewById(R.id.iv_investinfo_cursor);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager_investinfo);
		grade = (TextView) view.findViewById(R.id.tv_investinfo_grade);
		type = (TextView) view.findViewById(R.id.tv_investinfo_type);
		yield = (TextView) view.findViewById(R.id.tv_invest_yield);
		content = (RelativeLayout) view
				.findViewById(R.id.rl_investinfo_content);
		loading = (RelativeLayout) view.findViewById(R.id.rl_investinfo_loading);
		// The loading panel stays up and the content stays hidden until setParams swaps them.
		loading.setVisibility(View.VISIBLE);
		content.setVisibility(View.INVISIBLE);
		bg_investinfo = (RelativeLayout) view.findViewById(R.id.rl_investinfo);
		initeCursor();
		tv_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only R.id.txt_home_update is acted on; any other id falls through.
		switch (v.getId()) {
		case R.id.txt_home_update:
			MobclickAgent.onEvent(context, "Update");
			showUpdateMenu();
			break;

		default:
			break;
		}
	}

	private void showUpdateMenu() {
		// The cast requires the pager's context to be a HomeActivity, otherwise a
		// ClassCastException is thrown.
		updateMenu = new UpdateMenu((HomeActivity) context, itemsOnClick);
		updateMenu.showAtLocation((View) view.findViewById(R.id.pager_investment),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu is dismissed before the choice is handled, so every branch, cancel
			// included, closes it.
			updateMenu.dismiss();
			switch (v.getId()) {
			case R.id.tv_update_manual:
				manualData();
				break;
			case R.id.tv_update_again:
				Intent intent = new Intent(context, CPQActivity.class);
				context.startActivity(intent);
				break;
			case R.id.tv_update_cancel:
				LogUtils.i("点击了取消");
				break;
			default:
				break;
			}
		}
	};

	// 等待请求设置页面
	public void manualData() {
		waitMenu = new WaitMenu((HomeActivity) context, openOnClick);
		waitMenu.showAtLocation((View) view.findViewById(R.id.pager_investment),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 显示等待菜单并发起请求，为计算中
		Map<String, String> params1 = new HashMap<String, String>();
		// The requested level is fixed at "8" whatever the current profile is.
		params1.put("level", "8");
		params1.put("clientToken", clientToken);
		new NetTask(context, "POST", "/api/risk/wealthChange", params1,
				new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// data and msg are read before status, so a reply missing either key
							// lands in the catch, which closes the wait menu with a toast.
							String data = json.getString("data");
							String msg = json.getString("msg");
							int status = json.getInt("status");
							if (status == 0) {
								SetRiskInfo setRiskInfo = GsonUtil.json2Bean(
										data, SetRiskInfo.class);
								app.setSetRiskInfo(setRiskInfo);
								System.out
										.println("setRiskinfo...coloer."
												+ app.getSetRiskInfo().planList
														.get(0).color);
								// Success does not close the wait menu here; the delayed handler
								// message closes it.
								waiting();
							} else {
								// Both failure paths close the wait menu themselves, since no
								// handler message is sent for them.
								waitMenu.dismiss();
								ToastUtils.showLong(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							waitMenu.dismiss();
							ToastUtils.showLong(context, "请求出错，请稍后重试");
						}
					}
				});
	}

	// 打开设置页面
	public void openSetRisk() {
		Intent intent = new Intent(context, SetRiskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/*
	 * 开线程，延迟两秒后通过handler打开设置页面
	 */
	private void waiting() {
		new Thread() {
			public void run() {
				try {
					// The handler was created with the looper of the thread that built this pager,
					// so handleMessage runs on that thread, not on this one, 2000 ms later.
					handler.sendEmptyMessageDelayed(0, 2000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	// 等待菜单的点击事件
	private View.OnClickListener openOnClick = new View.OnClickListener() {
		// Taps on the wait menu do nothing, so only the handler or a failed reply closes it.
		@Override
		public void onClick(View v) {
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The wait menu is closed before SetRiskActivity starts, so it does not stay over the
			// new screen.
			waitMenu.dismiss();
			openSetRisk();
		}
	};

	@Override
	public void initData() {
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					// One tab step is offSet * 2 + bmWidth. With a 1080 px screen and a 200 px
					// cursor, offSet is 170 and the step is 540, so the cursor slides between x=0
					// and x=540 relative to its start.
					animation = new TranslateAnimation(offSet * 2 + bmWidth,
							0, 0, 0);
					title1.setTextColor(Color.parseColor("#7c7eb1"));
					title2.setTextColor(Color.parseColor("#ff585858"));
					break;
				case 1:
					animation = new TranslateAnimation(0, offSet * 2 + bmWidth,
							0, 0);
					title2.setTextColor(Color.parseColor("#7c7eb1"));
					title1.setTextColor(Color.parseColor("#ff585858"));
					break;

				default:
					break;
				}
				currentItem = arg0;
				animation.setDuration(150); // 设置动画的播放时长
				// Fill-after keeps the cursor at the animation's end point instead of snapping
				// back.
				animation.setFillAfter(true);
				imageView.startAnimation(animation); // 执行动画效果

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		};
		viewPager.setOnPageChangeListener(onPageChangeListener);

		btnclick();
	}

	public void btnclick() {
		title1.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "investtitle1");
				viewPager.setCurrentItem(0);
				title1.setTextColor(Color.parseColor("#7c7eb1"));
				title2.setTextColor(Color.parseColor("#ff585858"));
			}
		});

		title2.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "investtitle2");
				viewPager.setCurrentItem(1);
				title2.setTextColor(Color.parseColor("#7c7eb1"));
				title1.setTextColor(Color.parseColor("#ff585858"));
			}
		});
		// Selects page 0 before any adapter is set; the pages are attached later by setParams.
		viewPager.setCurrentItem(0);// 用来选择那个导航页
	}

	private void initeCursor() {
		cursor = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.line_invest); // 游标图片资源
		bmWidth = cursor.getWidth(); // 当前图片的宽度
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		/* DisplayMetrics 是一个描述普通信息的结构，例如应用程序的宽、高、密度等等。 */
		int screenW = dm.widthPixels; // 获取分辨率的宽度

		// Centers the cursor in the first half of the screen: (1080 - 2 * 200) / 4 = 170 leaves
		// 170 px on each side of a 200 px cursor within 540 px.
		offSet = (screenW - bmWidth * 2) / 4;

		matrix.setTranslate(offSet, 0);
		// 开始的时候把游标图片向右移动到初始位置
		imageView.setImageMatrix(matrix);

		currentItem = 0;
	}

	/**
	 * ViewPager 的适配器
	 */

	class InvestInfoPagerAdapter extends PagerAdapter {
		List<View> viewLists;

		public InvestInfoPagerAdapter(List<View> lists) {
			viewLists = lists;
		}

		// 返回要滑动的VIew的个数
		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key returned by instantiateItem is the page view itself, so identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		/**
		 * 这个方法用来实例化页卡
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			// Each page is inserted at child index 0 and the same view is returned as its key.
			return viewLists.get(position);
		}

	}

	/*
	 * 两份数据都获取到后再进行布局
	 */
	private void judge() {
		// Layout proceeds only when both ClientApplication values are non-null; whichever reply
		// arrives first does nothing here.
		if (null == app.getSetRiskInfo() || null == app.getInvestInfo()) {

		} else {
			setParams();
		}
	};

	private void getAllData() {
		getparameterData();
		getlevelData();
	}

	/*
	 * 为所有的参数设置值
	 */
	private void setParams() {
		// Page order must match the tabs: index 0 for title1, index 1 for title2. judge may pass
		// on both answers, so the pages are built on the first pass only.
		if (lists.isEmpty()) {
			// Both replies may reach setParams, so the guard keeps the list at exactly two pages;
			// index 0 pairs with title1 and index 1 with title2.
			lists.add(new SchemePager(context).getRootView());
			lists.add(new ProfitPager(context).getRootView());
		}

		// A new adapter is attached on each call, over the same list.
		adapter = new InvestInfoPagerAdapter(lists);
		viewPager.setAdapter(adapter);
		type.setText(app.getSetRiskInfo().risk.userRiskType);
		yield.setText(app.getSetRiskInfo().risk.income);
		grade.setText(app.getSetRiskInfo().risk.riskLevel);
		loading.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		// 根据级别动态设置背景
		if ("保守型".equals(app.getSetRiskInfo().risk.userRiskType)) {
			bg_investinfo.setBackgroundResource(R.drawable.bg_blue);
		} else if ("稳健型".equals(app.getSetRiskInfo().risk.userRiskType)) {
			bg_investinfo.setBackgroundResource(R.drawable.bg_green);
		} else if ("进取型".equals(app.getSetRiskInfo().risk.userRiskType)) {

		} else if ("激进型".equals(app.getSetRiskInfo().risk.userRiskType)) {

		}

	}

	/*
	 * 获取私人投顾界面级别一级参数设置
	 */
	private void getparameterData() {
		Map<String, String> params = new HashMap<String, String>();
		new NetTask(context, "POST", "/api/risk/wealthInfo", params,
				new NetworkHelper.CallBack() {
					@Override
					public void getResponse(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// data is read before status, so a reply without data lands in the
							// catch, which only prints the trace and leaves the loading panel
							// showing.
							String data = json.getString("data");
							int status = json.getInt("status");
							if (status == 0) {
								SetRiskInfo setRiskInfo = GsonUtil.json2Bean(
										data, SetRiskInfo.class);
								app.setSetRiskInfo(setRiskInfo);
								judge();
							} else {
								// A non-zero status shows a generic toast, and judge is never
								// reached from this reply.
								ToastUtils.showLong(context, "请求出错，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * 获取私人投顾界面一级参数设置
	 */
	private void getlevelData() {
		Map<String, String> params = new HashMap<String, String>();
		new NetTask(context, "POST", "/api/risk/wealthDoc", params,
				new NetworkHelper.CallBack() {
					@Override
					public void getResponse(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String data = json.getString("data");

							int status = json.getInt("status");
							if (status == 0) {
								investInfo = GsonUtil.json2Bean(data,
										InvestInfo.class);
								// Stored both on the field and on ClientApplication; judge checks
								// only the ClientApplication copy.
								app.setInvestInfo(investInfo);
								System.out.println("私人投顾...获取等级" + result);
								judge();
							} else {
								ToastUtils.showLong(context, "请求出错，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
