package com.melvivel.client.planner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.ui.ServicePager;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicePagerTest {

    /** Load-more in the personal space's order list asks for the page after the last order shown. */
    @Test
    public void loadsTheNextPageOfOrders() throws Exception {
        Planners.login("13800000291");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String token = (String) SharedPreferencesUtils.get(activity, "token", "");
        for (int i = 1; i <= 11; i++) {
            Planners.post("/api/im/buildOrder", "finaPlannerId", Planners.PLANNER, "token", token,
                    "question", "问题" + i, "type", "wx");
        }
        Planners.post("/api/tel/buildOrder", "finaPlannerId", Planners.PLANNER, "token", token,
                "time", "10", "type", "wx", "mob", "");
        ServicePager pager = new ServicePager(activity);
        activity.setContentView(pager.getRootView());
        ListView list = activity.findViewById(R.id.lv_consultation_imagetext);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == 10);

        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
        StandIn.await(() -> list.getAdapter().getCount() - 2 == 11);
    }
}
