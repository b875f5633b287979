package com.melvivel.client.planner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.data.vehicle.CodeUtil;
import com.melvivel.client.ui.ExpertListPager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Test support for the planner tests: a user logged in through LoginActivity, and server calls. */
final class Planners {
    static final String PLANNER = "1";
    static final String PLANNER_CHAT = "fp1";

    private Planners() {
    }

    /** Registers phone on the stand-in and logs it in through the app's login screen. */
    static void login(String phone) {
        StandIn.newDevice();
        StandIn.server().state.addUser(phone, CodeUtil.Encode("secret1"), "N" + phone);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login_commit).performClick();
        StandIn.await(login::isFinishing);
    }

    /** The planner list in an activity; a tap on the first planner's row; the detail screen once loaded. */
    static Activity openPlanner() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(new ExpertListPager(host).getRootView());
        ListView list = host.findViewById(R.id.lv_expertlist_info);
        StandIn.await(() -> list.getAdapter() != null);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity info = next(host);
        TextView name = info.findViewById(R.id.tv_plannerinfo_username);
        StandIn.await(() -> !"理财师".contentEquals(name.getText()));
        return info;
    }

    static Activity follow(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** Taps the button, waits until the app holds what the next screen polls for (it gives up after 1.5 s), opens it. */
    static Activity followWhenLoaded(Activity from, int viewId, Callable<Boolean> loaded) {
        from.findViewById(viewId).performClick();
        StandIn.await(loaded);
        return next(from);
    }

    static ClientApplication app() {
        return (ClientApplication) RuntimeEnvironment.getApplication();
    }

    static Activity next(Activity from) {
        Intent started = awaitStarted(from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(cls, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one (not the payment screen) and returns its intent. */
    static Intent awaitStarted(Activity from) {
        Intent[] got = new Intent[1];
        StandIn.await(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null
                && !got[0].getComponent().getClassName().endsWith("WXPayEntryActivity"));
        return got[0];
    }

    static void awaitToast(String text) {
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A POST to the stand-in, as the app sends it; the answer as JSON. */
    static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.substring(1).getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
