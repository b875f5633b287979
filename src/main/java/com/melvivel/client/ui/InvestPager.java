/*
 * Builds the investment-adviser page of the home screen and fills it once two server answers have
 * arrived. initView inflates the layout, ties a broadcast receiver to the view's window
 * attachment, finds the widgets and then sends two POST requests, to wealthInfo and wealthDoc.
 * Each callback stores its parsed object on the shared ClientApplication and calls judge(). Once
 * the application holds both objects, setParams swaps the loading panel for the content, writes
 * the risk fields and colours the header. The two title tabs swap one shared container, SP,
 * between a scheme view and a curve view built from the raw wealthDoc body. The update menu either
 * re-fetches wealthInfo and, 2 s later, opens the risk-setting screen, or opens the questionnaire
 * activity.
 */
package com.melvivel.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public class InvestPager extends HomeBasePager implements View.OnClickListener {

	private ImageView imageView;
	private int offSet;
	private int currentItem;// 当前页面
	private int bmWidth;// 图片宽度
	private Matrix matrix;
	private Bitmap cursor;
	private Animation animation;
	private ViewPager viewPager; // 页卡内容
	private InvestInfoPagerAdapter adapter;
	private List<View> lists;
	private ImageView scheme_cursor, profit_cursor;
	private TextView title1,title2;// 头标
	private RelativeLayout scheme_title,profit_title;
	private RelativeLayout pager_profit;
	private RelativeLayout pager_scheme;

	private String clientToken;
	private ClientApplication app;
	private WaitMenu waitMenu;
	private TextView divider1;
	private TextView divider2;
	private RelativeLayout bg_investinfo;
	private ScrollView sv_invView;
	/**
	 * Root view of SchemePager, built only in setParams, so it stays null until both data sets
	 * have been received.
	 */
	private View SchemaPager;

	private RelativeLayout loading;
	private RelativeLayout content;
	private TextView grade;
	private TextView type;
	private TextView yield;
	private InvestInfo investInfo;
	/**
	 * Holds the view of the selected tab; showScheme and showProfit each clear it before adding
	 * their own view.
	 */
	private LinearLayout SP;
	/**
	 * The full wealthDoc response body, not just its "data" field; it is handed to CurvePager
	 * whenever the profit tab is clicked, and it is null until that response comes in.
	 */
	private String jsData;
	private View profit;
	private UpdateMenu updateMenu;

	public InvestPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_invest, null);
		app = (ClientApplication) context.getApplicationContext();
		// Reads the stored client token, falling back to an empty string when none has been saved.
		clientToken = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "clientToken", "");

		// Any broadcast with this action puts the page back into its loading state and re-sends
		// both requests. The receiver is registered while the page's view is in the window and
		// released when the home pager removes it, so a dropped or rebuilt page answers no more.
		final OLReceiver receiver = new OLReceiver();
		final IntentFilter intentFilter = new IntentFilter(
				"com.melvivel.broadcast.ol");
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				context.registerReceiver(receiver, intentFilter);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				context.unregisterReceiver(receiver);
			}
		});
		// findViewById sets text and visibility on title-bar widgets inherited from the base
		// pager, so it runs after initTitleBar. The requests are sent last because their callbacks
		// write into the views found here.
		initTitleBar();
		findViewById();
		initData();
		getAllData();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		txt_title.setText("私人投顾");
		tv_update.setVisibility(View.INVISIBLE);
		lists = new ArrayList<View>();
		matrix = new Matrix();
		btn_letter.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		grade = (TextView) view.findViewById(R.id.tv_investinfo_grade);
		type = (TextView) view.findViewById(R.id.tv_investinfo_type);
		yield = (TextView) view.findViewById(R.id.tv_invest_yield);
		content = (RelativeLayout) view
				.findViewById(R.id.rl_investinfo_content);
		loading = (RelativeLayout) view
				.findViewById(R.id.rl_investinfo_loading);
		// The page starts in its loading state; setParams reverses these two visibilities once
		// both data objects are present.
		loading.setVisibility(View.VISIBLE);
		content.setVisibility(View.INVISIBLE);
		bg_investinfo = (RelativeLayout) view
				.findViewById(R.id.rl_investinfo);
		divider1 = (TextView) view.findViewById(R.id.view_investinfo_divder1);
		SP = (LinearLayout) view.findViewById(R.id.ll_invest_content);

		//收益和配置初始化
		profit_title = (RelativeLayout) view
				.findViewById(R.id.rl_profit_title);
		scheme_title = (RelativeLayout) view
				.findViewById(R.id.rl_scheme_title);
		profit_title.setOnClickListener(this);
		scheme_title.setOnClickListener(this);

		title1 = (TextView) view.findViewById(R.id.tv_scheme_title1);
		title2 = (TextView) view.findViewById(R.id.tv_profit_title);
		scheme_cursor = (ImageView) view.findViewById(R.id.iv_scheme_cursor);
		profit_cursor = (ImageView) view.findViewById(R.id.iv_profit_cursor);
		
		sv_invView = (ScrollView) view.findViewById(R.id.sv_invest);
		// The update button gets its listener here but was made invisible above; it only becomes
		// clickable after setParams shows it.
		tv_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_home_update:
			showUpdateMenu();
			break;
		case R.id.rl_scheme_title://配置
			showScheme();
			break;
		case R.id.rl_profit_title://收益
			// A fresh curve view is built on every profit-tab click, so it always reflects the
			// latest jsData.
			profit = new CurvePager(context,jsData).getRootView();
			showProfit();
			break;
		default:
			break;
		}
	}
	// 显示Menu
		private void showUpdateMenu() {
			// A new menu is created on each click and stored in updateMenu, which itemsOnClick
			// uses to dismiss the menu that is showing.
			updateMenu = new UpdateMenu((HomeActivity) context, itemsOnClick);
			// 显示窗口
			updateMenu.showAtLocation(
					(View) this.view.findViewById(R.id.pager_investment), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	// 收益
	private void showProfit() {
		// Clearing first keeps exactly one tab view in SP, which lets the same profit or scheme
		// view be added again on a later click.
		SP.removeAllViews();
		SP.addView(profit);
		title1.setTextColor(context.getResources().getColor(R.color.home_gray));
		title2.setTextColor(context.getResources().getColor(R.color.home_blue));
		scheme_cursor.setVisibility(View.INVISIBLE);
		profit_cursor.setVisibility(View.VISIBLE);
	}

	// 配置
	private void showScheme() {
		SP.removeAllViews();
		SP.addView(SchemaPager);
		title1.setTextColor(context.getResources().getColor(R.color.home_blue));
		title2.setTextColor(context.getResources().getColor(R.color.home_gray));	
		scheme_cursor.setVisibility(View.VISIBLE);
		profit_cursor.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 手动更新数据
	 */
	public void manualData() {
		// The wait popup stays up until a failed response dismisses it or the delayed handler
		// message fires. Unlike getparameterData, a successful answer only updates the application
		// object and does not call judge(), so the page's own fields stay unchanged.
		waitMenu = new WaitMenu((HomeActivity) context, openOnClick);
		// 显示窗口
		waitMenu.showAtLocation(
				(View) this.view.findViewById(R.id.pager_investment), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		Map<String, String> params = new HashMap<String, String>();
		new NetTask(context, "POST", "/api/risk/wealthInfo",
				params, new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String data = jsonObject.getString("data");
							// "data" is read before status is checked. A response without "data"
							// throws JSONException; like a non-zero status it closes the wait popup
							// with a toast.
							if (jsonObject.getInt("status") == 0) {
								SetRiskInfo setRiskInfo = GsonUtil.json2Bean(data,
										SetRiskInfo.class);
								app.setSetRiskInfo(setRiskInfo);
								// 等待2s
								waiting();
							} else {
								waitMenu.dismiss();
								ToastUtils.showLong(context, "请求出错，请稍后重试");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							waitMenu.dismiss();
							ToastUtils.showLong(context, "请求出错，请稍后重试");
						}

					}
				});
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this page. It ignores the message content: any message closes the wait popup and
	 * opens the risk-setting screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			waitMenu.dismiss();
			openSetRisk();
		}
	};
	/**
	 * The menu is dismissed before any branch runs, and each choice records its own analytics
	 * event. "Manual" re-fetches, "again" opens the questionnaire, and "cancel" only logs.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			updateMenu.dismiss();
			switch (v.getId()) {
			case R.id.tv_update_manual:
				MobclickAgent.onEvent(context, "InvestPager_Manual_Update");
				manualData();
				break;
			case R.id.tv_update_again:
				MobclickAgent.onEvent(context, "InvestPager_again_configuration");
				Intent intent = new Intent(context, CPQActivity.class);
				context.startActivity(intent);
				break;
			case R.id.tv_update_cancel:
				MobclickAgent.onEvent(context, "InvestPager_cancel");
				LogUtils.i("点击了取消");
				break;
			}

		}

	};

	/**
	 * Reached through the handler, 2 s after a successful manual update.
	 */
	public void openSetRisk() {
		Intent intent = new Intent(context, SetRiskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The thread only posts a delayed message and ends at once; the 2000 ms wait is counted by the
	 * handler, not by sleeping.
	 */
	private void waiting() {
		new Thread() {
			public void run() {
				try {
					// 2秒后关闭等待框并打开风险设置
					handler.sendEmptyMessageDelayed(0, 2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Serves a fixed list of views. instantiateItem returns the view itself as the page key, which
	 * is why isViewFromObject compares by identity.
	 */
	class InvestInfoPagerAdapter extends PagerAdapter {

		List<View> viewLists;

		public InvestInfoPagerAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}
	}

	private View.OnClickListener openOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private void judge() {
		// Called from both request callbacks, and the check reads the application object rather
		// than this page. If wealthInfo answers first, nothing happens until wealthDoc arrives,
		// and the second callback fills the page. If an earlier load left one object on the
		// application, the first callback alone is enough.
		if (app.getSetRiskInfo() != null && app.getInvestInfo() != null) {
			setParams();

		}
	}

	private void setParams() {
		tv_update.setVisibility(View.VISIBLE);
		// Scrolls back to the top each time the page is filled, for example after a
		// broadcast-triggered reload.
		sv_invView.smoothScrollTo(0, 0);
		// The scheme view is rebuilt on each fill so it shows the new data, and showScheme then
		// makes the scheme tab the selected one.
		SchemaPager = new SchemePager(context).getRootView();
		showScheme();
		type.setText(app.getSetRiskInfo().risk.userRiskType);
		yield.setText(app.getSetRiskInfo().risk.income);
		grade.setText(app.getSetRiskInfo().risk.riskLevel);
		loading.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		// Chooses the header background and divider colour by an exact match on the risk-type
		// string among five values. For example, "稳健型" selects type_steadiness with #258d78. Any
		// other value leaves the previous background and colour in place.
		if ("保守型".equals(app.getSetRiskInfo().risk.userRiskType)) {
			bg_investinfo.setBackgroundResource(R.drawable.bg_blue);
			divider1.setBackgroundColor(Color.parseColor("#217a86"));
		} else if ("稳健型".equals(app.getSetRiskInfo().risk.userRiskType)) {
			bg_investinfo.setBackgroundResource(R.drawable.type_steadiness);
			divider1.setBackgroundColor(Color.parseColor("#258d78"));
		} else if ("进取型".equals(app.getSetRiskInfo().risk.userRiskType)) {
			bg_investinfo.setBackgroundResource(R.drawable.type_aggressive);
			divider1.setBackgroundColor(Color.parseColor("#ba5f1c"));
		} else if ("激进型".equals(app.getSetRiskInfo().risk.userRiskType)) {
			bg_investinfo.setBackgroundResource(R.drawable.type_radical);
			divider1.setBackgroundColor(Color.parseColor("#ad4d64"));
		} else if ("平衡型".equals(app.getSetRiskInfo().risk.userRiskType)) {
			bg_investinfo.setBackgroundResource(R.drawable.type_balance);
			divider1.setBackgroundColor(Color.parseColor("#2883c2"));
		}

	}

	/**
	 * The two requests are sent back to back and may answer in either order; judge() handles both
	 * orders.
	 */
	private void getAllData() {
		getparameterData();
		getlevelData();
	}

	// 投资顾问参数数据
	private void getparameterData() {

		Map<String, String> params = new HashMap<String, String>();
		new NetTask(context, "POST", "/api/risk/wealthInfo",
				params, new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						try {
							System.out.println("wealthInfo..." + response);

							JSONObject jsonObject = new JSONObject(response);
							// "msg" and "data" are read before the status check, so a response
							// missing either throws JSONException. That exception is only printed,
							// and the page stays in its loading state.
							String msg = jsonObject.getString("msg");
							String data = jsonObject.getString("data");
							if (jsonObject.getInt("status") == 0) {
								SetRiskInfo setRiskInfo = GsonUtil.json2Bean(data,
										SetRiskInfo.class);
								app.setSetRiskInfo(setRiskInfo);
								judge();

							} else {
								ToastUtils.showLong(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	// 投资顾问评级数据
	private void getlevelData() {

		Map<String, String> params = new HashMap<String, String>();
		new NetTask(context, "POST", "/api/risk/wealthDoc",
				params, new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						try {
							LogUtils.i("Doc...." + response);

							// Stored before parsing, so even an error or unparsable response
							// replaces the body the curve view will use.
							jsData = response;
							JSONObject jsonObject = new JSONObject(response);
							String data = jsonObject.getString("data");
							if (jsonObject.getInt("status") == 0) {
								investInfo = GsonUtil.json2Bean(data, InvestInfo.class);
								app.setInvestInfo(investInfo);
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

	private class OLReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loading.setVisibility(View.VISIBLE);
			content.setVisibility(View.INVISIBLE);
			getAllData();
		}

	}

	/**
	 * Left empty; loading is started by getAllData from initView instead.
	 */
	@Override
	public void initData() {
	}
}
