package com.melvivel.client.planner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.easemob.EMCallBack;
import com.easemob.chat.*;
import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.MySpaceActivity;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static final EMCallBack QUIET = new EMCallBack() {
        public void onSuccess() { }
        public void onError(int code, String message) { }
        public void onProgress(int progress, String status) { }
    };

    private static ActivityController<ChatActivity> chat(String partner, String problem) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("hxName", partner).putExtra("orderSn", "IM39" + partner).putExtra("problem", problem);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** A message from sender to the user, who then signs in again and gets it. */
    private static void write(String sender, String me, MessageBody body, EMMessage.ChatType type) {
        EMChatManager.getInstance().login(sender, "p", QUIET);
        EMMessage message = EMMessage.createSendMessage(body instanceof TextMessageBody ? EMMessage.Type.TXT : EMMessage.Type.IMAGE);
        message.setChatType(type);
        message.addBody(body);
        message.setReceipt(me);
        EMChatManager.getInstance().sendMessage(message, QUIET);
        EMChatManager.getInstance().login(me, "p", QUIET);
    }

    /** Auto-sent question, send with its checks, the planner's reply, 24 h countdown, history per partner. */
    @Test
    public void chatsWithThePlanner() {
        Planners.login("13800000391");
        // The personal space stays open under a chat opened from its service page.
        Robolectric.buildActivity(MySpaceActivity.class).setup();
        // The planner's reply, made while the planner's account is signed in (the sender is the one signed in).
        EMChatManager.getInstance().login(Planners.PLANNER_CHAT, "p", QUIET);
        EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
        String me = (String) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "HXname", "");
        // The planner wrote twice before the chat opened: both wait until the user's chat signs in.
        for (String early : new String[] { "您好", "请问想了解什么？" }) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody(early));
            message.setReceipt(me);
            EMChatManager.getInstance().sendMessage(message, QUIET);
        }
        ActivityController<ChatActivity> controller = chat(Planners.PLANNER_CHAT, "基金怎么选？");
        ChatActivity chat = controller.get();
        StandIn.await(() -> StandIn.visibleText(chat).contains("基金怎么选？"));
        StandIn.await(() -> StandIn.visibleText(chat).contains("您好\n") && StandIn.visibleText(chat).contains("请问想了解什么？"));
        assertTrue(((TextView) chat.findViewById(R.id.chart_time)).getText().toString().startsWith("23:59"));

        send(chat, "  ");
        Planners.awaitToast("不能发送空消息");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        send(chat, "你好");
        send(chat, "在吗");
        Planners.awaitToast("你发送的消息太频繁，请稍后再发");
        assertFalse(chat.findViewById(R.id.btn_send).isEnabled());

        reply.addBody(new TextMessageBody("先看基金经理"));
        reply.setReceipt(me);
        EMChatManager.getInstance().sendMessage(reply, QUIET);
        StandIn.await(() -> StandIn.visibleText(chat).contains("先看基金经理"));
        String text = StandIn.visibleText(chat);
        assertTrue(text, text.contains("你好") && !text.contains("在吗"));
        // A group message leaves the partner as is, an image has no row, and a draft stays.
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("草稿");
        write("group7", me, new TextMessageBody("群消息"), EMMessage.ChatType.GroupChat);
        write(Planners.PLANNER_CHAT, me, new ImageMessageBody(new File("fund.png")), EMMessage.ChatType.Chat);
        write(Planners.PLANNER_CHAT, me, new TextMessageBody("看业绩"), EMMessage.ChatType.Chat);
        StandIn.await(() -> StandIn.visibleText(chat).contains("看业绩"));
        assertEquals("草稿", input.getText().toString());
        long deadline = (Long) SharedPreferencesUtils.get(chat, "IM39" + Planners.PLANNER_CHAT, 0L);
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Reopened as the message list opens a chat: no question to send.
        ChatActivity again = chat(Planners.PLANNER_CHAT, null).get();
        StandIn.await(() -> StandIn.visibleText(again).contains("请问想了解什么？"));
        assertEquals(deadline, (long) (Long) SharedPreferencesUtils.get(again, "IM39" + Planners.PLANNER_CHAT, 0L));
        ChatActivity other = chat("fp2", "基金怎么选？").get();
        StandIn.await(() -> StandIn.visibleText(other).contains("基金怎么选？"));
        assertFalse(StandIn.visibleText(other).contains("请问想了解什么？"));
    }
}
