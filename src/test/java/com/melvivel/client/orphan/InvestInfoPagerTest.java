/*
 * Drives the older invest pager inside a HomeActivity and checks what it shows and does. The test
 * first sets the risk level to 3 on the server. It then builds one pager only so that the
 * application holds both answers, and builds a second pager that it attaches and inspects: loading
 * hidden, risk type and grade, two pages switched by the title taps, and the cursor's slide. Last,
 * it uses the update menu three ways: take the questionnaire again, a manual update, and a manual
 * update refused because the token is unknown.
 */
package com.melvivel.client.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.CPQActivity;
import com.melvivel.client.activity.HomeActivity;
import com.melvivel.client.activity.SetRiskActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.ui.InvestInfoPager;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The older invest tab: risk figures, its two pages and its update menu. */
@RunWith(RobolectricTestRunner.class)
public class InvestInfoPagerTest {

    /**
     * Opens the update popup by clicking txt_home_update, then clicks the item inside the popup
     * the shadow application recorded last. This depends on the click having shown a new popup
     * before the lookup.
     */
    private static void menu(View root, int item) {
        root.findViewById(R.id.txt_home_update).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    @Test
    public void showsTheProfileItsPagesAndTheUpdateMenu() {
        StandIn.newDevice();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        // Waits until the home content ViewPager has an adapter, so home has finished building its
        // pages before the level change is posted.
        StandIn.await(() -> ((ViewPager) home.findViewById(R.id.layout_home_content)).getAdapter() != null);
        // The investor then takes level 3, as BuyoutActivity does.
        boolean[] done = { false };
        Map<String, String> level = new HashMap<>();
        level.put("level", "3");
        // The one-element array lets the callback lambda flip a flag the test can poll, since a
        // local boolean captured by a lambda must be effectively final.
        new NetTask(home, "POST", "/api/risk/wealthChange", level, r -> done[0] = true);
        StandIn.await(() -> done[0]);

        // Once the application holds both answers, as after a first build, each answer of the
        // next build passes judge.
        ClientApplication app = (ClientApplication) home.getApplication();
        // Keeps the reference home's build left in the application, so the next wait can tell by
        // identity that a newer answer has arrived.
        Object homeDoc = app.getInvestInfo();
        // This pager is never shown; it is built only to refill the application's risk and invest
        // info before the pager under test is made.
        new InvestInfoPager(home);
        StandIn.await(() -> app.getSetRiskInfo() != null && app.getInvestInfo() != homeDoc);
        Object risk = app.getSetRiskInfo(), doc = app.getInvestInfo();
        View root = new InvestInfoPager(home).getRootView();
        home.addContentView(root, new ViewGroup.LayoutParams(-1, -1));
        // Both references must change, because identity against the saved objects is the only sign
        // that the second pager's own answers have landed.
        StandIn.await(() -> app.getSetRiskInfo() != risk && app.getInvestInfo() != doc);
        assertEquals(View.GONE, root.findViewById(R.id.rl_investinfo_loading).getVisibility());
        assertEquals("稳健型", ((TextView) root.findViewById(R.id.tv_investinfo_type)).getText().toString());
        assertEquals("3", ((TextView) root.findViewById(R.id.tv_investinfo_grade)).getText().toString());
        ViewPager pages = root.findViewById(R.id.viewpager_investinfo);
        assertEquals(2, pages.getAdapter().getCount());
        root.findViewById(R.id.tv_investinfo_title2).performClick();
        assertEquals(1, pages.getCurrentItem());
        // the cursor slides a half-screen, under the second tab
        Animation slide = root.findViewById(R.id.iv_investinfo_cursor).getAnimation();
        Transformation end = new Transformation();
        // The 1x1 sizes let the animation compute. It is sampled at time 0 to start it and again
        // 1000 ms later, so the final matrix is its end state as long as its duration is no longer
        // than that.
        slide.initialize(1, 1, 1, 1);
        slide.getTransformation(0, end);
        slide.getTransformation(1000, end);
        float[] at = new float[9];
        end.getMatrix().getValues(at);
        // On a screen 480 px wide, the cursor must end at an x translation of 240, give or take 2
        // px.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels / 2f, at[Matrix.MTRANS_X], 2);
        root.findViewById(R.id.tv_investinfo_title1).performClick();
        assertEquals(0, pages.getCurrentItem());

        menu(root, R.id.tv_update_again);
        // The questionnaire item starts CPQActivity at once, with no server round trip.
        assertEquals(CPQActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        menu(root, R.id.tv_update_manual);
        // Each poll advances the main looper by 500 ms so delayed main-thread work can run. peek
        // leaves the intent in place for getNextStartedActivity below.
        StandIn.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        assertEquals(SetRiskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a refused manual update closes the wait menu with the server's message
        SharedPreferencesUtils.put(home, "token", "unknown-token");
        menu(root, R.id.tv_update_manual);
        // The popup captured right after the click is the wait popup. It is taken before the
        // refusal arrives so the test can check afterwards that the refusal closed it.
        PopupWindow wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandIn.await(() -> "请先登录账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
    }
}
