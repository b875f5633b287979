/*
 * Main tabbed screen with three pages in a non-swipe pager, chosen by a radio group. onCreate
 * registers a receiver for the configuration broadcast, sets the push click handler, then posts to
 * /api/risk/wealthDoc; the response decides whether the middle page is InvestPager or
 * InvestmentPager and calls LoadData to build all pages. Each later configuration broadcast
 * repeats that request and rebuilds the pager. The InvestmentPager gallery loop is switched off on
 * pause and on other tabs, and on again on restart and on the middle tab.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBasePager;
import com.melvivel.client.base.adapter.NRPagerAdapter;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.ui.AssetPager;
import com.melvivel.client.ui.FindPager;
import com.melvivel.client.ui.InvestPager;
import com.melvivel.client.ui.InvestmentPager;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.NonSlipViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity{
	public final static String tag = "HomeActivity";
	private NonSlipViewPager content;
	private PushAgent mPushAgent;
	private String picturePath;
	private MyPagerAdapter pagerAdapter;
	private ClientApplication app;
	private RadioGroup RG;
	/**
	 * 1 selects InvestPager for the middle tab and any other value selects InvestmentPager; set by
	 * getType's response and stored under "type".
	 */
	private int type;
	/**
	 * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
	 * press always shows the hint.
	 */
	private long exitTime;
	private List<HomeBasePager> pagerList;
	private UPReceiver up;
	private IntentFilter filter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_home);
		up = new UPReceiver();
		app = (ClientApplication) getApplication();
		// Paired with unregisterReceiver in onDestroy; each broadcast reruns getType.
		registerReceiver(up, new IntentFilter("com.melvivel.broadcast.configuration"));
		getUMParams();
		FindViewById();
		// pagerList stays null until this response arrives, which changeGallerState checks for.
		getType();
		
	}
	public void FindViewById() {
		content = (NonSlipViewPager) findViewById(R.id.layout_home_content);
		RG = (RadioGroup) findViewById(R.id.HomeActivity_RG);
	}
	/*
	 * 根据当前页启动或者禁用轮播效果
	 * @param loop 为true 启动， false 禁用
	 * */
	private void changeGallerState(boolean loop) {
		// Before the first response there are no pages, so lifecycle calls do nothing.
		if (pagerList == null) {
			return;
		}
		// Index 1 is the middle tab; with type 1 it holds an InvestPager, so nothing is toggled.
		HomeBasePager pager = pagerList.get(1);
		if (pager instanceof InvestmentPager) {
			InvestmentPager tmp = (InvestmentPager) pager;
			tmp.setGallerLoop(loop);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		changeGallerState(false);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		changeGallerState(true);
	}
	/**
	 * Runs from getType's callback, once per response; each call replaces the page list, adapter
	 * and checked listener and returns to the middle tab.
	 */
	public void LoadData() {
			pagerList = new ArrayList<HomeBasePager>();
			pagerList.clear();
			pagerList.add(new AssetPager(this));
			SharedPreferencesUtils.put(getApplicationContext(), "type", type);
			if (1 == type) {
				pagerList.add(new InvestPager(this));
			} else {
				pagerList.add(new InvestmentPager(this));
			}
			pagerList.add(new FindPager(this));
			pagerAdapter = new MyPagerAdapter(this, pagerList);
			content.setAdapter(pagerAdapter);
			RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {

					case R.id.rb_home_asset:
						content.setCurrentItem(0, false);
						MobclickAgent.onEvent(HomeActivity.this, "asset");
						changeGallerState(false);
						break;
					case R.id.rb_home_investment:
						content.setCurrentItem(1, false);
						MobclickAgent.onEvent(HomeActivity.this, "investment");
						changeGallerState(true);
						break;
					// The title broadcast goes out before the pager switches to the find page.
					case R.id.rb_home_find:
						Intent intent = new Intent();
						intent.setAction("com.melvivel.broadcast.title");
						sendBroadcast(intent);
						content.setCurrentItem(2, false);
						MobclickAgent.onEvent(HomeActivity.this, "find");
						changeGallerState(false);
						break;
					}
				}
			});
			// Checking the middle radio button fires the listener above, which starts the gallery
			// loop, but only when that button was not already checked.
			content.setCurrentItem(1);
			((RadioButton) RG.getChildAt(1)).setChecked(true);
	}

	/**
	 * ViewPager适配器类
	 * 
	 * 
	 */
	class MyPagerAdapter extends NRPagerAdapter<HomeBasePager> {

		public MyPagerAdapter(Context c, List<HomeBasePager> PagerList) {
			super(c, PagerList);
		}

		/**
		 * Number of upcoming getItemPosition calls that answer POSITION_NONE; notifyDataSetChanged
		 * sets it to the page count, so with 3 pages the next 3 calls force the pager to rebuild
		 * each page.
		 */
		private int mChildCount = 0;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerList.get(position).getRootView());
			return pagerList.get(position).getRootView();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses within 1000 ms exit: presses at 5000 and 5600 ms differ by 600, so the
			// second one finishes and ends the process.
			if ((System.currentTimeMillis() - exitTime) > 1000) {
				ToastUtils.showLong(HomeActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// The back key is consumed in both branches, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getType() {

		Map<String, String> params = new HashMap<String, String>();

		new NetTask(this, "POST", "/api/risk/wealthDoc", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {

				// Status 0 gives type 1, any other status gives type 0, and a parse error also
				// gives type 0; every path then calls LoadData.
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The value is thrown away; the call only makes a response without "data"
					// throw and take the catch path.
					jsonObject.getString("data");
					if (jsonObject.getInt("status") == 0) {
						type = 1;
						LoadData();
					} else {
						type = 0;
						LoadData();
					}
					// Code 10001 clears the stored token after the pages are built.
					if (10001 == jsonObject.getInt("code")) {
						clearToken();
					}						
				} catch (JSONException e) {
					e.printStackTrace();
					type = 0;
					LoadData();
				}
			}
		});

	}

	private void clearToken() {
		// An empty token is the same value readers such as LevelAdjustActivity get when no token
		// is stored.
		SharedPreferencesUtils.put(getApplicationContext(), "token", "");
	}
	private void getUMParams() {
		mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		// A tapped push with a custom action opens LoginActivity.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {

				Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(up);
	}
	
	private class UPReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			getType();
			
		}
		
	}
}
