/*
 * The city picker lists cities from the planner list that ExpertListPager loads into the
 * application. The test builds the pager on a bare host and waits until the application holds that
 * list before opening CityActivity. Tapping the second row stores that city's name and code in
 * shared preferences for the planner list and closes the picker.
 */
package com.melvivel.client.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.CityActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.ui.ExpertListPager;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The city picker lists the planner list's cities and stores the one picked for ExpertListPager. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Test
    public void picksACityForThePlannerList() {
        StandIn.newDevice();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The pager is built only so it loads the planner list into the application.
        new ExpertListPager(host);
        ClientApplication app = (ClientApplication) host.getApplication();
        StandIn.await(() -> app.getPlannerListInfo() != null);

        CityActivity city = Robolectric.buildActivity(CityActivity.class, new Intent()).setup().get();
        String shown = StandIn.visibleText(city);
        assertTrue(shown, shown.contains("北京") && shown.contains("上海") && shown.contains("深圳"));
        ListView list = city.findViewById(R.id.lv_selectcity);
        // Position 1 is the second row, expected to be "上海".
        shadowOf(list).performItemClick(1);
        // Idling runs the click handling, which stores the choice and finishes the picker.
        ShadowLooper.idleMainLooper();
        assertEquals("上海", SharedPreferencesUtils.get(city, "cityName", ""));
        assertEquals("310000", SharedPreferencesUtils.get(city, "cityCode", ""));
        assertTrue(city.isFinishing());
    }
}
