/*
 * Shows the city list held in the application's planner info and lets the user pick one. A tap
 * stores the chosen city's name and code in shared preferences under "cityName" and "cityCode",
 * sends the "com.melvivel.broadcast.city" broadcast with msg "mypageradapter_notify", then closes
 * the screen. The click handler and the adapter both index the same cityList by position, so that
 * list has to stay the same while the screen is open.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.PlannerListInfo;
import com.melvivel.client.utils.SharedPreferencesUtils;

import java.util.List;

public class CityActivity extends Activity {
	private ClientApplication app;
	private Button left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectcity);
		app = (ClientApplication) getApplication();
		final ListView lv_selectcity = (ListView) findViewById(R.id.lv_selectcity);
		left = (Button) findViewById(R.id.btn_activity_left);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_selectcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both values are read by position from the cityList that the adapter renders, so
				// tapping row n stores city n's name and code.
				SharedPreferencesUtils.put(CityActivity.this, "cityName", app
						.getPlannerListInfo().cityList.get(position).name);
				SharedPreferencesUtils.put(CityActivity.this, "cityCode", app
						.getPlannerListInfo().cityList.get(position).code);
				Intent intent = new Intent();
				intent.setAction("com.melvivel.broadcast.city");
				intent.putExtra("msg", "mypageradapter_notify");
				// The broadcast is sent only after both values have been handed to the preferences
				// helper.
				sendBroadcast(intent);
				finish();
			}
		});
		// 设置适配器
		if (app.getPlannerListInfo() != null) {
			// With no planner info the list gets no adapter, so it has no rows and nothing can be
			// tapped.
			lv_selectcity.setAdapter(new CityListAdapter(
					getApplicationContext(), app.getPlannerListInfo().cityList));
		}
	}

	class CityListAdapter extends NRListAdapter {
		public CityListAdapter(Context context, List<PlannerListInfo.CityList> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and convertView is ignored, so rows are never recycled.
			View view = View.inflate(context, R.layout.item_city, null);
			TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
			// The name comes from the application's list rather than the list given to the
			// constructor, which was that same cityList when the adapter was built.
			tv_city.setText(app.getPlannerListInfo().cityList.get(position).name);
			return view;
		}

	}
}
