/*
 * Launches HomeActivity for a new device, with or without a questionnaire answer posted first, and
 * exercises its asset, invest and find tabs. Requests go through the app's NetTask to the server
 * that StandIn.server() returns, and screens update asynchronously, so most checks wait with
 * StandIn.await. The pager's children are matched to tabs by the views they contain. Started
 * intents are read one at a time from the home activity's shadow, in the order the clicks queued
 * them. The last tests cover a failing news answer and NewsActivity's two ways of loading a page.
 */
package com.melvivel.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.AssetHalfDetailActivity;
import com.melvivel.client.activity.CPQActivity;
import com.melvivel.client.activity.EarningsActivity;
import com.melvivel.client.activity.HalfDetailActivity;
import com.melvivel.client.activity.HomeActivity;
import com.melvivel.client.activity.InputOutActivity;
import com.melvivel.client.activity.MessageListActivity;
import com.melvivel.client.activity.MySpaceActivity;
import com.melvivel.client.activity.NewsActivity;
import com.melvivel.client.activity.PlanActivity;
import com.melvivel.client.activity.PlannerInfoActivity;
import com.melvivel.client.activity.SetRiskActivity;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.ui.InformationPager;
import com.melvivel.client.utils.SharedPreferencesUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Json;
import standin.server.StandInServer;

