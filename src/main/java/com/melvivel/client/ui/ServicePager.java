/*
 * Shows the user's service orders in a pager with two sections, consult and expert, each holding
 * an image-text list and a phone list. initView inflates the layout, finds and wires the views,
 * registers a broadcast receiver and posts order-list requests. Type "0" replies fill the consult
 * lists and are stored on the application object. The item click handlers and load-more paging
 * read them back from there. Type "1" replies fill only the expert lists. Pull-to-refresh and
 * load-more send the same requests for the selected section, and a Handler message stops the
 * consult lists' indicators after a reply.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.ConsultingSucessActivity;
import com.melvivel.client.activity.EvaluationActivity;
import com.melvivel.client.activity.WaitOPActivity;
import com.melvivel.client.activity.WaitPPActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BasePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.data.OnlineOrderInfo;
import com.melvivel.client.data.PhoneOrderInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class ServicePager extends BasePager implements View.OnClickListener, XListView.IXListViewListener {
	protected static final String	tag				= "myservicepager";
	/**
	 * initView and the two section buttons always set these two flags as opposites. btnclick reads
	 * select_expert to choose the visible panel, and onRefresh and onLoadMore read select_consult
	 * to choose type "0" or "1".
	 */
	private boolean					select_expert;																											// 选择专家
	private boolean					select_consult;																										// 选择咨询
	private RelativeLayout			noOderExp;																												// 没有专家列表提示的的RelativeLayout
	private RelativeLayout			noOderCon;																												// 没有咨询列表提示的的RelativeLayout
	private XListView				imageText;
	private Button					btn_phone;																											// 电话按钮
	private Button					btn_imageText;																										// 图文按钮
	private LinearLayout			btn_select;																											// 专家和咨询按钮
	private Button					btn_phone_expert;																									// 专家电话按钮
	private Button					orderscon;
	private Button					ordersexp;
	private Button					btn_imageText_expert;																								// 专家图文按钮
	private Button					btn_expert;																											// 专家按钮
	private Button					btn_consult;																											// 咨询按钮
	private FrameLayout				fl_Content;																											// 咨询帧布局
	private FrameLayout				fl_content_expert;																									// 专家帧布局
	private RelativeLayout			consultinfo;	
	private RelativeLayout			expertinfo;	
	private XListView				lv_imagetext_expert;
	private XListView				lv_phone_expert;
	private XListView				phone;
	private List<String>			list;																												// 模拟的数据源
	private lineAdapter				la;
	private onlineAdapter			OL;
	private phoneAdapter			PA;
	/**
	 * Each request clears this, and its reply callback parses into it and reads it within the same
	 * call.
	 */
	private OnlineOrderInfo			onlineOrderInfo;
	private PhoneOrderInfo			phoneOrderInfo;
	private ClientApplication		app;
	/**
	 * The click handlers point this at the app-held list that the adapter shows, while a type "0"
	 * reply points it at just the page it received.
	 */
	private List<OnlineOrderInfo.onlineData>	onlineList;																// 在线咨询列表
	private List<PhoneOrderInfo.phoneData>		phoneList;																// 电话咨询列表
	private List<BasePager>			pagerList;
	/**
	 * Reloaded from preferences before each list request, falling back to its previous value when
	 * no token is stored.
	 */
	private String					token;
	/**
	 * Read once in initView; the broadcast receiver uses it again to decide whether to request the
	 * type "1" lists.
	 */
	private String userType;
	private Receiver receiver;

	public ServicePager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		// The consult section starts selected, and the btnclick call inside findViewById relies on
		// these flags to show the consult panel.
		select_expert = false;
		select_consult = true;
		app = (ClientApplication) context.getApplicationContext();
		// Every lookup below goes through this inflated view, so it has to exist before
		// findViewById runs.
		view = View.inflate(context, R.layout.layout_nrservice, null);
		// Each call to initView registers a new receiver, released by onDestroy. A broadcast whose
		// "msg" extra is "mypageradapter_notify" reloads the lists the same way this method does.
		context.registerReceiver(receiver = new Receiver(), new IntentFilter("com.melvivel.broadcast"));
		initTitleBar();
		// Must run before setOnClickListener, which attaches listeners to the buttons and layouts
		// found here.
		findViewById();
		setOnClickListener();
		// The title text is hidden and the expert/consult switch is shown instead.
		txt_title.setVisibility(View.INVISIBLE);
		btn_select.setVisibility(View.VISIBLE);
		//获取客户端用户类型
		token = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "token", "");
		userType = (String) SharedPreferencesUtils.get(context, "userType", "");
		// The type "1" lists are requested only for this user type, and type "0" is always
		// requested. The type "1" replies fill the expert lists, the type "0" ones the consult
		// lists, in whatever order they arrive.
		if ("理财师用户".equals(userType)) {
			// 理财师才加载专家图文/专家电话
			onlineLoadData(false, "1", "");
			phoneLoadData(false, "1", "");
		}
		// An empty lastId asks for the first page, and false replaces any list held on the
		// application object.
		onlineLoadData(false, "0", "");
		phoneLoadData(false, "0", "");
		return view;
	}

	/**
	 * 
	 * Description: 控件Id
	 */
	private void findViewById() {
		list = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");
		noOderExp = (RelativeLayout) view.findViewById(R.id.rl_service_nooderexp);
		noOderCon = (RelativeLayout) view.findViewById(R.id.rl_service_noodercon);
		btn_select = (LinearLayout) view.findViewById(R.id.btn_service_select);
		btn_expert = (Button) view.findViewById(R.id.btn_service_expert);
		btn_consult = (Button) view.findViewById(R.id.btn_service_consult);
		// 加载咨询的数据
		consultLoadData();
		// 加载专家的数据
		expertLoadData();
		btnclick();
		// XListView counts its pull header as row 0, so the handlers subtract one from the
		// position: a click on position 1 reads index 0.
		phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Reads the app-held list, which is the list the adapter displays, not only the
				// last page received.
				phoneList = app.getPhoneOrderInfo().data;
				// An empty list makes a click do nothing.
				if (phoneList.size() != 0) {
					String token = (String) SharedPreferencesUtils.get(context, "token", "");
					if ("".equals(token)) {
						ToastUtils.showLong(context, "请先登录账号");
					} else if (phoneList.get(arg2 - 1).status.equals("待支付")) {
						Intent intent = new Intent(context, WaitPPActivity.class);
						// This flag lets startActivity work even when context is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("orderSn", phoneList.get(arg2 - 1).orderSn);
						context.startActivity(intent);
					} else if (phoneList.get(arg2 - 1).status.equals("进行中")) {
						ToastUtils.showLong(context, "进行中");
					} else if (phoneList.get(arg2 - 1).status.equals("待评价")) {
						Intent intent = new Intent(context, EvaluationActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("orderSn", phoneList.get(arg2 - 1).orderSn);
						intent.putExtra("type", "phone");
						context.startActivity(intent);
					} else if (phoneList.get(arg2 - 1).status.equals("已结束")) {
						Intent intent = new Intent(context, ConsultingSucessActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else if (phoneList.get(arg2 - 1).status.equals("已取消")) {
						ToastUtils.showLong(context, "该订单已取消");
					}
				}
			}
		});
		// 设置监听事件
		phone.setXListViewListener(this);
		// Enables the footer that triggers onLoadMore when the list is pulled up.
		phone.setPullLoadEnable(true);
		
		// Follows the same status branches as the phone list, except that an in-progress order
		// calls Dial to open the chat, and evaluation passes type "online".
		imageText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				onlineList = app.getOnlineOrderInfo().data;
				if (onlineList.size() != 0) {
					String token = (String) SharedPreferencesUtils.get(context, "token", "");
					if ("".equals(token)) {
						ToastUtils.showLong(context, "请登录账号后再才看列表");
					} else if (onlineList.get(arg2 - 1).status.equals("待支付")) {
						Intent intent = new Intent(context, WaitOPActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("orderSn", onlineList.get(arg2 - 1).orderSn);
						context.startActivity(intent);
					} else if (onlineList.get(arg2 - 1).status.equals("进行中")) {
						Dial(onlineList.get(arg2 - 1).orderSn);
					} else if (onlineList.get(arg2 - 1).status.equals("已结束")) {
						Intent intent = new Intent(context, ConsultingSucessActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else if (onlineList.get(arg2 - 1).status.equals("待评价")) {
						Intent intent = new Intent(context, EvaluationActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("orderSn", onlineList.get(arg2 - 1).orderSn);
						intent.putExtra("type", "online");
						context.startActivity(intent);
					} else if (onlineList.get(arg2 - 1).status.equals("已取消")) {
						ToastUtils.showLong(context, "该订单状态已取消");
					}
				}
			}
		});
		// 设置监听事件
		imageText.setXListViewListener(this);
		imageText.setPullLoadEnable(true);
	}
	/**
	 * 
	 * Description: 专家界面的控件Id
	 */
	private void expertLoadData() {
		btn_imageText_expert = (Button) view.findViewById(R.id.btn_service_exbutton1);
		btn_phone_expert = (Button) view.findViewById(R.id.btn_service_exbutton2);
		// The image-text button gets its pressed background from the start.
		btn_imageText_expert.setBackgroundResource(R.drawable.btn_nrservice_tuwenpress);
		lv_imagetext_expert = (XListView) view.findViewById(R.id.lv_consultation_expert_imagetext);
		lv_phone_expert = (XListView) view.findViewById(R.id.lv_consultation_expert_phone);
		fl_content_expert = (FrameLayout) view.findViewById(R.id.fl_nrservice_expert_content);	
		expertinfo=(RelativeLayout) view.findViewById(R.id.rl_serviceex_info);
		// The expert panel starts hidden; btnclick shows it when the expert section is selected.
		expertinfo.setVisibility(View.GONE);
	}

	/**
	 * 
	 * Description: 咨询界面的控件Id
	 */
	private void consultLoadData() {
		consultinfo = (RelativeLayout) view.findViewById(R.id.rl_service_info);
		phone = (XListView) view.findViewById(R.id.lv_consultation_phone);
		imageText = (XListView) view.findViewById(R.id.lv_consultation_imagetext);
		fl_Content = (FrameLayout) view.findViewById(R.id.fl_servicecs_content);
		btn_imageText = (Button) view.findViewById(R.id.btn_nrservice_button1);
		btn_imageText.setBackgroundResource(R.drawable.btn_nrservice_tuwenpress);
		btn_phone = (Button) view.findViewById(R.id.btn_nrservice_button2);
		consultinfo.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * Description: 设置监听
	 */
	private void setOnClickListener() {
		// These four buttons share onClick, which dispatches on the view id to show one list of a
		// pair.
		btn_phone.setOnClickListener(this);
		btn_imageText.setOnClickListener(this);
		btn_phone_expert.setOnClickListener(this);
		btn_imageText_expert.setOnClickListener(this);
		btn_expert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				select_expert = true;
				select_consult = false;
				btnclick();
			}
		});
		btn_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				select_expert = false;
				select_consult = true;
				// Only the consult button hides the expert empty-order notice; the expert button
				// leaves both notices as they are.
				noOderExp.setVisibility(View.INVISIBLE);
				btnclick();
			}
		});
		// Records the raw X position on DOWN and passes the horizontal distance to Compare on UP.
		// For example, down at x=300 and up at x=120 gives Compare(-180), a leftward swipe.
		fl_Content.setOnTouchListener(new View.OnTouchListener() {
			private int	startX;
			private int	startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					int newX = (int) event.getRawX();
					Compare(newX - startX);
					break;
				}
				// Returning true claims the gesture on DOWN, which is what makes the later UP
				// event reach this listener.
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_nrservice_button1:
			// 显示咨询图文
			showimageText();
			break;
		case R.id.btn_nrservice_button2:
			// 显示咨询电话
			showphone();
			break;
		case R.id.btn_service_exbutton1:
			// 显示专家图文
			showexpertImageText();
			break;
		case R.id.btn_service_exbutton2:
			// 显示专家电话
			showexpertPhone();
			break;
		}
	}

	@Override
	public void initData() {
	}

	/**
	 * Shows one section panel, hides the other, and swaps the pressed and normal backgrounds of
	 * the two section buttons.
	 */
	public void btnclick() {
		if (select_expert) {
			consultinfo.setVisibility(View.GONE);
			expertinfo.setVisibility(View.VISIBLE);
			btn_expert.setBackgroundResource(R.drawable.btn_expert_press);
			btn_consult.setBackgroundResource(R.drawable.btn_consult);
		} else {
			consultinfo.setVisibility(View.VISIBLE);
			expertinfo.setVisibility(View.GONE);
			btn_expert.setBackgroundResource(R.drawable.btn_expert);
			btn_consult.setBackgroundResource(R.drawable.btn_consult_press);
		}
	}

	/**
	 * 咨询界面左右滑动对比
	 * 
	 * @param dX
	 */
	private void Compare(int dX) {
	}

	/** 显示电话列表 */
	private void showphone() {
		// The consult lists switch with INVISIBLE, which keeps the hidden list's layout space,
		// while the expert lists below use GONE.
		btn_phone.setBackgroundResource(R.drawable.btn_nrservice_phonepress);
		btn_imageText.setBackgroundResource(R.drawable.btn_nrservice_tuwen);
		phone.setVisibility(View.VISIBLE);
		imageText.setVisibility(View.INVISIBLE);
	}

	/** 显示图文列表 */
	private void showimageText() {
		btn_phone.setBackgroundResource(R.drawable.btn_nrservice_phone);
		btn_imageText.setBackgroundResource(R.drawable.btn_nrservice_tuwenpress);
		phone.setVisibility(View.INVISIBLE);
		imageText.setVisibility(View.VISIBLE);
	}

	/** 显示专家图文列表 */
	private void showexpertImageText() {
		lv_imagetext_expert.setVisibility(View.VISIBLE);
		lv_phone_expert.setVisibility(View.GONE);
		btn_phone_expert.setBackgroundResource(R.drawable.btn_nrservice_phone);
		btn_imageText_expert.setBackgroundResource(R.drawable.btn_nrservice_tuwenpress);
	}

	/** 显示专家电话列表 */
	private void showexpertPhone() {
		btn_phone_expert.setBackgroundResource(R.drawable.btn_nrservice_phonepress);
		btn_imageText_expert.setBackgroundResource(R.drawable.btn_nrservice_tuwen);
		lv_imagetext_expert.setVisibility(View.GONE);
		lv_phone_expert.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除逻辑
	 */
	private void delete(String text) {
	}

	/**
	 * 置顶
	 */
	private void open(String text) {
	}
	/**
	 * Description: 将dp转化成为px
	 */
	private int dp2px(int dp) {
		//公式 px = dp * (dpi/160)；
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  
			      context.getResources().getDisplayMetrics());  
	}

	/**
	 * Caches a row's five text views as the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {

		TextView	userName;															// 用户姓名
		TextView	problem;															// 用户提问
		TextView	time;																// 留言发送的时间
		TextView	state;																// 状态
		TextView	price;																// 价格
	}

	private class lineAdapter extends NRListAdapter {
		private List<String>	list;
		private ViewHolder		viewHolder	= null;

		public lineAdapter(Context context, List list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and their holder is cached, but no text is set from the list.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_consultation_line, null);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_consultation_name);
				viewHolder.problem = (TextView) convertView.findViewById(R.id.tv_consultation_problem);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_consultation_time);
				viewHolder.state = (TextView) convertView.findViewById(R.id.tv_consultation_state);
				viewHolder.price = (TextView) convertView.findViewById(R.id.tv_consultation_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}
	}

	/**
	 * 在线图文的适配器
	 * 
	 */
	private class onlineAdapter extends NRListAdapter {
		private List<OnlineOrderInfo.onlineData>	list;
		private ViewHolder			viewHolder	= null;

		public onlineAdapter(Context context, List list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_consultation_timage, null);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_consultation_name);
				viewHolder.problem = (TextView) convertView.findViewById(R.id.tv_consultation_problem);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_consultation_time);
				viewHolder.state = (TextView) convertView.findViewById(R.id.tv_consultation_state);
				viewHolder.price = (TextView) convertView.findViewById(R.id.tv_consultation_price);
				// The price line is the amount plus "/次", so an orderMoney of 50 shows "50/次".
				viewHolder.price.setText(list.get(position).orderMoney + "/次");
				viewHolder.state.setText(list.get(position).status);
				viewHolder.time.setText(list.get(position).time);
				viewHolder.userName.setText(list.get(position).fpName);
				viewHolder.problem.setText("订单号：" + list.get(position).orderId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// These lines run for new and recycled rows alike, so they decide what is shown: the
			// name becomes userName and the order line orderSn, replacing the fpName and orderId
			// set just above.
			viewHolder.price.setText(list.get(position).orderMoney + "/次");
			viewHolder.state.setText(list.get(position).status);
			viewHolder.time.setText(list.get(position).time);
			viewHolder.userName.setText(list.get(position).userName);
			viewHolder.problem.setText("订单号：" + list.get(position).orderSn);

			return convertView;
		}
	}

	/**
	 * 电话的适配器
	 * 
	 */
	private class phoneAdapter extends NRListAdapter {
		private List<PhoneOrderInfo.phoneData>	list;
		private ViewHolder		viewHolder	= null;

		public phoneAdapter(Context context, List list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_consultation_phone, null);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_consultation_name);
				viewHolder.problem = (TextView) convertView.findViewById(R.id.tv_consultation_problem);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_consultation_time);
				viewHolder.state = (TextView) convertView.findViewById(R.id.tv_consultation_state);
				viewHolder.price = (TextView) convertView.findViewById(R.id.tv_consultation_price);
				// Filled as in onlineAdapter; the lines after the branch overwrite these fields
				// for every row.
				viewHolder.price.setText(list.get(position).orderMoney + "/次");
				viewHolder.state.setText(list.get(position).status);
				viewHolder.time.setText(list.get(position).time);
				viewHolder.userName.setText(list.get(position).fpName);
				viewHolder.problem.setText("订单号：" + list.get(position).orderId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Run for every row, so the displayed name is userName and the order line is orderSn.
			viewHolder.price.setText(list.get(position).orderMoney + "/次");
			viewHolder.state.setText(list.get(position).status);
			viewHolder.time.setText(list.get(position).time);
			viewHolder.userName.setText(list.get(position).userName);
			viewHolder.problem.setText("订单号：" + list.get(position).orderSn);

			return convertView;
		}
	}

	/**
	 * 获取在线咨询列表
	 */
	private void onlineLoadData(final boolean b, final String type, String lastId) {
		// b selects append (true) or replace (false); lastId is the last loaded orderId, or empty
		// for the first page.
		onlineOrderInfo = null;
		Map<String, String> params = new HashMap<String, String>();
		token = (String) SharedPreferencesUtils.get(context, "token", token);
		params.put("lastId", lastId);
		params.put("token", token);
		params.put("type", type);
		// NetTask posts the parameters to the order-list path and hands the raw response text to
		// getResponse.
		new NetTask(context, "POST", "/api/im/orderList", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int stauts = jsonObject.getInt("status");
					// Status 0 means success; any other status shows the server's "msg" text and
					// stops the indicators. A parse failure only prints the stack trace and leaves
					// the current list as it was.
					if (stauts == 0) {
						onlineOrderInfo = GsonUtil.json2Bean(response, OnlineOrderInfo.class);
						// Type "1" (the adviser's own orders) goes to the expert list alone; the
						// app-held list and the consult list, which its clicks read, keep type "0".
						if ("1".equals(type)) {
							lv_imagetext_expert.setAdapter(new onlineAdapter(context, onlineOrderInfo.data));
							// Returning here skips the handler message, so a type "1" reply does
							// not stop the consult lists' indicators.
							return;
						}
						// Appending extends the list the current adapter already holds; replacing
						// swaps in the whole parsed object, so earlier pages are dropped.
						if (b) {
							app.getOnlineOrderInfo().data.addAll(onlineOrderInfo.data);
						} else {
							app.setOnlineOrderInfo(null);
							app.setOnlineOrderInfo(onlineOrderInfo);
						}
						onlineList = onlineOrderInfo.data;
						// A new adapter is created over the app-held list on every reply.
						OL = new onlineAdapter(context, app.getOnlineOrderInfo().data);
						imageText.setAdapter(OL);
						if (b) {
							// With the header at position 0, selecting position size lands on the
							// last data row: after appending to 20 items it selects row 20, the
							// newest entry.
							imageText.setSelection(app.getOnlineOrderInfo().data.size());
						}
						// A successful reply stops the indicators after a two-second delay, while
						// an error status stops them at once.
						handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.showLong(context, msg);
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}	
	/**
	 * 获取电话咨询列表
	 */
	private void phoneLoadData(final boolean b, final String type, String lastId) {
		// Mirrors onlineLoadData against the phone order path, with the same append, replace and
		// type rules.
		phoneOrderInfo = null;
		token = (String) SharedPreferencesUtils.get(context, "token", token);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("lastId", lastId);
		params.put("token", token);
		new NetTask(context, "POST", "/api/tel/orderList", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					int stauts = jsonObject.getInt("status");
					if (stauts == 0) {
						phoneOrderInfo = GsonUtil.json2Bean(response, PhoneOrderInfo.class);
						// Type "1" goes to the expert list alone, as in the online list.
						if ("1".equals(type)) {
							lv_phone_expert.setAdapter(new phoneAdapter(context, phoneOrderInfo.data));
							return;
						}
						if (b) {
							app.getPhoneOrderInfo().data.addAll(phoneOrderInfo.data);
						} else {
							// Replacing swaps in the new object directly, so a load that is not an
							// append keeps only the newest page.
							app.setPhoneOrderInfo(phoneOrderInfo);
						}
						phoneList = phoneOrderInfo.data;
						PA = new phoneAdapter(context, app.getPhoneOrderInfo().data);
						phone.setAdapter(PA);
						if (b) {
							// Scrolls to the last data row after an append, as in the online list.
							phone.setSelection(app.getPhoneOrderInfo().data.size());
						}
						handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.showLong(context, msg);
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every message, delayed or not, runs onLoad. With two replies per refresh, it can run once
	 * for each.
	 */
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									onLoad();
								};
							};

	@Override
	public void onRefresh() {
		// Both lists of the selected section reload from the first page. In the expert section the
		// replies go only to the expert adapters and stop no indicators.
		if (select_consult) {
			phoneLoadData(false, "0", "");
			onlineLoadData(false, "0", "");
		}else{
			phoneLoadData(false, "1", "");
			onlineLoadData(false, "1", "");
		}
	}

	@Override
	public void onLoadMore() {
		// The last loaded entry's orderId becomes lastId for the next page. A list with no order
		// loaded (none yet, or a failed first load) is asked for its first page instead.
		boolean online = app.getOnlineOrderInfo() != null && !app.getOnlineOrderInfo().data.isEmpty();
		boolean tel = app.getPhoneOrderInfo() != null && !app.getPhoneOrderInfo().data.isEmpty();
		// Both branches take lastId and the append flag from the app-held lists, which only type
		// "0" replies fill. For example, a last entry with orderId 1024 sends lastId "1024".
		if (select_consult) {
			onlineLoadData(online, "0", online ? app
					.getOnlineOrderInfo().data.get(app.getOnlineOrderInfo().data.size() - 1).orderId
					+ "" : "");
			phoneLoadData(tel, "0", tel ? app
					.getPhoneOrderInfo().data.get(app.getPhoneOrderInfo().data.size() - 1).orderId
					+ "" : "");
		}else{
			onlineLoadData(online, "1", online ? app
					.getOnlineOrderInfo().data.get(app.getOnlineOrderInfo().data.size() - 1).orderId
					+ "" : "");
			phoneLoadData(tel, "1", tel ? app
					.getPhoneOrderInfo().data.get(app.getPhoneOrderInfo().data.size() - 1).orderId
					+ "" : "");
		}
	}

	/**
	 * stop refresh or loadmore
	 */
	private void onLoad() {
		// Only the two consult lists are stopped here, and each is stamped with the current time
		// as its last refresh.
		phone.stopRefresh();
		phone.stopLoadMore();
		phone.setRefreshTime(getTime());
		imageText.stopRefresh();
		imageText.stopLoadMore();
		imageText.setRefreshTime(getTime());
	}

	/**
	 * 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		Date date = new Date();
		// Builds a new formatter on each call and returns local time as year-month-day with
		// 24-hour hours, minutes and seconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * 获取聊天信息并进入聊天界面
	 */
	private void Dial(final String orderSn) {
		// Reads the token fresh from preferences, sending an empty string when none is stored.
		String token = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderSn", orderSn);
		params.put("token", token);
		new NetTask(context, "POST", "/api/im/chat", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						// The data field is read as a string and parsed again, so it must hold a
						// JSON object. A missing key throws, the catch below handles it, and no
						// chat opens.
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("fpPhoto", data.getString("photoUrl"));
						intent.putExtra("hxName", data.getString("hxName"));
						ToastUtils.showLong(context, data.getString("hxName"));
						intent.putExtra("question", data.getString("question"));
						intent.putExtra("orderSn", orderSn);
						// Passes the adviser photo, chat name, question and orderSn to
						// ChatActivity.
						context.startActivity(intent);
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.showLong(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/** Lets go of the receiver that initView registered. */
	@Override
	public void onDestroy() {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so this call needs a preceding initView.
		context.unregisterReceiver(receiver);
	}

	/**
	 * Receives every broadcast with the action registered in initView and acts only on the
	 * matching msg extra.
	 */
	private class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String msg=intent.getStringExtra("msg");
			// A broadcast without the extra gives null here, and calling equals on the constant
			// handles that, so such broadcasts are ignored.
			if("mypageradapter_notify".equals(msg)){
				System.out.println("我的服务接收到了消息");
				// Uses the user type stored by initView, so the type "1" lists reload only for the
				// same user type that requested them there.
				if("理财师用户".equals(userType)){
					// 理财师才加载专家图文/专家电话
					onlineLoadData(false, "1", "");
					phoneLoadData(false, "1", "");
				}
				onlineLoadData(false, "0", "");
				phoneLoadData(false, "0", "");
			}
		}
		
	}

}
