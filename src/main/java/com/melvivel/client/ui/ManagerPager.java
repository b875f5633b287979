/*
 * Shows the fund-manager introduction held in the plan info on ClientApplication: a question as
 * the title, an explanation, and a list of title and text rows. initView inflates the layout and
 * finds the views, then initData fills them at once. This means the application must already hold
 * plan info with data.asset.fundManagerIntro when the page is built. After the adapter is set,
 * ListItemUtils sizes the list view from its rows.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.PlanInfo;
import com.melvivel.client.utils.ListItemUtils;

import java.util.List;

public class ManagerPager extends SimplePager {
	private TextView stock_title, stock_des, des, title, model_title,
			model_des;
	private ListView lv_stock;
	private MPAdapter mp;
	private ClientApplication app;
	public ManagerPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_manager, null);
		app = (ClientApplication) context.getApplicationContext();
		stock_des = (TextView) view.findViewById(R.id.tv_manager_stock_des);
		stock_title = (TextView) view.findViewById(R.id.tv_manager_stock_title);
		lv_stock = (ListView) view.findViewById(R.id.lv_manager_stock);
		initData();
		return view;
	}
	@Override
	public void initData() {
		stock_des.setText(app.getPlanInfo().data.asset.fundManagerIntro.explain);
		stock_title.setText(app.getPlanInfo().data.asset.fundManagerIntro.question);
		mp = new MPAdapter(context,app.getPlanInfo().data.asset.fundManagerIntro.infoList);
		lv_stock.setAdapter(mp);
		ListItemUtils.setListViewHeightBasedOnChildren(lv_stock);
	}
	private class MPAdapter extends NRListAdapter {
		private List<PlanInfo.IL> list;
		/**
		 * One holder field shared across getView calls; it is reassigned on every call, so it only
		 * ever refers to the row being bound.
		 */
		ViewHolder viewHolder = null;
		/**
		 * The list passed in is kept, but getView reads each row's texts from the application's
		 * plan info by position instead.
		 */
		public MPAdapter(Context context, List list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row gets a holder stored in its tag, and a recycled row gets its holder back
			// from the tag, so the lookups by id run only once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_manager, null);
				viewHolder.des = (TextView) convertView.findViewById(R.id.tv_manager_des);
				viewHolder.title=(TextView) convertView.findViewById(R.id.tv_manager_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.des.setText(app.getPlanInfo().data.asset.fundManagerIntro.infoList.get(position).text);
			viewHolder.title.setText(app.getPlanInfo().data.asset.fundManagerIntro.infoList.get(position).title);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView des;
		TextView title;
	}
}
