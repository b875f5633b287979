/*
 * Shows a pull-to-refresh list of financial news backed by the InformationInfo cached on the
 * application object. initView wires item taps to open NewsActivity, shows the loading panel only
 * when nothing is cached, and requests the first page. getData posts lastId to the news endpoint.
 * A successful reply either replaces the cached info or appends its newsList, and the adapter is
 * then rebuilt over the cached list. Two seconds later the handler stops the list's indicators.
 * Pulling down reloads the first page through onRefresh, and pulling up fetches the page after the
 * last loaded item through onLoadMore.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.NewsActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.InformationInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationPager extends SimplePager implements View.OnClickListener, XListView.IXListViewListener {

	private XListView content;
	private InformationInfo informationInfo;
	private InformationAdapter adapter;
	private ClientApplication app;
	private RelativeLayout loading;
	/**
	 * The handler is bound to the thread that builds the pager, so onLoad touches the list views
	 * on that thread whichever thread runs the network callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			onLoad();
		};
	};
	private NRImageLoader imageLoader = new NRImageLoader(context);
	private List<String> list;


	public InformationPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {

		view = View.inflate(context, R.layout.pager_informationlist, null);
		app = (ClientApplication) context.getApplicationContext();
		content = (XListView) view.findViewById(R.id.lv_information_content);
		loading = (RelativeLayout) view.findViewById(R.id.rl_information_loading);

		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MobclickAgent.onEvent(context, "Information_news");
					Intent intent = new Intent(context, NewsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// position counts the list's header row, so position - 1 indexes the cached
					// newsList. The id is read from the cache at tap time, so it reflects any
					// appends.
					intent.putExtra("newId", app.getInformationInfo().data.newsList.get(position - 1).newsId);
					context.startActivity(intent);
				}

		});
		// The loading panel appears only when no earlier load has cached info. Otherwise the list
		// is shown while getData fetches again.
		if (app.getInformationInfo() == null) {
			loading.setVisibility(View.VISIBLE);
			content.setVisibility(View.INVISIBLE);
		} else {
			loading.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
		content.setXListViewListener(this);
		// Enables pull-up loading, which calls onLoadMore.
		content.setPullLoadEnable(true);
		getData(false, "");
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}

	}

	/**
	 * When b is true, the reply's news is appended to the cached list (load more); when false, it
	 * replaces the cached info (first load or refresh). Id is the newsId of the last item shown,
	 * or empty for the first page.
	 */
	public void getData(final Boolean b, String Id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("lastId", Id);

		new NetTask(context, "POST", "/api/Discover/FinancialNews", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only status 0 counts as success; the same body is then parsed again with
					// Gson into InformationInfo.
					if (jsonObject.getInt("status") == 0) {
						informationInfo = GsonUtil.json2Bean(response, InformationInfo.class);
						if (b) {
							// The cached list is extended in place, so earlier items keep their
							// positions for the tap handler.
							app.getInformationInfo().data.newsList.addAll(informationInfo.data.newsList);
						} else {
							app.setInformationInfo(informationInfo);
						}
						// A new adapter over the cached list is set after each reply, so the list
						// shows the combined result after an append.
						adapter = new InformationAdapter(context, app.getInformationInfo().data.newsList);
						content.setAdapter(adapter);
						loading.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						// The refresh and load-more indicators stop two seconds after the list is
						// filled.
						handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						// On a non-zero status the server's msg is shown, cached data is kept and
						// the indicators are stopped.
						ToastUtils.showLong(context, jsonObject.getString("msg"));
						handler.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is logged and the indicators are stopped at once.
					handler.sendEmptyMessage(0);
				}

			}
		});
	}

	@Override
	public void initData() {

	}

	public class InformationAdapter extends NRListAdapter {
		ViewHolder viewHolder = null;

		public InformationAdapter(Context context, List<InformationInfo.NL> fpList) {
			super(context, fpList);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = View.inflate(context, R.layout.item_information, null);

				viewHolder = new ViewHolder();
				viewHolder.divider1 = convertView.findViewById(R.id.view_information_divider1);
				viewHolder.divider = convertView.findViewById(R.id.view_information_divider);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_information_title);
				viewHolder.descript = (TextView) convertView.findViewById(R.id.tv_information_descript);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_information_time);
				viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_infomation_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The bottom divider is hidden on the last row, and the top divider is shown only on
			// the first, so dividers frame the list without doubling.
			if (list.size() - 1 == position) {
				viewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
			if (position == 0) {
				viewHolder.divider1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.divider1.setVisibility(View.GONE);
			}

			// Row content is read by position from the application's cached newsList rather than
			// from the list handed to the adapter.
			imageLoader.SetImages(viewHolder.photo, app.getInformationInfo().data.newsList.get(position).littlePicturesUrl);
			viewHolder.descript.setText(app.getInformationInfo().data.newsList.get(position).abstracts);
			viewHolder.title.setText(app.getInformationInfo().data.newsList.get(position).title);
			viewHolder.time.setText(app.getInformationInfo().data.newsList.get(position).issueTime);
			return convertView;
		}
	}

	static class ViewHolder {
		View divider1;
		View divider;
		TextView title;
		TextView descript;
		TextView time;
		ImageView photo;

	}

	@Override
	public void onLoadMore() {
		ToastUtils.showLong(context, "财商资讯正在刷新中...");
		// The newsId of the last loaded item is sent as lastId; an empty list asks for the first
		// page, which is then appended to nothing.
		List<InformationInfo.NL> newsList = app.getInformationInfo().data.newsList;
		getData(true, newsList.isEmpty() ? "" : newsList.get(newsList.size() - 1).newsId);
	}

	/**
	 * Stops both indicators and stamps the refresh header with the current time from getTime.
	 */
	private void onLoad() {
		content.stopRefresh();
		content.stopLoadMore();
		content.setRefreshTime(getTime());
	}

	private String getTime() {
		Date date = new Date();
		// A new formatter is built on each call and uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	@Override
	public void onRefresh() {
		// Requests the first page again; the reply replaces the cached list instead of adding to
		// it.
		getData(false, "");

	}

}
