/*
 * Sends push bodies that differ only in thirdType to the app's push service, and checks which
 * activity each one starts. It then fires the push agent's notification click handler from a home
 * screen and follows the result to the login screen. Both tests read started activities from
 * Robolectric's shadow of the application or activity, and each read consumes one queued intent.
 */
package com.melvivel.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvivel.client.StandIn;
import com.melvivel.client.activity.HomeActivity;
import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.service.MyPushIntentService;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A push of thirdType 101 or 102, and a tapped notification, open the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushOfThirdType101Or102OpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // 103 is the control value: for it the assertion below expects no activity at all, so one
        // loop covers both outcomes.
        for (String thirdType : new String[] { "101", "102", "103" }) {
            Intent push = new Intent(app, MyPushIntentService.class)
                    .putExtra("body", "{\"msg_id\":\"m1\",\"extra\":{\"thirdId\":\"7\",\"thirdType\":\"" + thirdType + "\"}}");
            // create() and then startCommand(0, 1) hand the push intent to the service with flags
            // 0 and start id 1.
            Robolectric.buildService(MyPushIntentService.class, push).create().startCommand(0, 1);
            Intent started = shadowOf(app).getNextStartedActivity();
            if ("103".equals(thirdType)) {
                // getNextStartedActivity removes the intent it returns, so earlier iterations'
                // intents are already gone and null means 103 started nothing.
                assertNull(started);
            } else {
                assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void tappedNotificationOpensLoginFromHome() throws Exception {
        StandIn.newDevice();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The click handler is read from a private field of the PushAgent by its name through
        // reflection.
        UmengNotificationClickHandler handler = ReflectionHelpers.getField(
                PushAgent.getInstance(home), "notificationClickHandler");
        // The message carries only a msg_id and no routing extras, yet the next lines expect it to
        // end at the login screen.
        handler.dealWithCustomAction(home, new UMessage(new JSONObject("{\"msg_id\":\"m2\"}")));
        LoginActivity login = AccountTest.next(home, 0, LoginActivity.class);
        assertTrue(StandIn.visibleText(login).contains("登录"));
    }
}
