/*
 * Shows a trust list of media reports fetched from the server, plus two fixed rows that open web
 * pages. initView binds the views, starts getData and wires the click handlers. On status 0,
 * getData stores the parsed TrustInfo both in this pager and in the ClientApplication, then builds
 * a TrustAdapter. The adapter and the item-click handler index the same mediaReport list, so a
 * row's position maps directly to the report it displays. Each click logs an analytics event
 * before starting NewsActivity.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.NewsActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.TrustInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ListItemUtils;
import com.melvivel.client.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信任榜列表
 */
public class TrustPager extends SimplePager implements View.OnClickListener{
	private ListView lv_trust;
	/**
	 * Parsed response; the item-click handler reads report ids from it, while the adapter reads
	 * the copy stored in the application.
	 */
	private TrustInfo trustInfo;
	private ClientApplication app;
	private NRImageLoader imageLoader = new NRImageLoader(context);
	private TrustAdapter adapter;
	private RelativeLayout safe;
	private RelativeLayout service;

	public TrustPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_trustlist, null);
		app = (ClientApplication) context.getApplicationContext();
		lv_trust = (ListView) view.findViewById(R.id.lv_trustlist_content);
		safe = (RelativeLayout) view.findViewById(R.id.rl_trustlist_safe);
		service = (RelativeLayout) view.findViewById(R.id.rl_trustlist_service);
		// Neither argument changes the request; the call only starts the fetch.
		getData(false, "");
		lv_trust.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						MobclickAgent.onEvent(context, "trust_item");
						Intent intent = new Intent(context, NewsActivity.class);

						// Required when starting an activity from a Context that is not an
						// Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// arg2 is the clicked row's position, the same index the adapter used to
						// fill that row.
						intent.putExtra("newId", trustInfo.data.mediaReport.get(arg2).newsId);

						context.startActivity(intent);

					}
				});
		safe.setOnClickListener(this);
		service.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Both rows open NewsActivity with a "url" extra built from NetTask.PAGE_URL plus a page
		// path, whereas list items pass a "newId" extra.
		switch (v.getId()) {
		case R.id.rl_trustlist_service://在线客服
			MobclickAgent.onEvent(context, "trust_service");
			Intent intent1 = new Intent(context, NewsActivity.class);

			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("url", NetTask.PAGE_URL + "/modules/find/consumerService.html?client=app");
			context.startActivity(intent1);
			break;
		case R.id.rl_trustlist_safe://安全保障
			MobclickAgent.onEvent(context, "trust_safe");
				Intent intent = new Intent(context, NewsActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", NetTask.PAGE_URL + "/modules/find/productSec.html?client=app");
				context.startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	
//获取此模块信息
	public void getData(Boolean b, String Id) {
		Map<String ,String > params=new HashMap<String,String>();
		new NetTask(context, "POST", "/api/Discover/trustworthy", params, new NetworkHelper.CallBack(){
			@Override
			public void getResponse(String s) {
				JSONObject jsObj;
				try {
					jsObj = new JSONObject(s);
					if(jsObj.getInt("status")==0){
						trustInfo = GsonUtil.json2Bean(s, TrustInfo.class);
						//存入Application
						app.setTrustinfo(trustInfo);
						//设置adapter
						adapter = new TrustAdapter(context, app.getTrustinfo().data.mediaReport);
						lv_trust.setAdapter(adapter);
						// Resizes the ListView from its children, so it has to run after
						// setAdapter has supplied them.
						ListItemUtils.setListViewHeightBasedOnChildren(lv_trust);
					}else {
						ToastUtils.showLong(context, jsObj.getString("msg"));
					}
				} catch (JSONException e) {
					// A body that is not valid JSON shows a generic retry toast; a non-zero status
					// shows the server's msg instead.
					e.printStackTrace();
					ToastUtils.showLong(context, "请求出错，请稍后重试");
				}
			}
			
		});
		
	}
	
	
		
	@Override
	public void initData() {
	}

	/**
	 * 适配器
	 */
	public class TrustAdapter extends NRListAdapter {
		/**
		 * One holder reference shared across the adapter and reassigned on every getView call.
		 */
		ViewHolder viewHolder = null;

		public TrustAdapter(Context context, List<TrustInfo.MR> fpList) {
			super(context, fpList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when no recycled view is offered; recycled rows reuse
			// the holder kept in their tag, so findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_trust, null);

				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.iv_trust_photo);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_trust_title);
				viewHolder.des = (TextView) convertView
						.findViewById(R.id.tv_trust_descript);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Image, title and abstract all come from the report at the same position in the
			// application's stored list.
			imageLoader.SetImages(viewHolder.iv,
			app.getTrustinfo().data.mediaReport.get(position).bigPicturesUrl);

			viewHolder.title
					.setText(app.getTrustinfo().data.mediaReport.get(position).title);
			viewHolder.des
					.setText(app.getTrustinfo().data.mediaReport.get(position).abstracts);

			return convertView;
		}
	}

	/**
	 * Caches a row's three views so each is looked up only once per inflated row.
	 */
	static class ViewHolder {
		ImageView iv;
		TextView title;
		TextView des;
	}


	

}
