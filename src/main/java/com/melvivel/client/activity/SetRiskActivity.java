/*
 * Lets the user move a risk level on a seek bar and preview how each plan's balance splits at that
 * level. It then either asks the server to calculate a wealth plan or, after a put-money step,
 * applies the change on the server. initView loads the shared SetRiskInfo from the application,
 * wires the views and calls setParams, which fills everything from the user's current level. Seek
 * bar moves set the 0-based level that the list adapter and both server requests read. When state
 * is "1", the commit button opens PutMoneyActivity, and a broadcast from that step triggers
 * back(), which posts the change, waits, broadcasts refresh actions and closes the screen.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.BuyoutInfo;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ListItemUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.WaitMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRiskActivity extends HomeBaseActivity implements SeekBar.OnSeekBarChangeListener {

	private LinearLayout ll_type, ll_reduction;
	private Button btn_grade, btn_reduction, commit;
	/**
	 * Gate for onProgressChanged: while it is 0, the next progress callback only increments it
	 * instead of switching to the edited layout; reduction resets it to 0.
	 */
	private int n = 0;
	/**
	 * Seek bar progress divided by 10, so progress 0 to 9 gives 0, 10 to 19 gives 1, and so on.
	 */
	private int type = 0;
	private int level;// 风险等级（从 0 开始）
	private ListView lv_setrisk;
	private WaitMenu waitMenu;

	private List<String> list;
	private NRImageLoader imageLoader;
	private SetRiskAdapter adapter;
	/**
	 * Taken from the "state" intent extra; "1" sends the commit button to the put-money flow, and
	 * any other value, including null, sends it to commit().
	 */
	private String state;

	private SeekBar seekbar;
	private TextView title2, tv_type;

	private SetRiskInfo setRiskInfo;

	private RelativeLayout loading;
	private ProgressBar progress;

	private static final int MSG_NOTIFICATION = 200;
	private ClientApplication app;
	private putMoneyReceiver putmoneyR;

	/**
	 * Receives MSG_NOTIFICATION from loop(); no case acts on it.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			}

		};
	};
	/**
	 * Retry counter for loop(), shared with the threads that loop() starts.
	 */
	int i = 0;

	@SuppressLint("ResourceAsColor") @Override
	public void initView() {
		app = (ClientApplication) getApplication();
		setRiskInfo = app.getSetRiskInfo();
		putmoneyR = new putMoneyReceiver();
		
		// Registered here and unregistered in onDestroy; the receiver calls back(), so a put-money
		// broadcast that arrives while this screen exists applies the risk change.
		registerReceiver(putmoneyR, new IntentFilter("com.melvivel.broadcast.putmoney"));
		

		setContentView(R.layout.layout_setrisk);
		initTitleBar();
		AppManager.getInstance().addActivity(this);
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("调整风险等级");		
		
		
		seekbar = (SeekBar) findViewById(R.id.seekbar_setrisk);
		seekbar.setOnSeekBarChangeListener(this);
		btn_grade = (Button) findViewById(R.id.btn_setrisk_grade_type);
		commit = (Button) findViewById(R.id.btn_setrisk_commit);
		commit.setOnClickListener(this);
		state = getIntent().getStringExtra("state");
		if ("1".equals(state)) {
			commit.setText("马上投资");
		} else {
			commit.setText("确认修改");
		}

		lv_setrisk = (ListView) findViewById(R.id.lv_setrisk);

		loading = (RelativeLayout) findViewById(R.id.rl_setrisk_loading);
		loading.setVisibility(View.GONE);

		title2 = (TextView) findViewById(R.id.tv_setrisk_title2);

		ll_type = (LinearLayout) findViewById(R.id.ll_setrisk_type);
		ll_reduction = (LinearLayout) findViewById(R.id.ll_setrisk_reduction);
		tv_type = (TextView) findViewById(R.id.tv_setrisk_type);
		ll_type.setVisibility(View.VISIBLE);
		ll_reduction.setVisibility(View.GONE);
		btn_reduction = (Button) findViewById(R.id.btn_setrisk_reduction);
		btn_reduction.setOnClickListener(this);

		// Tapping a plan row opens its detail screen, passing only the row position.
		lv_setrisk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(SetRiskActivity.this, "SetRiskActivity_halfDetail");
				Intent intent = new Intent(SetRiskActivity.this, HalfDetailActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// setParams needs the views found above and the setRiskInfo read at the top of this
		// method.
		setParams();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_setrisk_reduction:
			MobclickAgent.onEvent(this, "SetRiskActivity_reduction");
			reduction();
			break;
		case R.id.btn_setrisk_commit:
			MobclickAgent.onEvent(this, "SetRiskActivity_commit");
			if ("1".equals(state)) {
				Intent PM = new Intent(SetRiskActivity.this, PutMoneyActivity.class);
				startActivityForResult(PM, 101);
			} else {
				commit();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Reads the bar's own progress; for example, progress 40 gives type 4, which is shown as
		// grade "5" because grades are displayed 1-based.
		type = seekbar.getProgress() / 10;
		// The first callback after n is 0 only arms the gate, so the setProgress call in setParams
		// or reduction leaves the current-level layout in place.
		if (n == 0) {
			n++;
		} else {
			btn_grade.setText(type + 1 + "");
			level = type;
			ll_type.setVisibility(View.GONE);
			ll_reduction.setVisibility(View.VISIBLE);
			// A new adapter makes every row re-read its balance at the new level, and title2 shows
			// that level's income from riskList, so riskList needs an entry for every reachable
			// level.
			adapter = new SetRiskAdapter(SetRiskActivity.this, setRiskInfo.planList);
			lv_setrisk.setAdapter(adapter);

			title2.setText(setRiskInfo.riskList.get(level).income);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MobclickAgent.onEvent(this, "SetRiskActivity_seekbar");
		
	}

	/**
	 * Polls the application for rate info; if it is present, a MSG_NOTIFICATION is posted to
	 * handler, otherwise a new thread sleeps 500 ms and checks again. With i starting at 0, the
	 * checks at i = 0, 1 and 2 retry, and the check at i = 3 shows an error toast and finishes, so
	 * it gives up after three retries.
	 */
	private void loop() {
		if (((ClientApplication) getApplicationContext()).getRateinfo() != null) {
			Message msg = Message.obtain();
			msg.what = MSG_NOTIFICATION;
			msg.obj = MSG_NOTIFICATION;
			handler.sendMessage(msg);
		} else {
			if (i == 3) {// 获取数据失败
				ToastUtils.showLong(getApplicationContext(), "服务器有问题，请稍后");
				finish();
			} else {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
							i++;
							loop();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}

	}

	/**
	 * 设置参数
	 */
	private void setParams() {
		// riskLevel is a 1-based numeric string; for example, "3" gives level 2 and progress 20,
		// which matches the type = progress / 10 mapping in onProgressChanged.
		level = Integer.parseInt(setRiskInfo.risk.riskLevel) - 1;
		btn_grade.setText(setRiskInfo.risk.riskLevel + "");
		title2.setText(setRiskInfo.risk.income);
		seekbar.setProgress((Integer.parseInt(setRiskInfo.risk.riskLevel) - 1) * 10);
		tv_type.setText(setRiskInfo.risk.userRiskType);
		adapter = new SetRiskAdapter(SetRiskActivity.this, setRiskInfo.planList);
		lv_setrisk.setAdapter(adapter);
		// Sets the list height from its rows, so it has to follow setAdapter.
		ListItemUtils.setListViewHeightBasedOnChildren(lv_setrisk);
	}

	/**
	 * Restores the server's default level and the current-level layout; n is reset first so the
	 * setProgress below is treated like the one in setParams.
	 */
	private void reduction() {
		n = 0;
		level = Integer.parseInt(setRiskInfo.risk.defaultLevel) - 1;
		ll_type.setVisibility(View.VISIBLE);
		ll_reduction.setVisibility(View.GONE);
		btn_grade.setText(setRiskInfo.risk.defaultLevel + "");
		// The income here comes from riskList at the default level, whereas setParams uses
		// risk.income.
		title2.setText(setRiskInfo.riskList.get(level).income);
		seekbar.setProgress((Integer.parseInt(setRiskInfo.risk.defaultLevel) - 1) * 10);
		tv_type.setText(setRiskInfo.risk.userRiskType);
		adapter = new SetRiskAdapter(SetRiskActivity.this, setRiskInfo.planList);
		lv_setrisk.setAdapter(adapter);

	}

	static class ViewHolder {
		TextView projectName, lable1, percent, lable2;
	}

	/**
	 * Binds each plan to a row whose two label views split the width by weight according to the
	 * plan's balance at the current level.
	 */
	public class SetRiskAdapter extends NRListAdapter {

		/**
		 * A single holder reference is shared across getView calls and reassigned on every call
		 * before use.
		 */
		ViewHolder viewHolder = null;

		public SetRiskAdapter(Context context, List<SetRiskInfo.PlanList> fpList) {
			super(context, fpList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_project, null);
				viewHolder = new ViewHolder();
				viewHolder.projectName = (TextView) convertView.findViewById(R.id.tv_project_name);
				viewHolder.lable1 = (TextView) convertView.findViewById(R.id.tv_project_lable1);
				viewHolder.lable2 = (TextView) convertView.findViewById(R.id.tv_project_lable2);
				viewHolder.percent = (TextView) convertView.findViewById(R.id.tv_project_projectpercent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// balance is indexed by the 0-based level, so each plan's list needs an entry for each
			// level.
			String pt = setRiskInfo.planList.get(position).balance.get(level);
			// Drops the last character and truncates the number; for example, "35.5%" gives 35, so
			// lable2 gets weight 35 and lable1 gets weight 65.
			String pt1 = pt.substring(0, pt.length() - 1);
			float weight = Float.parseFloat(pt1);
			int percent = (int) weight;
			int totalpercent = 100 - percent;// 100 减去百分比
			viewHolder.projectName.setText(setRiskInfo.planList.get(position).listName);
			viewHolder.percent.setText(setRiskInfo.planList.get(position).balance.get(level));
			viewHolder.lable1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, totalpercent));
			viewHolder.lable1.setBackgroundColor(Color.parseColor(setRiskInfo.planList.get(position).color));
			viewHolder.lable2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, percent));
			return convertView;
		}

	}

	/**
	 * Asks the server to calculate a plan for the chosen level, sent 1-based; for example, level 2
	 * is sent as "3".
	 */
	private void commit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", level + 1 + "");
		new NetTask(SetRiskActivity.this, "POST", "/api/risk/wealthCal", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException when "data" is absent, so such a response
					// ends in the catch block with no toast.
					jsonObject.getString("data");
					int status = jsonObject.getInt("status");
					if (status == 0) {
						// The whole response, not only its data, is mapped to BuyoutInfo, and the
						// grade and title texts are passed exactly as shown on screen.
						BuyoutInfo buyoutInfo = GsonUtil.json2Bean(response, BuyoutInfo.class);
						Intent intent = new Intent(SetRiskActivity.this, BuyoutActivity.class);
						intent.putExtra("buyoutInfo", buyoutInfo);
						intent.putExtra("type", btn_grade.getText().toString().trim());
						intent.putExtra("title", title2.getText().toString().trim());
						startActivity(intent);
					} else {// 失败
						ToastUtils.showLong(SetRiskActivity.this, "请求出错，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The result for request code 101 from the put-money button is not handled here; its outcome
	 * arrives through putMoneyReceiver.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 用户风险投资改变
	 */

	private void back() {
		// The wait menu is shown before the request, and every branch of the callback dismisses
		// it, either directly or in waiting().
		waitMenu = new WaitMenu(SetRiskActivity.this, itemsOnClick);
		waitMenu.showAtLocation((View) findViewById(R.id.rl_setrisk_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		Map<String, String> params = new HashMap<String, String>();
		params.put("level", level + 1 + "");
		// Applies the new level, sent 1-based as in commit().
		new NetTask(SetRiskActivity.this, "POST", "/api/risk/wealthChange", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					jsonObject.getString("data");
					int status = jsonObject.getInt("status");
					if (status == 0) {
						waiting();
					} else {// 失败
						waitMenu.dismiss();
						ToastUtils.showLong(SetRiskActivity.this, "请求出错，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					waitMenu.dismiss();
					ToastUtils.showLong(SetRiskActivity.this, "请求出错，请稍后重试");
				}
			}
		});
	}

	/**
	 * Sleeps two seconds off the UI thread, then on the UI thread broadcasts two actions,
	 * dismisses the wait menu and finishes; back() must have set waitMenu first.
	 */
	private void waiting() {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setAction("com.melvivel.broadcast.ol");
							SetRiskActivity.this.sendBroadcast(intent);
							
							Intent intent2 = new Intent();
							intent2.setAction("com.melvivel.broadcast.asset");
							SetRiskActivity.this.sendBroadcast(intent2);
							waitMenu.dismiss();
							finish();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * Listens for the put-money action registered in initView, shows a toast and then starts
	 * back().
	 */
	private class putMoneyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			ToastUtils.showLong(getApplicationContext(), "投入金额成功");
			back();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initView.
		unregisterReceiver(putmoneyR);
	}

	/**
	 * Passed to WaitMenu by back(); clicks on its items do nothing.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
}
