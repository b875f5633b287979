/*
 * Shows the user's investment scheme from data the ClientApplication already holds, with no
 * network call. initView reads the risk info, fills the plan list through SchemeAdapter, and
 * setParams copies the fixed and floating figures from the invest info into eight labels. Each
 * plan row is a two-part bar whose split comes from the plan's ninth balance entry. A tap opens
 * PlanActivity for a plan of type share, or HalfDetailActivity with the row position otherwise.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.HalfDetailActivity;
import com.melvivel.client.activity.PlanActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.utils.ListItemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SchemePager extends SimplePager {

	private SetRiskInfo setRiskInfo;
	private ClientApplication app;

	public SchemePager(Context context) {
		super(context);
	}

	private TextView des1;
	private TextView des2;
	private TextView fixed_number;
	private TextView float_number;
	private TextView fixed_amount;
	private TextView float_amount;
	private TextView float_des;
	private TextView fixed_des;
	private SchemeAdapter adapter;
	private List<String> list;
	private ListView lv_project;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}

	};

	@Override
	public View initView() {
		app = (ClientApplication) context.getApplicationContext();

		// Read once here; the adapter, the click handler and every row drawing use this same
		// object, so it must be non-null before the adapter is built.
		setRiskInfo = app.getSetRiskInfo();

		view = View.inflate(context, R.layout.pager_scheme, null);
		
		lv_project = (ListView) view.findViewById(R.id.lv_project);

		des1 = (TextView) view.findViewById(R.id.tv_scheme_des1);
		des2 = (TextView) view.findViewById(R.id.tv_scheme_des2);
		fixed_number = (TextView) view
				.findViewById(R.id.tv_scheme_fixed_number);
		float_number = (TextView) view
				.findViewById(R.id.tv_scheme_float_number);
		fixed_amount = (TextView) view
				.findViewById(R.id.tv_scheme_fixed_amount);
		float_amount = (TextView) view
				.findViewById(R.id.tv_scheme_float_amount);
		float_des = (TextView) view
				.findViewById(R.id.tv_scheme_float_descript);
		fixed_des = (TextView) view
				.findViewById(R.id.tv_scheme_fixed_descript);

		adapter = new SchemeAdapter(context, setRiskInfo.planList);
		
		lv_project.setAdapter(adapter);
		// Called after setAdapter so the helper works from the adapter's rows.
		ListItemUtils.setListViewHeightBasedOnChildren(lv_project);
		
		lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row index, which matches planList's index because the adapter
				// is built on that same list.
				if ("share".equals(setRiskInfo.planList.get(arg2).type)) {

					MobclickAgent.onEvent(context, "EnterPlanActivity");

					Intent intent = new Intent(context, PlanActivity.class);
					// Needed because context is a plain Context; starting an activity from a
					// non-Activity context requires a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							HalfDetailActivity.class);
					intent.putExtra("position", arg2);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}

		});

		setParams();

		return view;
	}

	@Override
	public void initData() {

	}

	private void setParams() {
		des1.setText(app.getInvestInfo().text1);
		des2.setText(app.getInvestInfo().text2);

		fixed_number.setText(app.getInvestInfo().fixed.balance);
		float_number.setText(app.getInvestInfo().floating.balance);

		fixed_amount.setText(app.getInvestInfo().fixed.money);
		float_amount.setText(app.getInvestInfo().floating.money);

		float_des.setText(app.getInvestInfo().floating.text);
		fixed_des.setText(app.getInvestInfo().fixed.text);
	}

	public class SchemeAdapter extends NRListAdapter {
		public SchemeAdapter(Context context,
				List<com.melvivel.client.data.SetRiskInfo.PlanList> fpList) {
			super(context, fpList);
		}

		/**
		 * Shared by all rows and reassigned on every getView call, so it carries nothing from one
		 * row to the next.
		 */
		ViewHolder viewHolder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated and its holder stored as the tag only when no
			// view is passed in.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_project,
						null);
				viewHolder = new ViewHolder();
				viewHolder.projectName = (TextView) convertView
						.findViewById(R.id.tv_project_name);
				viewHolder.lable1 = (TextView) convertView
						.findViewById(R.id.tv_project_lable1);
				viewHolder.lable2 = (TextView) convertView
						.findViewById(R.id.tv_project_lable2);
				
				viewHolder.percent = (TextView) convertView
						.findViewById(R.id.tv_project_projectpercent);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// the ninth balance entry is a percentage string; drop its last character before parsing
			String pt = setRiskInfo.planList.get(position).balance.get(8);
			String pt1 = pt.substring(0, pt.length()-1);
			float weight = Float.parseFloat(pt1);
			// The cast truncates, and the two weights always sum to 100: "35%" gives percent 35
			// and totalpercent 65, and "35.7%" also gives 35.
			int percent = (int)weight;
			int totalpercent = 100 - percent;
			viewHolder.projectName.setText(setRiskInfo.planList.get(position).listName);
			// riskLevel is a 1-based string, so level "3" shows balance entry 2.
			viewHolder.percent.setText(setRiskInfo.planList.get(position).balance.get(Integer.parseInt(setRiskInfo.risk.riskLevel)-1));

				// lable1 gets weight totalpercent and the plan colour, lable2 gets weight percent,
				// so at 35% lable1 takes 65 of the 100 units; Color.parseColor throws
				// IllegalArgumentException for a colour string it does not recognise.
				viewHolder.lable1.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, totalpercent));
				viewHolder.lable1.setBackgroundColor(Color
						.parseColor(setRiskInfo.planList.get(position).color));
				
				viewHolder.lable2.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, percent));
			return convertView;
		}
	}

	/**
	 * Caches a row's four text views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView projectName;
		TextView percent;
		TextView lable1;
		TextView lable2;
	}
}
