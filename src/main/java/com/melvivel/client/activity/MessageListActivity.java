package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.MessageListInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ListItemUtils;
import com.melvivel.client.utils.LogUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 消息列表页面
*/
public class MessageListActivity extends HomeBaseActivity {

	private IRAdapter irAdapter;

	private NRAdapter nrAdapter;

	private MessageListInfo mi;

	int i = 0;

	private ListView isReadMessage, noReadMessage;

	private String clientToken;
	private AlertDialog dialog;

	@Override
	@SuppressLint("ResourceAsColor")
	public void initView() {
		setContentView(R.layout.layout_messagelist);
		initTitleBar();
		clientToken = (String) SharedPreferencesUtils.get(
				getApplicationContext(), "clientToken", "");
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("消息列表");
		isReadMessage = (ListView) findViewById(R.id.lv_messagelist_isread);
		noReadMessage = (ListView) findViewById(R.id.lv_messagelist_noread);
		getData();

		isReadMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 已读消息列表item点击跳转
				if ("101".equals(mi.read.get(position).thirdType)) {
					Intent intent = new Intent(MessageListActivity.this,
							OrderActivity.class);
					startActivity(intent);
				} else if ("102".equals(mi.read.get(position).thirdType)) {
					Intent intent = new Intent(MessageListActivity.this,
							OrderActivity.class);
					startActivity(intent);
				} else if ("202".equals(mi.read.get(position).thirdType)) {
					showCertificateDialog("i", position);
				} else if ("203".equals(mi.read.get(position).thirdType)) {
					showCertificateDialog("i", position);
				} else if ("201".equals(mi.read.get(position).thirdType)) {
					showCertificateDialog("i", position);
				} else if ("301".equals(mi.read.get(position).thirdType)) { // 注入详情
					Intent intent = new Intent(MessageListActivity.this,
							InputDetailedActivity.class);
					intent.putExtra("thirdId", mi.read.get(position).thirdId);
					startActivity(intent);
				} else if ("302".equals(mi.read.get(position).thirdType)) { // 转出详情
					Intent intent = new Intent(MessageListActivity.this,
							OutDetailedActivity.class);
					intent.putExtra("thirdId", mi.read.get(position).thirdId);
					startActivity(intent);
				} else if ("303".equals(mi.read.get(position).thirdType)) { // 资产调整
					Intent intent = new Intent(MessageListActivity.this,
							AssetAdjustActivity.class);
					intent.putExtra("thirdId", mi.read.get(position).thirdId);
					startActivity(intent);
				} else if ("304".equals(mi.read.get(position).thirdType)) { // 等级调整
					Intent intent = new Intent(MessageListActivity.this,
							LevelAdjustActivity.class);
					intent.putExtra("thirdId", mi.read.get(position).thirdId);
					startActivity(intent);
				}
			}
		});

		noReadMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 未读消息列表item点击跳转
				readNotification(position);
				Intent um  = new Intent();
				um.setAction("com.melvivel.broadcast.updatemessage");
				sendBroadcast(um);
				if ("101".equals(mi.unread.get(position).thirdType)) {
					Intent intent = new Intent(MessageListActivity.this,
							OrderActivity.class);
					startActivity(intent);
				} else if ("102".equals(mi.unread.get(position).thirdType)) {
					Intent intent = new Intent(MessageListActivity.this,
							OrderActivity.class);
					startActivity(intent);
				} else if ("202".equals(mi.unread.get(position).thirdType)) {
					showCertificateDialog("n", position);
				} else if ("203".equals(mi.unread.get(position).thirdType)) {
					showCertificateDialog("n", position);
				} else if ("201".equals(mi.unread.get(position).thirdType)) {
					showCertificateDialog("n", position);
				} else if ("301".equals(mi.unread.get(position).thirdType)) { // 注入详情
					Intent intent = new Intent(MessageListActivity.this,
							InputDetailedActivity.class);
					intent.putExtra("thirdId", mi.unread.get(position).thirdId);
					startActivity(intent);
				} else if ("302".equals(mi.unread.get(position).thirdType)) { // 转出详情
					Intent intent = new Intent(MessageListActivity.this,
							OutDetailedActivity.class);
					intent.putExtra("thirdId", mi.unread.get(position).thirdId);
					startActivity(intent);
				} else if ("303".equals(mi.unread.get(position).thirdType)) { // 资产调整
					Intent intent = new Intent(MessageListActivity.this,
							AssetAdjustActivity.class);
					intent.putExtra("thirdId", mi.unread.get(position).thirdId);
					startActivity(intent);
				} else if ("304".equals(mi.unread.get(position).thirdType)) { // 等级调整
					Intent intent = new Intent(MessageListActivity.this,
							LevelAdjustActivity.class);
					intent.putExtra("thirdId", mi.unread.get(position).thirdId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 消息列表接口
	 */
	public void getData() {
		String token = (String) SharedPreferencesUtils.get(
				getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		new NetTask(this, "POST", "/api/user/notificationCenter", params,
				new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						LogUtils.e(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String data = jsonObject.getString("data");
							if (jsonObject.getInt("status") == 0) {
								mi = GsonUtil.json2Bean(data,
										MessageListInfo.class);
								setList();
							} else {
								ToastUtils.showLong(MessageListActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 展示列表
	 */
	private void setList() {
		irAdapter = new IRAdapter(MessageListActivity.this, mi.read);
		isReadMessage.setAdapter(irAdapter);
		nrAdapter = new NRAdapter(MessageListActivity.this, mi.unread);
		noReadMessage.setAdapter(nrAdapter);
		ListItemUtils.setListViewHeightBasedOnChildren(isReadMessage);
		ListItemUtils.setListViewHeightBasedOnChildren(noReadMessage);
	}

	/**
	 * 已读通知
	 */
	private void readNotification(int id) {
		String token = (String) SharedPreferencesUtils.get(
				getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("pushNotificationId", mi.unread.get(id).pushNotificationId);
		new NetTask(this, "POST", "/api/user/ReadNotification", params,
				new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						LogUtils.e(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							jsonObject.getString("data");
							if (jsonObject.getInt("status") == 0) {

								getData();
							} else {
								ToastUtils.showLong(MessageListActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 已阅读消息列表适配器
	 */
	private class IRAdapter extends NRListAdapter {

		private List<String> list;
		ViewHolder viewHolder = null;

		public IRAdapter(Context context, List list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_message_isread, null);
				viewHolder.nread = (TextView) convertView
						.findViewById(R.id.tv_messagelist_iread);
				viewHolder.ntime = (TextView) convertView
						.findViewById(R.id.tv_messagelist_itime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nread.setText(mi.read.get(position).text);
			viewHolder.ntime.setText(mi.read.get(position).issueTime);
			return convertView;
		}
	}

	/**
	 * 未阅读 消息列表适配器
	 */
	private class NRAdapter extends NRListAdapter {

		private List<String> list;
		ViewHolder viewHolder = null;

		public NRAdapter(Context context, List list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_message_noread, null);
				viewHolder.nread = (TextView) convertView
						.findViewById(R.id.tv_messagelist_nread);
				viewHolder.ntime = (TextView) convertView
						.findViewById(R.id.tv_messagelist_ntime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nread.setText(mi.unread.get(position).text);
			viewHolder.ntime.setText(mi.unread.get(position).issueTime);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView nread;
		TextView ntime;

		TextView iread;
		TextView itime;
	}

	/**
	 * 证书信息弹出框
	 * 
	 */
	protected void showCertificateDialog(String type, final int i) {

		ToastUtils.showLong(MessageListActivity.this, "进入理财师介绍");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_certificate_infomation, null);
		// 初始化控件

		TextView tv_title = (TextView) view.findViewById(R.id.tv_certficate_title);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_certficate_des);

		tv_title.setText("消息内容");
		if ("i".equals(type)) {
			tv_des.setText(mi.read.get(i).text);
		} else {
			tv_des.setText(mi.unread.get(i).text);
		}
		Button btn_ok = (Button) view.findViewById(R.id.btn_certificate_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();

	}
}
