package com.melvivel.client.planner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.*;
import com.melvivel.client.ui.ExpertListPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.Planner;

@RunWith(RobolectricTestRunner.class)
public class PlannerInfoActivityTest {

    /** Detail, tabs, certificate, favourite, more comments, both consults. */
    @Test
    public void showsPlannerAndOpensItsServices() {
        // Logging in first means the favourite and consult taps below reach their own screens
        // instead of the login screen that asksVisitorToLogIn expects.
        Planners.login("13800000321");
        Activity info = Planners.openPlanner();
        String text = StandIn.visibleText(info);
        assertTrue(text, text.contains("周明远") && text.contains("京华财富  高级理财师"));
        // Each price under its own consult's label: online 50, phone 5 a minute.
        assertEquals("50", ((TextView) ((ViewGroup) info.findViewById(R.id.btn_plannerinfo_tuwen)).getChildAt(1)).getText().toString());
        assertEquals("5", ((TextView) ((ViewGroup) info.findViewById(R.id.btn_plannerinfo_phone)).getChildAt(1)).getText().toString());

        // Tab contents come from the server, so each switch waits for a line of that tab instead
        // of asserting at once.
        info.findViewById(R.id.btn_plannerinfo_topic).performClick();
        StandIn.await(() -> StandIn.visibleText(info).contains("三步搭好家庭资产配置"));
        info.findViewById(R.id.btn_plannerinfo_viewpoint).performClick();
        StandIn.await(() -> StandIn.visibleText(info).contains("手里有20万闲钱，应该怎么分配？"));

        ListView cards = info.findViewById(R.id.lv_plannerinfo_cardinfo);
        // Taps the first visible certificate row, which opens a dialog; getLatestDialog returns
        // the last dialog shown.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("CFP国际金融理财师", ((TextView) dialog.findViewById(R.id.tv_certficate_title)).getText().toString());
        dialog.findViewById(R.id.btn_certificate_ok).performClick();

        // The same button toggles, so the first tap adds the favourite and the second removes it,
        // each checked through the latest toast.
        info.findViewById(R.id.btn_activity_praise).performClick();
        Planners.awaitToast("添加收藏成功");
        info.findViewById(R.id.btn_activity_praise).performClick();
        Planners.awaitToast("取消收藏成功");

        info.findViewById(R.id.btn_plannerinfo_moreevaluate).performClick();
        // Read at once without waiting, so the click must start the rate screen before returning.
        assertEquals(RateActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        info.findViewById(R.id.btn_plannerinfo_phone).performClick();
        // awaitStarted polls until an intent other than the payment screen appears, so each
        // consult is checked in click order.
        Intent phone = Planners.awaitStarted(info);
        assertEquals(AppointPhoneActivity.class.getName(), phone.getComponent().getClassName());
        // The planner's id is passed on as the "id" extra, here "1".
        assertEquals(Planners.PLANNER, phone.getStringExtra("id"));
        info.findViewById(R.id.btn_plannerinfo_tuwen).performClick();
        Intent online = Planners.awaitStarted(info);
        assertEquals(AppointOnLineActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(Planners.PLANNER, online.getStringExtra("id"));
    }

    /** A visitor who is not logged in is sent to log in by the favourite and the consults. */
    @Test
    public void asksVisitorToLogIn() {
        StandIn.newDevice();
        Activity info = Planners.openPlanner();
        info.findViewById(R.id.btn_activity_praise).performClick();
        // The favourite opens login directly, while the online consult first shows a toast and
        // only then starts login, which is awaited.
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.btn_plannerinfo_tuwen).performClick();
        Planners.awaitToast("请先登录您的账号");
        assertEquals(LoginActivity.class.getName(), Planners.awaitStarted(info).getComponent().getClassName());
    }

    /**
     * Feeds the touch listener of fl_plannerinfo a down at x 300 and an up at x 100 on the same y,
     * a 200 px move to the left with no move events between. The listener is called directly, not
     * through view dispatch.
     */
    private static void swipeLeft(Activity info) {
        View frame = info.findViewById(R.id.fl_plannerinfo);
        View.OnTouchListener touch = shadowOf(frame).getOnTouchListener();
        touch.onTouch(frame, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        touch.onTouch(frame, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A planner without skilled fields; swipes before the detail comes; the tabs after the app was in the background. */
    @Test
    public void swipesEarlyAndAfterBackgroundOnPlannerWithoutFields() {
        StandIn.newDevice();
        // The list is swapped for an empty one on the shared server state; the finally block
        // restores the original list so later tests see the fields again.
        Planner planner = StandIn.server().state.planner(Planners.PLANNER);
        List<String> fields = planner.skilledField;
        planner.skilledField = new ArrayList<>();
        try {
            // Repeats openPlanner's steps by hand because openPlanner waits for the name, while
            // this test must act before the detail arrives.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.setContentView(new ExpertListPager(host).getRootView());
            ListView list = host.findViewById(R.id.lv_expertlist_info);
            StandIn.await(() -> list.getAdapter() != null);
            Activity info;
            synchronized (StandIn.server().state) { // the detail answer waits
                list.performItemClick(list.getChildAt(1), 1, 0);
                info = Planners.next(host);
                // Two left swipes before any detail has loaded; the assertion requires the topic
                // list to still be visible afterwards.
                swipeLeft(info);
                swipeLeft(info);
                assertEquals(View.VISIBLE, info.findViewById(R.id.lv_plannerinfo_topic).getVisibility());
            }
            TextView name = info.findViewById(R.id.tv_plannerinfo_username);
            // Leaving the synchronized block lets the detail answer go out, so the name is awaited
            // here.
            StandIn.await(() -> "周明远".contentEquals(name.getText()));
            // With no skilled fields, the first label button stays hidden.
            assertEquals(View.GONE, info.findViewById(R.id.btn_plannerinfo_lable1).getVisibility());
            // TRIM_MEMORY_UI_HIDDEN is the callback Android sends when the app's UI goes to the
            // background; after it, a swipe must still load the viewpoint tab.
            info.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            swipeLeft(info);
            StandIn.await(() -> StandIn.visibleText(info).contains("手里有20万闲钱，应该怎么分配？"));
        } finally {
            planner.skilledField = fields;
        }
    }

    /** All of the planner's comments, newest first, each row with its own stars, reused rows too. */
    @Test
    public void listsCommentsWithTheirStars() {
        StandIn.newDevice();
        // Starts the rate screen only once the application holds the rate info, since that screen
        // polls for it and gives up after 1.5 s.
        Activity rate = Planners.followWhenLoaded(Planners.openPlanner(), R.id.btn_plannerinfo_moreevaluate,
                () -> Planners.app().getRateinfo() != null);
        ListView list = rate.findViewById(R.id.lv_rate_evaluation);
        StandIn.await(() -> list.getAdapter() != null);
        String text = StandIn.visibleText(rate);
        assertTrue(text, text.contains("全部评价") && text.contains("郑女士") && text.contains("吴先生"));

        ListAdapter adapter = list.getAdapter();
        assertEquals(7, adapter.getCount()); // every one of the planner's comments
        // A null convertView builds a fresh row. Passing it back for position 1 checks that a
        // reused row shows that comment's 5 stars instead of keeping 4.5.
        View row = adapter.getView(0, null, list);
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rb_evaluateexpert)).getRating(), 0.01);
        row = adapter.getView(1, row, list);
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.rb_evaluateexpert)).getRating(), 0.01);
    }
}
