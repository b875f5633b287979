/*
 * Opens VirtualAccountActivity on a new device, waits for the amount to load, and checks the
 * balance and market value. It then clicks top-up and withdraw in turn and checks that each starts
 * InputOutActivity with its own type extra.
 */
package com.melvivel.client.orphan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.InputOutActivity;
import com.melvivel.client.activity.VirtualAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The virtual account shows balance and market value; top-up and withdraw open InputOutActivity. */
@RunWith(RobolectricTestRunner.class)
public class VirtualAccountTest {

    @Test
    public void showsTheAccountAndOpensTopUpAndWithdraw() {
        StandIn.newDevice();
        VirtualAccountActivity a = Robolectric.buildActivity(VirtualAccountActivity.class, new Intent()).setup().get();
        TextView amount = a.findViewById(R.id.tv_vc_amount);
        // The amount shows "--" until the account answer arrives, so leaving that text marks the
        // load.
        StandIn.await(() -> !"--".contentEquals(amount.getText()));
        assertEquals("100000.00", amount.getText().toString());
        assertEquals("0.00", ((TextView) a.findViewById(R.id.tv_vc_marketvalue)).getText().toString());

        int[] buttons = { R.id.btn_vc_input, R.id.btn_vc_out };
        for (int i = 0; i < 2; i++) {
            a.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(InputOutActivity.class.getName(), started.getComponent().getClassName());
            // Using 1 - i maps top-up to type 1 and withdraw to type 0; the default of -1 exposes
            // a missing extra.
            assertEquals(1 - i, started.getIntExtra("type", -1));
        }
    }
}
