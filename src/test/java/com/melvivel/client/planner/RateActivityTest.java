package com.melvivel.client.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    /** J33: the planner's comments, newest first, each row with its own stars, reused rows too. */
    @Test
    public void listsCommentsWithTheirStars() {
        StandIn.newDevice();
        Activity rate = Planners.follow(Planners.openPlanner(), R.id.btn_plannerinfo_moreevaluate);
        ListView list = rate.findViewById(R.id.lv_rate_evaluation);
        StandIn.await(() -> list.getAdapter() != null);
        String text = StandIn.visibleText(rate);
        assertTrue(text, text.contains("全部评价") && text.contains("郑女士") && text.contains("吴先生"));

        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(0, null, list);
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rb_evaluateexpert)).getRating(), 0.01);
        row = adapter.getView(1, row, list);
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.rb_evaluateexpert)).getRating(), 0.01);
    }
}
