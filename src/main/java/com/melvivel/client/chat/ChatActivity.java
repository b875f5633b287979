/*
 * Runs a one-to-one text chat screen on the EaseMob SDK with the peer named by the "hxName" extra,
 * tied to an order number. initView logs in with stored credentials, builds the list, restores
 * rows kept in the application's ChatInfo list, starts a 24-hour countdown and then calls
 * initData. initData registers the incoming-message receiver, sends any "problem" text and wires
 * the send buttons. Sent texts come back through send callbacks and the handler, and received
 * texts through NewMessageBroadcastReceiver, all as rows in entityData. onDestroy writes
 * entityData back into ChatInfo under the peer's id, so addData can restore it on the next visit.
 */
package com.melvivel.client.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.melvivel.client.R;
import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.data.ChatInfo;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.CustomDigitalClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面
 * 
 */
public class ChatActivity extends BaseActivity {
	private EditText et_content;
	private Button bt_send;
	private ListView lv_content;
	private LayoutInflater mInflater;
	private ChatAdapter adapter;
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, which is the
	 * main thread for an activity field. The send callbacks post MSG_NOTIFICATION here so that
	 * list and input changes happen on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_NOTIFICATION: {
				// A sent entry (text or image) comes from its send callback, which may run on another
				// thread, and is added here on the main thread. The input is cleared only after a
				// successful send, so a failed send keeps the typed text and a received message
				// leaves it alone.
				if (msg.obj instanceof ChatMsgEntity) {
					entityData.add((ChatMsgEntity) msg.obj);
					et_content.setText("");
				}
				// This refresh runs in both cases. The receiver has already added its rows and
				// passes the Integer MSG_NOTIFICATION as obj, so it fails the instanceof test and
				// only gets the refresh and scroll.
				adapter.notifyDataSetChanged();
				/** 点击发送完成后, listview滚动到最后一行 */
				lv_content.setSelection(lv_content.getCount() - 1);
			}
				break;

