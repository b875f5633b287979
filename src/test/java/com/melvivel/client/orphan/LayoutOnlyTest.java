/*
 * Covers screens that only show a layout. One test builds each listed activity with an empty
 * intent and checks that its visible text contains the expected phrase. The other inflates every
 * layout resource found by reflection on R.layout and gathers each failure, so a single run
 * reports every broken layout instead of stopping at the first.
 */
package com.melvivel.client.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.AppointLineActivity;
import com.melvivel.client.activity.AuditActivity;
import com.melvivel.client.activity.ConsultingActivity;
import com.melvivel.client.activity.ExpertLineActivity;
import com.melvivel.client.activity.InformationActivity;
import com.melvivel.client.activity.RefuseActivity;
import com.melvivel.client.activity.SelectMenuActivity;
import com.melvivel.client.activity.WealthFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The layout-only screens open and show their layouts; and every layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class LayoutOnlyTest {

    @Test
    public void layoutOnlyScreensShowTheirLayouts() {
        // Each row pairs an activity class with a phrase that must appear among its visible text.
        Object[][] screens = {
                { AppointLineActivity.class, "请与理财师约定见面的时间和地点。" },
                { AuditActivity.class, "资料已提交，正在审核中" },
                { ConsultingActivity.class, "本次咨询已结束" },
                { ExpertLineActivity.class, "个人资料" },
                { RefuseActivity.class, "很抱歉，您的申请未通过审核" },
                { WealthFileActivity.class, "暂无档案信息。" },
                { InformationActivity.class, "财商资讯" },
                { SelectMenuActivity.class, "北京" },
        };
        for (Object[] screen : screens) {
            // The cast is unchecked because the table stores its classes as plain Object.
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen[0], new Intent()).setup().get();
            // The failure message carries both the class and the full text shown, so a mismatch
            // can be read without rerunning.
            String shown = StandIn.visibleText(a);
            assertTrue(screen[0] + ": " + shown, shown.contains((String) screen[1]));
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> broken = new ArrayList<>();
        // The public static int fields of R.layout are the layout ids; getInt(null) reads each one
        // because static fields need no instance.
        for (Field f : R.layout.class.getFields()) {
            try {
                LayoutInflater.from(a).inflate(f.getInt(null), null);
            } catch (RuntimeException e) {
                broken.add(f.getName() + ": " + e);
            }
        }
        // Comparing against an empty list makes a failure print every broken layout with its
        // exception.
        assertEquals(new ArrayList<String>(), broken);
    }
}