/** The home screen's tabs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Set by launch; pager(), tabRoots() and next() all read it.
     */
    private HomeActivity home;

    /** A new device; with a risk profile when answers are given; then the launcher's home screen. */
    private HomeActivity launch(String answers) {
        // The device must exist before the post, since the post is made for the current device.
        StandIn.newDevice();
        if (answers != null) {
            post("/api/risk/wealthTest", answers);
        }
        // The package's launcher intent starts the home screen the way the launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // The pager's adapter is set once the tabs are built, and the helpers below depend on it.
        StandIn.await(() -> pager().getAdapter() != null);
        return home;
    }

    /** Sends a request for this device through the app's own NetTask and waits for the answer. */
    private static String post(String path, String query) {
        // A one-element array carries the answer out of the callback, and await polls it until it
        // is set.
        String[] answer = new String[1];
        NetworkHelper.CallBack done = r -> answer[0] = r;
        // The parameter map is empty, so everything sent travels in the query string.
        new NetTask(RuntimeEnvironment.getApplication(), "POST", path, new HashMap<>(), done, query);
        StandIn.await(() -> answer[0] != null);
        return answer[0];
    }

    private ViewPager pager() {
        return (ViewPager) home.findViewById(R.id.layout_home_content);
    }

    private View[] tabRoots() {
        View[] roots = new View[3];
        // Child order is not relied on: each child is classed by a view that only its tab holds,
        // the asset pager for 0, the find pager for 2 and otherwise the invest tab for 1, and a
        // slot stays null until a matching child exists.
        for (int i = 0; i < pager().getChildCount(); i++) {
            View child = pager().getChildAt(i);
            int at = child.findViewById(R.id.pager_asset) != null ? 0
                    : child.findViewById(R.id.viewpager_find) != null ? 2 : 1;
            roots[at] = child;
        }
        return roots;
    }

    private Intent next() {
        // Each call removes and returns the oldest queued started intent, or null when none is
        // left.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int position) {
        // The row is built fresh from the adapter, so positions that are not laid out still work,
        // and the adapter's own item id is passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails first if the intent targets another activity, then builds that activity from the
        // intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void homeAsksWealthDocAndSwitchesTabs() {
        launch(null);
        // With no profile, the home screen opens on tab 1, the invest tab with its questionnaire
        // button, and stores type 0.
        assertEquals(1, pager().getCurrentItem());
        assertNotNull(tabRoots()[1].findViewById(R.id.btn_investment_commit));
        assertEquals(0, SharedPreferencesUtils.get(home, "type", -1));

        home.findViewById(R.id.rb_home_asset).performClick();
        assertEquals(0, pager().getCurrentItem());
        home.findViewById(R.id.rb_home_find).performClick();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(StandIn.visibleText(home).contains("发现"));

        // The first back press is consumed with a toast instead of finishing the activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The main looper is idled before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // the questionnaire's answer reaches the server, and its broadcast rebuilds the tabs
        post("/api/risk/wealthTest", "&q1=2&q2=3&q3=2&q4=3");
        // The configuration broadcast makes the home screen rebuild its tabs from the new profile,
        // after which type is 1.
        home.sendBroadcast(new Intent("com.melvivel.broadcast.configuration"));
        StandIn.await(() -> tabRoots()[1] != null && tabRoots()[1].findViewById(R.id.rl_investinfo) != null);
        assertEquals(1, SharedPreferencesUtils.get(home, "type", -1));
        // a second rebuild leaves one receiver of each action, the new tabs'
        View invest = tabRoots()[1];
        home.sendBroadcast(new Intent("com.melvivel.broadcast.configuration"));
        // Waiting for a different invest root shows that the second rebuild happened before the
        // receivers are counted.
        StandIn.await(() -> tabRoots()[1] != invest);
        for (String action : new String[] {"com.melvivel.broadcast.asset", "com.melvivel.broadcast.ol"}) {
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size());
        }
    }

    @Test
    public void staleTokenIsCleared() {
        StandIn.newDevice();
        // An unknown token stored before launch is expected to be emptied once the home screen
        // loads.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "token", "unknown-token");
        launch(null);
        // The default "x" tells a missing key apart from the emptied token.
        assertEquals("", SharedPreferencesUtils.get(home, "token", "x"));
    }

    @Test
    public void assetTab() {
        launch("&q1=2&q2=3&q3=2&q4=3");
        // The buy of 1000 shows up only after the asset broadcast makes the tab reload.
        post("/api/asset/buy", "&money=1000");
        home.sendBroadcast(new Intent("com.melvivel.broadcast.asset"));
        View asset = tabRoots()[0];
        // The total is accepted with or without a thousands separator.
        StandIn.await(() -> text(asset, R.id.tv_asset_totalamount).contains("1,000")
                || text(asset, R.id.tv_asset_totalamount).contains("1000"));
        ListView rows = (ListView) asset.findViewById(R.id.lv_project);
        // No code of the asset tab sets the row's bar, so it draws none.
        assertNull(rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_project_lable1).getBackground());
        // Each tap on row 0 moves the header to the next column name and sets the row's right cell
        // to that column's format: a "+  ¥" prefix, no fixed prefix, a "¥" prefix, then a "%"
        // suffix.
        String[] column = {"收益", "持股", "市值", "比重"};
        String[] cell = {"+  ¥", "", "¥", "%"};
        for (int i = 0; i < 4; i++) {
            clickRow(rows, 0);
            assertEquals(column[i], text(asset, R.id.tv_project_descrip));
            String right = text(rows.getAdapter().getView(0, null, rows), R.id.tv_project_projectpercent);
            // The last column is checked by its suffix and the others by their prefix, and the
            // empty prefix of column 1 matches any text.
            assertTrue(right, i == 3 ? right.endsWith(cell[i]) : right.startsWith(cell[i]));
        }

        asset.findViewById(R.id.btn_home_center).performClick();
        assertEquals(MySpaceActivity.class.getName(), next().getComponent().getClassName());
        asset.findViewById(R.id.ib_asset_right).performClick();
        assertEquals(EarningsActivity.class.getName(), next().getComponent().getClassName());
        asset.findViewById(R.id.tv_asset_into).performClick();
        // The top-up intent carries type 1, and the withdrawal intent below carries type 0.
        assertEquals(1, open(InputOutActivity.class, next()).getIntent().getIntExtra("type", -1));
        asset.findViewById(R.id.tv_asset_out).performClick();
        assertEquals(0, next().getIntExtra("type", -1));

        // The last row is skipped. Row 2 opens PlanActivity with no position extra, so the default
        // -1 comes back, while rows 0 and 1 carry their own index.
        for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_project_name).performClick();
            Intent started = next();
            String want = i == 2 ? PlanActivity.class.getName() : AssetHalfDetailActivity.class.getName();
            assertEquals(want, started.getComponent().getClassName());
            assertEquals(i == 2 ? -1 : i, started.getIntExtra("position", -1));
        }
        ListView messages = (ListView) asset.findViewById(R.id.lv_asset_message);
        StandIn.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        clickRow(messages, 0);
        assertEquals(MessageListActivity.class.getName(), next().getComponent().getClassName());

        // a tap on a point of the tab's chart tells that point
        View chart = new com.melvivel.client.ui.AssetPager(home).lineView(new double[] {1.5, 2.0, 1.8});
        // Laying the three-point chart out at 300 by 200 and drawing it once gives it a size
        // before it is touched.
        chart.layout(0, 0, 300, 200);
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)));
        // The expected toast "(1.0,2.0)" pairs index 1 with the array's value 2.0, the middle of
        // three points, for a touch at x 150 of the 300 width.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 30, 0));
        chart.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(1.0,2.0)"));
    }

    @Test
    public void investTabBeforeQuestionnaire() {
        launch(null);
        View invest = tabRoots()[1];
        ViewGroup dots = (ViewGroup) invest.findViewById(R.id.ll_investment_container);
        // The invest tab shows four indicator dots before the questionnaire.
        assertEquals(4, dots.getChildCount());
        ((android.widget.Gallery) invest.findViewById(R.id.pager_investment_pager)).setSelection(6);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.point_oval_select,
                shadowOf(((android.widget.ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        invest.findViewById(R.id.btn_investment_commit).performClick();
        CPQActivity cpq = open(CPQActivity.class, next());
        // The questionnaire opened from this button carries the state "1".
        assertEquals("1", cpq.getIntent().getStringExtra("state"));
    }

    @Test
    public void investTabAfterQuestionnaire() {
        launch("&q1=2&q2=3&q3=2&q4=3");
        View invest = tabRoots()[1];
        // The profile's details become visible only after their request returns.
        StandIn.await(() -> invest.findViewById(R.id.rl_investinfo_content).getVisibility() == View.VISIBLE);
        assertEquals("平衡型", text(invest, R.id.tv_investinfo_type));
        assertEquals("6.67%", text(invest, R.id.tv_invest_yield));
        assertEquals("5", text(invest, R.id.tv_investinfo_grade));
        assertEquals(R.drawable.type_balance,
                shadowOf(invest.findViewById(R.id.rl_investinfo).getBackground()).getCreatedFromResId());

        ListView plans = (ListView) invest.findViewById(R.id.lv_project);
        assertTrue(plans.getAdapter().getCount() > 0);
        clickRow(plans, 0);
        // Row 0 opens HalfDetailActivity with position 0, while row 2 below opens the plan.
        assertEquals(0, open(HalfDetailActivity.class, next()).getIntent().getIntExtra("position", -1));
        clickRow(plans, 2);
        assertEquals(PlanActivity.class.getName(), next().getComponent().getClassName());

        invest.findViewById(R.id.rl_profit_title).performClick();
        WebView curve = (WebView) invest.findViewById(R.id.curve_wv);
        // The JavaScript interface named Curve is called directly, as page script would call it,
        // and the app answers by loading a javascript: URL.
        Object bridge = shadowOf(curve).getJavascriptInterface("Curve");
        ((com.melvivel.client.ui.CurvePager) bridge).jscallandroid();
        StandIn.await(() -> shadowOf(curve).getLastLoadedUrl().startsWith("javascript:"));
        // The expected call wraps the raw wealthDoc answer, fetched again here, in single quotes.
        assertEquals("javascript:androidtoparam('" + post("/api/risk/wealthDoc", "") + "')",
                shadowOf(curve).getLastLoadedUrl());

        PopupWindow menu = menu(invest, R.id.tv_update_cancel);
        // Cancel closes the menu and queues no activity.
        assertFalse(menu.isShowing());
        assertEquals(null, next());
        menu(invest, R.id.tv_update_again);
        assertEquals(CPQActivity.class.getName(), next().getComponent().getClassName());
        menu(invest, R.id.tv_update_manual);
        Intent[] started = new Intent[1];
        // The manual option's activity may be started after a delay, so each poll advances the
        // main looper by 500 ms until an intent shows up.
        StandIn.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return (started[0] = next()) != null;
        });
        open(SetRiskActivity.class, started[0]);

        // a refused manual update closes the wait popup with a message
        SharedPreferencesUtils.put(home, "token", "unknown-token");
        menu(invest, R.id.tv_update_manual);
        // The wait popup is the latest popup shown after the menu item's tap.
        PopupWindow wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandIn.await(() -> "请求出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
    }

    /** Opens the update menu and taps one of its items. */
    private static PopupWindow menu(View invest, int item) {
        // The menu is taken as the latest popup after the update text is clicked.
        invest.findViewById(R.id.txt_home_update).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        return menu;
    }

    @Test
    public void findTab() {
        launch(null);
        home.findViewById(R.id.rb_home_find).performClick();
        // Idling lets the tab switch finish before the find views are looked up.
        ShadowLooper.idleMainLooper();
        View find = tabRoots()[2];
        ViewPager pages = (ViewPager) find.findViewById(R.id.viewpager_find);
        // The find tab has three pages, switched by the three title views below.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());

        ListView media = (ListView) find.findViewById(R.id.lv_trustlist_content);
        StandIn.await(() -> media.getAdapter() != null && media.getAdapter().getCount() > 0);
        clickRow(media, 0);
        assertNotNull(open(NewsActivity.class, next()).getIntent().getStringExtra("newId"));
        find.findViewById(R.id.rl_trustlist_service).performClick();
        // The service and safety rows each start a page whose url extra ends with its path.
        assertTrue(next().getStringExtra("url").endsWith("/modules/find/consumerService.html?client=app"));
        find.findViewById(R.id.rl_trustlist_safe).performClick();
        assertTrue(next().getStringExtra("url").endsWith("/modules/find/productSec.html?client=app"));

        find.findViewById(R.id.tv_find_title2).performClick();
        assertEquals(1, pages.getCurrentItem());
        ListView planners = (ListView) find.findViewById(R.id.lv_expertlist_info);
        // More than two planners are awaited, so that row 1 exists.
        StandIn.await(() -> planners.getAdapter() != null && planners.getAdapter().getCount() > 2);
        clickRow(planners, 1);
        Intent planner = next();
        assertEquals(PlannerInfoActivity.class.getName(), planner.getComponent().getClassName());
        assertNotNull(planner.getStringExtra("fpId"));

        find.findViewById(R.id.tv_find_title3).performClick();
        assertEquals(2, pages.getCurrentItem());
        ListView news = (ListView) find.findViewById(R.id.lv_information_content);
        StandIn.await(() -> news.getAdapter() != null && news.getAdapter().getCount() > 2);
        int first = news.getAdapter().getCount();
        ((ViewGroup) news.getAdapter().getView(first - 1, null, news)).getChildAt(0).performClick();
        StandIn.await(() -> news.getAdapter().getCount() > first);
        // Scrolling up by 500 brings the list to its top, and a 500 pixel downward drag there
        // reloads it, which returns the count to the first page's size.
        news.scrollListBy(-500); // to the top, then a drag down
        news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500, 0));
        StandIn.await(() -> news.getAdapter().getCount() == first);
        // Row 1 is a news item, so its tap starts a page with a newId.
        clickRow(news, 1);
        assertNotNull(next().getStringExtra("newId"));
    }

    /** A news answer with a non-zero status still stops the load-more spinner. */
    @Test
    public void failedNewsStopsTheSpinner() {
        StandIn.newDevice();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new InformationPager(activity).getRootView());
        ListView news = (ListView) activity.findViewById(R.id.lv_information_content);
        StandIn.await(() -> news.getAdapter() != null);
        StandInServer s = StandIn.server();
        // The current route is kept so that finally can restore it and the failing route does not
        // outlive this test.
        StandInServer.Route answer = s.route("/api/Discover/FinancialNews");
        // The replacement answers every news request with status 1.
        s.route("/api/Discover/FinancialNews", call -> Json.fail(1, "资讯暂不可用"));
        try {
            TextView more = (TextView) ((ViewGroup) news.getAdapter().getView(news.getCount() - 1, null, news)).getChildAt(0);
            more.performClick();
            // The label changes at once on tap, then returns to its idle text when the failed
            // answer arrives.
            assertEquals("正在加载...", more.getText().toString());
            StandIn.await(() -> "查看更多".contentEquals(more.getText()));
        } finally {
            s.route("/api/Discover/FinancialNews", answer);
        }
    }

    @Test
    public void newsActivityShowsNewsOrUrl() throws Exception {
        StandIn.newDevice();
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("newId", "101");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, byId).setup().get();
        WebView web = (WebView) news.findViewById(R.id.news_detail_wv);
        // Opened by id, the WebView loads an address that the server serves, and the page is
        // fetched from that address to check its text.
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("如何为家庭做一份年度理财计划"));
        Intent byUrl = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("url", NetTask.PAGE_URL + "/modules/find/productSec.html?client=app");
        news = Robolectric.buildActivity(NewsActivity.class, byUrl).setup().get();
        web = (WebView) news.findViewById(R.id.news_detail_wv);
        // Opened by url, the given address is loaded unchanged.
        assertEquals(NetTask.PAGE_URL + "/modules/find/productSec.html?client=app", shadowOf(web).getLastLoadedUrl());
    }
}