			default:
				break;
			}
		}
	};
	// 传递过来的聊天id
	private String toChatUsername = "";
	private ClientApplication app;
	private String username;
	private Button send_image;
	private TextView tv_title;
	private CustomDigitalClock time;
	private String orderSn;
	private String picturePath;
	private EMConversation conversation;
	private String fpPhotoUrl;
	private EditText et_toChatUsername;
	private NewMessageBroadcastReceiver msgReceiver;
	/**
	 * 消息体
	 */
	private EMMessage message;
	/** 存储消息对象 **/
	private List<ChatMsgEntity> entityData = new ArrayList<ChatMsgEntity>();
	private Long endTime;
	private TextView version;
	private TextView name;
	private Uri filePath;
	/**
	 * 通知的活动ID
	 */
	private static final int MSG_NOTIFICATION = 200;
	/**
	 * 图片的MIME
	 */
	private final String IMAGE_TYPE = "image/*";
	/**
	 * 图片的请求码
	 */
	private final int IMAGE_CODE = 0;
	private String msg;
	private String problem;

	@Override
	public void initView() {
		app = (ClientApplication) getApplication();
		// 登录
		login();
		// 内容, 用于显示
		setContentView(R.layout.layout_chat);
		Intent intent = getIntent();
		fpPhotoUrl = intent.getStringExtra("fpPhoto");
		// Replaces the "" default, and is null if the extra is absent. This value keys the
		// conversation lookups, the receiver's match and the ChatInfo entries read in addData and
		// written in onDestroy.
		toChatUsername = intent.getStringExtra("hxName");
		orderSn = intent.getStringExtra("orderSn");
		problem = intent.getStringExtra("problem");
		System.out.println("chatActivity..." + fpPhotoUrl + "..."
				+ toChatUsername);
		// 设置中间显示的内容
		tv_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText(toChatUsername);
		// 环信名
		username = (String) SharedPreferencesUtils.get(
				getApplicationContext(), "HXname", "");
		// 初始化
		et_content = (EditText) findViewById(R.id.et_sendmessage);
		bt_send = (Button) findViewById(R.id.btn_send);
		lv_content = (ListView) findViewById(R.id.lv_data);
		send_image = (Button) findViewById(R.id.btn_send_image);
		// Rows are shown by adding to entityData and calling notifyDataSetChanged, so entityData
		// is the list handed to the adapter here.
		adapter = new ChatAdapter(this, entityData);
		lv_content.setAdapter(adapter);
		time = (CustomDigitalClock) findViewById(R.id.chart_time);
		endTime = System.currentTimeMillis() + 24 * 3600 * 1000;
		setTime();
		// addData runs before initData, so restored history is placed ahead of the row that
		// getProblem's send callback appends later.
		addData();
		initData();
	}

	public void initData() {
		// 获取当前会话，只有在有消息回复下才有值
		EMChatManager.getInstance().getConversation(toChatUsername);
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Ordered broadcasts reach higher priority receivers first. Priority 3 lets this screen
		// take the message before lower ones, and abortBroadcast in onReceive stops a message of
		// this chat going further.
		intentFilter.setPriority(3);
		// 设置广播的优先级别, 收到消息时在本页面终止广播
		registerReceiver(msgReceiver, intentFilter);
		// 开始初始化
		EMChat.getInstance().setAppInited();
		getProblem();
		bt_send.setOnClickListener(new View.OnClickListener() {
			// Two-slot history of click times. Each non-empty click shifts out the oldest time and
			// stores the current one, then checks whether the older of the last two clicks falls
			// within 1500 ms. Example: clicks at uptime 1000 and 2000 give [1000, 2000], and 1000
			// >= 2000 - 1500 = 500, so the click is throttled. Clicks at 1000 and 3000 give 1000 <
			// 1500, so the text is sent. A throttled click is still recorded.
			long[] mHits = new long[2];
			@Override
			public void onClick(View arg0) { 
				msg = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					ToastUtils.showLong(ChatActivity.this, "不能发送空消息");
				} else {
					// 使用一个数组，长度为多少，则连续点击的次数就为多少次，如：mHits[5];
					System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
					mHits[mHits.length - 1] = SystemClock.uptimeMillis();
					if (mHits[0] >= (SystemClock.uptimeMillis() - 1500)) {
						ToastUtils.showLong(ChatActivity.this, "你发送的消息太频繁，请稍后再发");
						bt_send.setClickable(false);
						bt_send.setEnabled(false);
						// 启动线程, 两秒后恢复发送按钮
						new Thread() {
							public void run() {
								try {
									sleep(2000);
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											bt_send.setClickable(true);
											bt_send.setEnabled(true);
										}
									});

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					} else {
						// 发送消息到后台
						send();
					}
					
				}
			}
		});
		send_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				ToastUtils.showLong(getApplicationContext(), "该功能暂被关闭");
			}
		});
	}

	/**
	 * 发消息
	 */
	private void send() {
		// 添加到adapter中, 刷新listview
		lv_content.setAdapter(adapter);
		EMConversation conversation;
		// 获取当前会话，只有在有消息回复下才有值
		conversation = EMChatManager.getInstance().getConversation(
				toChatUsername);
		// 创建一个消息对象,消息类型：文本
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

		// 创建一个TextMessageBody, 设置内容
		final String text = msg;
		TextMessageBody txtBody = new TextMessageBody(text);

		// 设置消息body
		message.addBody(txtBody);
		// The same two attributes are set in getProblem and on received messages, marking app chat
		// messages and linking them to the order.
		message.setAttribute("melvivel","ChatMessages");
		message.setAttribute("orderSn", orderSn);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(toChatUsername);
		// 把messgage加到conversation中
		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

					@Override
					public void onError(int arg0, String arg1) {
						ToastUtils.showLong(ChatActivity.this, "消息发送失败，请检查网络");
					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}

					@Override
					public void onSuccess() {
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setType(ChatAdapter.TYPE_SEND);// 文字发送类型
						entity.setValue(text);
						// 通知刷新列表
						Message hs = Message.obtain();
						hs.what = MSG_NOTIFICATION;
						hs.obj = entity;
						handler.sendMessage(hs);
					}

				});

	}

	/**
	 * 注册方法
	 */
	private void register() {
		System.out.println("进入注册界面...");
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer("a", "a");
				} catch (final EaseMobException e) {
					int errorCode = e.getErrorCode();
					if (errorCode == -1001) {
						Toast.makeText(getApplicationContext(), "网络异常，请检查网络！",
								Toast.LENGTH_SHORT).show();
					} else if (errorCode == -1015) {
						Toast.makeText(getApplicationContext(), "用户已存在！",
								Toast.LENGTH_SHORT).show();
					} else if (errorCode == -1021) {
						Toast.makeText(getApplicationContext(), "注册失败，无权限！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"注册失败: " + e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles result code 1 with RESULT_OK. It reads the file path of the picked image from
		// the "_data" column of the first cursor row, then calls sendImage.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { "_data" };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
				cursor.close();

				// picturePath is set before this thread starts. The thread waits 100 ms and then
				// calls sendImage on the main thread.
				new Thread() {
					public void run() {
						try {
							sleep(100);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									sendImage();
								}
							});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

			}
		}
	}

	/**
	 * Sends the file at picturePath as an IMAGE message marked as GroupChat, so toChatUsername is
	 * used as the receipt for that chat type. On success a TYPE_IMAGE row holding the local path
	 * is posted to the handler. On error nothing is shown.
	 */
	private void sendImage() {
		EMConversation conversation;
		conversation = EMChatManager.getInstance().getConversation(
				toChatUsername);
		// 创建要发送的消息,消息类型:图片
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		// 设置为群聊
		message.setChatType(EMMessage.ChatType.GroupChat);
		// 创建一个ImageBody
		final String path = picturePath;
		ImageMessageBody body = new ImageMessageBody(new File(path));
		// 要发送的消息添加body
		message.addBody(body);
		// 设置要发给谁
		message.setReceipt(toChatUsername);

		// 将消息存入到会话中
		conversation.addMessage(message);

		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				System.out.println("发送图片成功");
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setType(ChatAdapter.TYPE_IMAGE);// 图片发送类型
				entity.setValue(path);// 本地路径
				// 通知刷新列表
				Message hs = Message.obtain();
				hs.what = MSG_NOTIFICATION;
				hs.obj = entity;
				handler.sendMessage(hs);
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}

		});

	}

	/**
	 * 登陆聊天服务器
	 */
	private void login() {
		// Both "HXname" and "HXp" must be non-empty to log in. After a successful login, groups
		// and conversations are loaded on the main thread.
		System.out.println("登录中 ChatActivity");
		// 判断本地是否有环信名和密码
		if (!TextUtils.isEmpty((String) SharedPreferencesUtils.get(
				getApplicationContext(), "HXname", ""))
				&& !TextUtils.isEmpty((String) SharedPreferencesUtils.get(
						getApplicationContext(), "HXp", ""))) {
			EMChatManager.getInstance().login(
					(String) SharedPreferencesUtils.get(
							getApplicationContext(), "HXname", ""),
					(String) SharedPreferencesUtils.get(
							getApplicationContext(), "HXp", ""),
					new EMCallBack() {

						@Override
						public void onSuccess() {
							runOnUiThread(new Runnable() {
								public void run() {
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance()
											.loadAllConversations();
								}
							});
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {

						}
					});
		} else {
			ToastUtils.showLong(this, "请先登录您的账号");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 当有消息收到的时候会调用
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Receivers registered without a Handler run on the main thread, so this method changes
		 * entityData directly and posts only a refresh. Every received message gets the two
		 * attributes before the chat match. For group messages, the group id from getTo() is
		 * compared with toChatUsername instead of the sender. Only a match stops the broadcast and
		 * adds rows.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msgid");
			String username = intent.getStringExtra("from");
			// 获取消息
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			message.setAttribute("melvivel","chatMessage");
			message.setAttribute("orderSn", orderSn);
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(username);
			if (username.equals(username)) {
				// 如果是群聊消息，获取到group id
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					username = message.getTo();
				}
				if (toChatUsername.equals(username)) {
					// 记得把广播给终止掉
					abortBroadcast();
					// 如果是当前聊天的消息，刷新聊天页面
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					// 消息也要添加到会话里
					conversation.addMessage(message);
					// Only text messages have a row here; others stay in the conversation only.
					if (!(message.getBody() instanceof TextMessageBody)) {
						return;
					}
					// Each received text adds two rows: a TYPE_TIME row with the current time in
					// minute precision, then the TYPE_RECEIVE text row.
					ChatMsgEntity entity1 = new ChatMsgEntity();
					entity1.setType(ChatAdapter.TYPE_TIME);
					entity1.setValue(dateFormat.format(date));
					entityData.add(entity1);
					ChatMsgEntity entity = new ChatMsgEntity();
					TextMessageBody txtbody = (TextMessageBody) message
							.getBody();
					entity.setType(ChatAdapter.TYPE_RECEIVE);// 文字接收类型
					entity.setValue(txtbody.getMessage());
					entityData.add(entity);
					Message hs = Message.obtain();
					hs.what = MSG_NOTIFICATION;
					// The Integer obj makes the handler skip its add and clear steps and only
					// refresh and scroll.
					hs.obj = MSG_NOTIFICATION;
					handler.sendMessage(hs);
				}
			}
		}
	}

	/**
	 * 初始化存储对象
	 */
	private void addData() {
		// Appends the stored rows of every ChatInfo whose id equals toChatUsername. A null id
		// matches nothing, so the list starts empty.
		if (app.getChatInfo().size() != 0) {
			for (int i = 0; i < app.getChatInfo().size(); i++) {
				if (app.getChatInfo().get(i).getChatId()
						.equals(toChatUsername)) {
					entityData.addAll(app.getChatInfo().get(i).entityData);// 添加存储的对象
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Unregisters the receiver that initData registered, so no message reaches this activity
		// after it is destroyed.
		unregisterReceiver(msgReceiver);
		// 如果第一次进入
		if (app.getChatInfo().size() == 0) {
			ChatInfo chatInfo = new ChatInfo();
			chatInfo.setChatId(toChatUsername);
			chatInfo.setEntityData(entityData);

			app.getChatInfo().add(chatInfo);

		} else {
			boolean found = false;
			for (int i = 0; i < app.getChatInfo().size(); i++) {
				if (app.getChatInfo().get(i).getChatId()
						.equals(toChatUsername)) {
					app.getChatInfo().get(i).entityData.clear();
					app.getChatInfo().get(i).entityData.addAll(entityData);
					found = true;
				}
			}
			// 没有该聊天的存储对象时新建一个
			if (!found) {
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.setChatId(toChatUsername);
				chatInfo.setEntityData(entityData);
				app.getChatInfo().add(chatInfo);
			}

		}

	}

	/**
	 * 计时器
	 */
	private void setTime() {

		// Keeps one countdown deadline per order under the orderSn preferences key, using now plus
		// 86,400,000 ms as the default. Example: on first open at time T nothing is stored, so the
		// default T+86,400,000 comes back, equals ctm, and is saved. Two hours later the stored
		// T+86,400,000 differs from the new default, so the clock keeps the first deadline. The
		// cast requires any stored value under that key to be a Long.
		long ctm = System.currentTimeMillis() + 24 * 3600 * 1000;
		long orderTime = (Long) SharedPreferencesUtils.get(
				getApplicationContext(), orderSn, ctm);
		if (ctm == orderTime) {
			SharedPreferencesUtils.put(getApplicationContext(), orderSn, ctm);
			time.setEndTime(ctm);
		} else {
			time.setEndTime(orderTime);
		}
	}

	/**
	 * 默认问题数据填充
	 */
	private void getProblem() {
		// Sends the "problem" extra as a text message each time initData runs with it non-empty,
		// using the same attributes as send(). Its row is added only on success.
		if (!"".equals(problem) && problem != null) {
			// 添加到adapter中, 刷新listview
			lv_content.setAdapter(adapter);
			EMConversation conversation;
			// 获取当前会话，只有在有消息回复下才有值
			conversation = EMChatManager.getInstance().getConversation(
					toChatUsername);
			// 创建一个消息对象,消息类型：文本
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

			// 创建一个TextMessageBody, 设置内容
			TextMessageBody txtBody = new TextMessageBody(problem);

			// 设置消息body
			message.addBody(txtBody);
			message.setAttribute("melvivel","ChatMessages");
			message.setAttribute("orderSn", orderSn);
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(toChatUsername);
			// 把messgage加到conversation中
			conversation.addMessage(message);
			// 发送消息
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

						@Override
						public void onError(int arg0, String arg1) {

						}

						@Override
						public void onProgress(int arg0, String arg1) {

						}

						@Override
						public void onSuccess() {
							final ChatMsgEntity entity = new ChatMsgEntity();
							entity.setType(ChatAdapter.TYPE_SEND);// 文字发送类型
							entity.setValue(problem);
							// The callback may run on another thread; the list changes on the main one.
							runOnUiThread(new Runnable() {
								public void run() {
									entityData.add(entity);
									adapter.notifyDataSetChanged();
								}
							});
						}

					});
		} else {
			// With no problem to send, this refresh is what shows the rows restored by addData.
			adapter.notifyDataSetChanged();
		}
	}

}
