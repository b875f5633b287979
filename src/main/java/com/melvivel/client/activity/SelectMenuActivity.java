/*
 * Shows a list of three fixed city choices on a screen without a title bar. onCreate builds the
 * string list and binds it through CityAdapter. CityAdapter's getView inflates a row and writes
 * the string at that position into the row's text view.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.adapter.NRListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectMenuActivity extends Activity {
	private ListView lv_menucity;
	private List<String> list;
	private CityAdapter cityAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_menucity);
		lv_menucity=(ListView)findViewById(R.id.lv_menucity);
		// The order of the add calls sets the row order: position 0 is 其他, then 北京, then 上海.
		list=new ArrayList<String>();
		list.add("其他");
		list.add("北京");
		list.add("上海");
		cityAdapter=new CityAdapter(this, list);
		lv_menucity.setAdapter(cityAdapter);
	}
	private class CityAdapter extends NRListAdapter{
		PlannerInfoActivity.ViewHolder viewHolder = null;
		private List<String> list;
		public CityAdapter(Context context, List<String> list) {
			super(context, list);
			// Keeps its own reference to the same list so that getView can index it by position.
			this.list=list;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_menucity,null);
				TextView qita=(TextView) convertView.findViewById(R.id.tv_memu_qita);
				qita.setText(list.get(position));
			}
			return convertView;
		}
		
	}
}
