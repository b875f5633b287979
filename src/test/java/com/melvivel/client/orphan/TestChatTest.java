/*
 * Tests TestChat against a fixed chat partner through EMChatManager. The first test registers a
 * user on the server, logs in through NetTask to store HXname and HXp the way the login screen
 * does, and then opens TestChat. It checks the empty-send toast, sends two spaced messages, signs
 * in as the partner to reply, signs back in as the user, and reads the rows. The second test
 * stores the chat login directly, has the partner send an image and then a text before the user
 * signs in, and checks that only the text gets a row and the draft survives.
 */
package com.melvivel.client.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.chat.TestChat;
import com.melvivel.client.data.vehicle.CodeUtil;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** TestChat signs in with the app's chat login and chats with its fixed partner. */
@RunWith(RobolectricTestRunner.class)
public class TestChatTest {

    /**
     * A callback that ignores success, error and progress alike; the tests judge every outcome
     * through the screen instead.
     */
    private static final EMCallBack QUIET = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    /**
     * Reads one line per adapter row. Rows 0 and 1 are read from the sent text view and later rows
     * from the received one, which fits only the first test's order of two sent messages followed
     * by one reply.
     */
    private static String shownRows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(i < 2 ? R.id.tv_chat_sent : R.id.tv_chat_received);
            out.append(row.getText()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void chatsWithItsFixedPartner() {
        StandIn.newDevice();
        // The password is stored after CodeUtil.Encode, the same encoding the login parameters
        // below use, so the two match.
        StandIn.server().state.addUser("13900001111", CodeUtil.Encode("abc123"), "小明");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The chat login as LoginActivity stores it from /api/user/appLogin.
        Map<String, String> params = new HashMap<>();
        params.put("mob", "13900001111");
        params.put("pwd", CodeUtil.Encode("abc123"));
        new NetTask(host, "POST", "/api/user/appLogin", params, response -> {
            try {
                JSONObject data = new JSONObject(response).getJSONObject("data");
                SharedPreferencesUtils.put(host.getApplicationContext(), "HXname", data.getString("HXname"));
                SharedPreferencesUtils.put(host.getApplicationContext(), "HXp", data.getString("HXp"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The empty-string default means "not stored yet", so the wait ends once the login
        // callback has saved HXp.
        StandIn.await(() -> !"".equals(SharedPreferencesUtils.get(host, "HXp", "")));
        String me = (String) SharedPreferencesUtils.get(host, "HXname", "");

        TestChat chat = Robolectric.buildActivity(TestChat.class, new Intent()).setup().get();
        TextView input = chat.findViewById(R.id.et_sendmessage);
        // With nothing typed, send must be refused with a toast and no message.
        chat.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("不能发送空消息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A device has been up for a while: the too-fast check looks back 2 s.
        for (String text : new String[] { "你好，我想咨询基金", "想买稳健一点的" }) {
            // Each send comes 3 s after the one before, past the 2 s look-back, so neither is
            // refused as too fast; an emptied input shows that the send was taken.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            input.setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("", input.getText().toString());
        }

        // The partner answers; the answer reaches the user when the user's chat signs in again.
        EMChatManager.getInstance().login("nr13000000000000001", "p", QUIET);
        ShadowLooper.idleMainLooper(); // both of the user's messages reach the partner
        EMMessage answer = EMMessage.createSendMessage(EMMessage.Type.TXT);
        answer.addBody(new TextMessageBody("您好，请讲"));
        // The reply is addressed to the user's chat name read from HXname.
        answer.setReceipt(me);
        EMChatManager.getInstance().sendMessage(answer, QUIET);
        // Signing back in as the user with the stored HXp is what delivers the partner's reply
        // into the open chat.
        EMChatManager.getInstance().login(me, (String) SharedPreferencesUtils.get(host, "HXp", ""), QUIET);
        ShadowLooper.idleMainLooper();

        ListView list = chat.findViewById(R.id.lv_data);
        // The expected order is the two sent messages first, then the partner's reply.
        assertEquals("你好，我想咨询基金\n想买稳健一点的\n您好，请讲\n", shownRows(list));
    }

    /** The partner writes first, an image then a text, while the user types a draft. */
    @Test
    public void showsThePartnersFirstMessagesAndKeepsTheDraft() {
        // The chat login is stored straight in preferences with no server login; u43b is the
        // receipt used below.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "HXname", "u43b");
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "HXp", "p");
        TestChat chat = Robolectric.buildActivity(TestChat.class, new Intent()).setup().get();
        TextView input = chat.findViewById(R.id.et_sendmessage);
        input.setText("草稿");
        EMChatManager.getInstance().login("nr13000000000000001", "p", QUIET);
        EMMessage image = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        // The image body points at a file name only; the single row checked below shows that the
        // image gets no row.
        image.addBody(new ImageMessageBody(new File("fund.png")));
        EMMessage text = EMMessage.createSendMessage(EMMessage.Type.TXT);
        text.addBody(new TextMessageBody("在吗"));
        for (EMMessage message : new EMMessage[] { image, text }) {
            message.setReceipt("u43b");
            EMChatManager.getInstance().sendMessage(message, QUIET);
        }
        // Both messages were sent while the user was signed out; signing in as u43b delivers them.
        EMChatManager.getInstance().login("u43b", "p", QUIET);
        ShadowLooper.idleMainLooper();

        ListView list = chat.findViewById(R.id.lv_data);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("在吗", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chat_received)).getText().toString());
        // Incoming messages must leave the typed draft untouched.
        assertEquals("草稿", input.getText().toString());
    }
}
