package com.melvivel.client.asset;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.HomeActivity;
import com.melvivel.client.net.NetTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Sets a new investor up the way the app's requests do, and walks its screens. */
final class Investing {
    private Investing() {
    }

    /** Posts path for this device through the app's NetTask and returns the answer. */
    static String post(String path, String query, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AtomicReference<String> answer = new AtomicReference<>();
        new NetTask(RuntimeEnvironment.getApplication(), "POST", path, params, answer::set, query);
        StandIn.await(() -> answer.get() != null);
        return answer.get();
    }

    /** A new device whose investor answered the questionnaire (level 5) and bought `money`; its stand-in record. */
    static standin.server.Investor investor(String money) {
        String device = StandIn.newDevice();
        post("/api/risk/wealthTest", "&q1=3&q2=2");
        if (money != null) {
            post("/api/asset/buy", "", "money", money);
        }
        return StandIn.server().state.investor("device:" + device);
    }

    /** The home screen on its asset tab, once the summary is shown. */
    static Activity assetTab() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_home_asset).performClick();
        StandIn.await(() -> StandIn.visibleText(home).contains("合计"));
        return home;
    }

    /** Clicks the view and builds the activity the app started from it. */
    static Activity open(Activity from, View clicked) {
        clicked.performClick();
        return started(from);
    }

    static Activity started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
