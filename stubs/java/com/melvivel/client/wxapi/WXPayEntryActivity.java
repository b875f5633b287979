package com.melvivel.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment SDK's payment screen, which no registry serves. Billing is not rebuilt:
 * the screen finishes at once with RESULT_OK and pay_result "fail" (the order is unpaid). Only a
 * test's call to setAnswerPaid(true) makes it answer "success".
 */
public class WXPayEntryActivity extends Activity {

	private static boolean answerPaid = false;

	/** For tests: whether the screen answers "success" instead of "fail". */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		if (answerPaid) {
			data.putExtra("pay_result", "success");
		} else {
			data.putExtra("pay_result", "fail");
			data.putExtra("error_msg", "The order is unpaid.");
			data.putExtra("extra_msg", "");
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
