/*
 * Runs a one-to-one text chat with a fixed peer through the chat SDK's EMChatManager and shows it
 * in a ListView backed by entityData. initView starts the login and builds the views, and initData
 * wires up the adapter, the new-message receiver and the send button. To send, the message is
 * added to the local conversation and handed to the SDK; on success the callback passes the entry
 * to handler, which appends it, clears the input and scrolls. The receiver appends matching
 * incoming text itself and posts the same code, so handler only refreshes. onDestroy unregisters
 * the receiver that initData registered.
 */
package com.melvivel.client.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛人理财聊天窗体
 */
public class TestChat extends BaseActivity {
	/**
	 * The one code the handler acts on; the receiver posts it after appending to entityData, the
	 * send callback with the sent entry for the handler to append.
	 */
	private final static int MSG_NOTIFICATION = 200;
	private ClientApplication app;
	// 控件
	private ListView lv_content; // 聊天内容listView
	private EditText et_toChatUsername; // 接收消息人用户名
	private EditText et_content; // 聊天内容
	private Button bt_send; // 发送按钮
	private ChatAdapter adapter; // listView适配器
	/**
	 * The adapter is built on this same list, so a new row appears only after an append is
	 * followed by notifyDataSetChanged, which handler runs on the UI thread.
	 */
	private List<ChatMsgEntity> entityData = new ArrayList<ChatMsgEntity>(); // 列表数据
	/**
	 * The key for both directions: send() addresses messages to it, and the receiver shows only
	 * messages whose sender, or group id, equals it.
	 */
	private String toChatUsername = ""; // 接收消息人的用户名
	/**
	 * The click listener writes this just before send() reads it; send() copies it into a final
	 * local for its callback.
	 */
	private String msg; // 输入框内容

	// 用于接收消息的类
	private NewMessageBroadcastReceiver msgReceiver;

	private LayoutInflater mInflater;
	// 自己用于测试的
	private String username;
	// 首页获取聊天记录需要的
	private EMMessage message;
	private EMConversation conversation;
	private TextView name;

	// 图片选择相关
	private Uri filePath;
	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 0;

	/**
	 * Login starts first and runs asynchronously, and its callback touches no views. The
	 * findViewById calls must follow setContentView, and initData comes last because it uses
	 * lv_content and bt_send.
	 */
	@Override
	public void initView() {
		app = (ClientApplication) getApplication();
		
		// 登录
		login(); 
		
		setContentView(R.layout.layout_chat);
		username = "a";
		et_content = (EditText) findViewById(R.id.et_sendmessage);
		bt_send = (Button) findViewById(R.id.btn_send);
		lv_content = (ListView) findViewById(R.id.lv_data);
		initData();
	}

	/**
	 * The receiver and the handler (for the send callback) append to entityData, and the handler
	 * then refreshes this adapter.
	 */
	public void initData() {
		adapter = new ChatAdapter(this, entityData);
		lv_content.setAdapter(adapter);

		// 获取此会话的所有消息
		// 测试用的 要给一个接收的用户名
		toChatUsername = "nr13000000000000001";
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(toChatUsername);

		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Sets this receiver's priority for the new-message action; for ordered broadcasts, higher
		// values are delivered first.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();

		bt_send.setOnClickListener(new View.OnClickListener() {
			// Holds the uptimes of the last three non-empty clicks, oldest first. Each click
			// shifts the array left and stores the current uptime last; if the oldest is within
			// 2000 ms, three clicks fell inside two seconds. Example: clicks at 10000, 10800 and
			// 11500 give [10000, 10800, 11500], and 10000 >= 11500 - 2000, so the third click is
			// refused.
			long[] mHits = new long[3]; // 最多计数为3

			@Override
			public void onClick(View arg0) {
				// 判断消息内容是否为空
				msg = et_content.getText().toString().trim();
				// trim() makes whitespace-only input count as empty, and such clicks return before
				// the window is shifted, so they never count toward the limit.
				if (TextUtils.isEmpty(msg)) {
					ToastUtils.showLong(TestChat.this, "不能发送空消息");
				} else {
					// 判断消息发送是否频繁
					System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
					// 数组向左移位操作，即从第二位开始的数字到最后一位（左移一位，最后一位补0）
					mHits[mHits.length - 1] = SystemClock.uptimeMillis();
					// 记录一次时间
					// 获取开机时间并记录至数组中最后一位
					if (mHits[0] >= (SystemClock.uptimeMillis() - 2000)) {// 2000ms
																			// 2秒
						// 如果数组中第一个数字大于等于(开机时间-2000)，说明2秒内点击了至少3次
						ToastUtils.showLong(TestChat.this, "你发送的消息太频繁，请稍后再发");
						// The refused click is dropped, not queued. The button stays unclickable
						// for 2000 ms, then a background thread restores it through runOnUiThread
						// because views may only be changed on the UI thread.
						bt_send.setClickable(false);
						// 开线程睡眠2秒后设置按钮可点击
						new Thread() {
							public void run() {
								try {
									Thread.sleep(2000);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											bt_send.setClickable(true);
										}
									});
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						send();
					}
				}
			}
		});

	}

