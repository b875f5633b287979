package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob chat SDK's chat manager, which no registry serves: a small chat kept in
 * memory in the app's process. Sign-in is not rebuilt (any non-empty name and password sign in).
 * A sent message is kept; when its receipt is the signed-in user it arrives on the main looper as
 * an ordered broadcast on getNewMessageBroadcastAction() with the extras "msgid", "from" and
 * "type", one broadcast after another; a message for another user waits until that user signs in.
 * The broadcasts go out on the context given to EMChat.getInstance().init(Context).
 */
public class EMChatManager {

	private static final String TAG = "EMChatManager";
	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
	private static final EMChatManager instance = new EMChatManager();

	private Context context;
	private String currentUser;
	private final Set<String> accounts = new HashSet<String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final List<EMMessage> pending = new ArrayList<EMMessage>();
	private final List<Intent> outbox = new ArrayList<Intent>();

	public static EMChatManager getInstance() {
		return instance;
	}

	synchronized void setContext(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callback.onError(-1005, "invalid user name or password");
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		callback.onSuccess();
		deliverPending();
	}

	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				callback.onError(-1001, "not logged in");
				return;
			}
			if (message.from == null) {
				message.from = currentUser;
			}
			messages.put(message.msgId, message);
			pending.add(message);
		}
		callback.onSuccess();
		deliverPending();
	}

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public synchronized void createAccountOnServer(String username, String password)
			throws EaseMobException {
		if (accounts.contains(username)) {
			throw new EaseMobException(-1015, "user already exists: " + username);
		}
		accounts.add(username);
	}

	/** Sends a broadcast for each kept message whose receipt is the signed-in user. */
	private void deliverPending() {
		Context target;
		synchronized (this) {
			target = context;
			if (target == null) {
				Log.w(TAG, "no context: call EMChat.getInstance().init(Context) to receive messages");
				return;
			}
			boolean idle = outbox.isEmpty();
			for (Iterator<EMMessage> it = pending.iterator(); it.hasNext();) {
				EMMessage message = it.next();
				if (currentUser != null && currentUser.equals(message.getTo())) {
					Intent intent = new Intent(NEW_MESSAGE_ACTION);
					intent.setPackage(target.getPackageName());
					intent.putExtra("msgid", message.msgId);
					intent.putExtra("from", message.from);
					intent.putExtra("type", message.type.ordinal());
					outbox.add(intent);
					it.remove();
				}
			}
			// A send already under way takes the new ones along.
			if (!idle || outbox.isEmpty()) {
				return;
			}
		}
		final Handler main = new Handler(target.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				Intent next;
				boolean more;
				synchronized (EMChatManager.this) {
					next = outbox.remove(0);
					more = !outbox.isEmpty();
				}
				target.sendOrderedBroadcast(next, null);
				// The next one goes on a later turn of the main looper, after this one has
				// reached its first receiver, so no receiver holds two broadcasts at once.
				if (more) {
					main.post(this);
				}
			}
		});
	}
}
