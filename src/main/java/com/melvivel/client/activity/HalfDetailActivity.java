/*
 * Shows one plan from the application-wide risk info. The intent's "position" extra picks an entry
 * of planList, whose explain and question fill the two header text views and whose infoList feeds
 * the list adapter. The adapter reads each row through the outer position field instead of through
 * the list it was given, so both must point at the same planList entry.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.net.NRImageLoader;

import java.util.List;

public class HalfDetailActivity extends HomeBaseActivity {

	private int position;
	private ListView lv_halfdetail;
	private SetRiskInfo sri;
	private ClientApplication app;
	private int type;
	private SeekBar seekbar;
	private Button btn_grade;
	private NRImageLoader imageLoader;

	private RelativeLayout loading;
	private ProgressBar progress;
	private static final int MSG_NOTIFICATION = 200;
	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {

		setContentView(R.layout.layout_halfdetail);
		initTitleBar();
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setVisibility(View.INVISIBLE);
		// Defaults to 0 when the extra is missing, so the first plan is shown; an index past the
		// end of planList throws on first use below.
		position = getIntent().getIntExtra("position", 0);
		
		lv_halfdetail = (ListView) findViewById(R.id.lv_halfdetail);
		app = (ClientApplication) getApplicationContext();
		// The risk info is taken from application state, not the intent, so it must be filled
		// before this screen opens; a null value fails at the first setText.
		sri = app.getSetRiskInfo();
		
		TextView des = (TextView) findViewById(R.id.tv_halfdetail_des);
		TextView title = (TextView) findViewById(R.id.tv_halfdetail_title);
		des.setText(sri.planList.get(position).explain);
		title.setText(sri.planList.get(position).question);
		final HalfAdapter adapter = new HalfAdapter(this, sri.planList.get(position).infoList);
		lv_halfdetail.setAdapter(adapter);
	}

	public class HalfAdapter extends NRListAdapter {
		/**
		 * Shared across getView calls; it only holds the holder of the row being bound at that
		 * moment.
		 */
		ViewHolder viewHolder = null;

		public HalfAdapter(Context context,
				List<SetRiskInfo.PlanList.InfoList> fpList) {
			super(context, fpList);
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			if (arg1 == null) {
				view = View.inflate(context, R.layout.item_halfdetail, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) view.findViewById(R.id.tv_halfdetail_name);
				viewHolder.text = (TextView) view.findViewById(R.id.tv_halfdetail_des);
				view.setTag(viewHolder);
			} else {
				view = arg1;
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.title.setText(sri.planList.get(position).infoList.get(arg0).title);
			viewHolder.text.setText(sri.planList.get(position).infoList.get(arg0).text);
			return view;
		}
	}
	
	/**
	 * Caches a row's two text views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView text;
	}
}