	// 发送信息方法
	private void send() {
		// listView设置适配器
		lv_content.setAdapter(adapter);
		// 获取此会话
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(toChatUsername);
		// The message is added to the local conversation before sendMessage, so it stays stored
		// there even if sending then fails; the list row is added only in onSuccess.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 文本消息内容
		final String text = msg;
		TextMessageBody txtBody = new TextMessageBody(text);
		// 设置消息body
		message.addBody(txtBody);
		// 设置属性
		message.setAttribute("melvivel", "ChatMessages");
		// 设置接收人
		message.setReceipt(toChatUsername);
		// 把消息加入到此会话对象中
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// 发送成功 放在消息列表
				ChatMsgEntity entity = new ChatMsgEntity();
				// 给handler发送消息表示有新消息
				entity.setType(ChatAdapter.TYPE_SEND);// 4表示发送的消息
				entity.setValue(text);
				// The entity goes through handler instead of being appended here, so entityData
				// and the views are only touched on the UI thread.
				Message hs = Message.obtain();
				hs.what = MSG_NOTIFICATION;
				hs.obj = entity;
				handler.sendMessage(hs);
			}

			@Override
			public void onError(int arg0, String arg1) {
				// On failure no row is added and the input keeps its text, since clearing happens
				// only in handler; a toast is the only effect.
				ToastUtils.showLong(TestChat.this, "消息发送失败，请检查网络");
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
		});
	}

	// 登录环信方法
	private void login() {
		System.out.println("登录中 ChatActivity");
		// Credentials come from the application object. Only onSuccess acts, loading groups and
		// conversations on the UI thread.
		EMChatManager.getInstance().login(app.getHXname(), app.getHXp(),new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					}
				}); 
			}

			@Override
			public void onError(int i, String s) {}

			@Override
			public void onProgress(int i, String s) {}
		});
	}

	// 注册
	private void register() {
		System.out.println("进入注册界面...");
		// createAccountOnServer blocks, so it runs on its own thread. The SDK error code picks the
		// toast text, and any other code shows the exception message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					/**
					 * 调用sdk注册方法
					 */
					EMChatManager.getInstance().createAccountOnServer("a",
							"a");
				} catch (final EaseMobException e) {
					int errorCode = e.getErrorCode();
					if (errorCode == -1001) { // 无网络
						Toast.makeText(getApplicationContext(), "网络异常，请检查网络！",
								Toast.LENGTH_SHORT).show();
					} else if (errorCode == -1015) { // 用户已存在
						Toast.makeText(getApplicationContext(), "用户已存在！",
								Toast.LENGTH_SHORT).show();
					} else if (errorCode == -1021) { // 无权限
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

	// 消息接收BroadcastReceiver
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Reads the message id and sender from the broadcast extras, then fetches the stored
		 * message by that id.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取消息的id、发消息的人、消息的内容
			String msgId = intent.getStringExtra("msgid");
			String username = intent.getStringExtra("from");

			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			message.setAttribute("melvivel", "chatMessage");
			// 获取到消息对应的EMConversation
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(username);

			// 如果是群聊，获取到接收人的id
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				// For group chat the match key becomes the group id from getTo(), so a group whose
				// id equals toChatUsername shows here as well.
				username = message.getTo();
			}

			// 判断当前消息是否是我正发消息的用户发送的
			if (username.equals(toChatUsername)) {
				// 如果是，把消息加入到EMConversation中
				conversation.addMessage(message);
				// Only text messages have a row here; others stay in the conversation only.
				if (!(message.getBody() instanceof TextMessageBody)) {
					return;
				}
				ChatMsgEntity entity = new ChatMsgEntity();
				// 获取消息的文本内容
				TextMessageBody txtbody = (TextMessageBody) message.getBody();
				// 给entity设置属性
				entity.setType(ChatAdapter.TYPE_RECEIVE);// 收到的消息
				entity.setValue(txtbody.getMessage());// 收到的消息内容放到entity

				// 给handle发送消息
				entityData.add(entity);
				// onReceive runs on the UI thread, so the entry was already appended directly.
				// This post only asks handler to refresh; its obj is not a ChatMsgEntity, so
				// handler neither appends again nor clears the draft.
				Message hs = Message.obtain();
				hs.what = MSG_NOTIFICATION;
				hs.obj = MSG_NOTIFICATION;
				handler.sendMessage(hs);
			}
		}
	}

	// handler
	Handler handler = new Handler() {
		// Runs on the main thread, because the no-argument Handler binds to the looper of the
		// thread that built the activity.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_NOTIFICATION:
				System.out.println("Chat Hnalder －notifity更新了");
				// A sent entry comes from the send callback's thread and is appended here; only
				// then is the input cleared, so a received message keeps the draft.
				if (msg.obj instanceof ChatMsgEntity) {
					entityData.add((ChatMsgEntity) msg.obj);
					// 发送后，清空编辑框
					et_content.setText("");
				}
				// Every post follows an append, so getCount() is at least one and the scroll index
				// below is never negative.
				adapter.notifyDataSetChanged();
				// 滚动到最后一条消息
				lv_content.setSelection(lv_content.getCount() - 1);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData; without it the registration would outlive the
		// activity and keep a reference to it.
		unregisterReceiver(msgReceiver);
	}

}
