/*
 * Lists financial planners fetched page by page from the planner list endpoint, with
 * pull-to-refresh, load-more, and a per-row button that adds or removes the planner from the
 * user's collection. Fetched pages live in ClientApplication rather than in the pager: a refresh
 * replaces the stored list, a load-more appends to it, and the adapter, the row click handler and
 * collection all read rows from there by position. After an answer, handler stops the list's
 * indicators and stamps the refresh time. A row's button sets type just before it calls
 * collection, which reads it.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.PlannerInfoActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.PlannerListInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.SelectCityMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListPager extends SimplePager implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Application object holding the planner list shared by every part of this pager.
	 */
	private ClientApplication app;
	private SelectCityMenu menuWindow;
	private LinearLayout btncity;
	private TextView tv_title;
	private View mcityMenuView;
	private LinearLayout title_bar;
	public XListView lv_plannerinfo;
	private String cityName;
	private String cityCode;
	private String token;
	private RelativeLayout loading;
	/**
	 * "1" asks to add the planner to the collection and "2" to remove it; written by a row's
	 * button and read by collection.
	 */
	private String type;
	private String url = "http://img1b.xgo-img.com.cn/pics/1563/1562262.jpg";
	private NRImageLoader imageLoader;
	protected static final String tag = "ExpertList";
	private String lastId;
	private ImageView bg;
	private PlannerListInfo plannerListInfo;
	private TextView txt_city;
	/**
	 * Runs on the main looper and stops both the refresh and load-more indicators. It is sent after
	 * every answer with a status.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onLoad();
		};
	};

	public ExpertListPager(Context context) {
		super(context);
		this.imageLoader = new NRImageLoader(context);
		// Requests the first page as soon as the pager is built, with an empty lastId.
		getData(false, "");
	}

	@Override
	public View initView() {

		view = View.inflate(context, R.layout.layout_expertlist, null);
		// The saved city code, or the default "110000" when none is saved; later getData calls
		// send it with each request.
		cityCode = (String) SharedPreferencesUtils.get(context, "cityCode",
				"110000");
		lv_plannerinfo = (XListView) view
				.findViewById(R.id.lv_expertlist_info);
		lv_plannerinfo.setXListViewListener(this);
		lv_plannerinfo.setPullLoadEnable(true);
		
		loading = (RelativeLayout) view
				.findViewById(R.id.rl_expertlist_loading);
		app = (ClientApplication) context.getApplicationContext();
		// The loading view is shown only when no planner list is stored yet; a list kept from an
		// earlier load stays visible.
		if (app.getPlannerListInfo() == null) {
			loading.setVisibility(View.VISIBLE);
			lv_plannerinfo.setVisibility(View.INVISIBLE);
		}
		lv_plannerinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent planner = new Intent(context, PlannerInfoActivity.class);
				planner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Click positions count XListView's header row, so position 1 is the first
				// planner; the raw position is passed as number.
				planner.putExtra("fpId", app.getPlannerListInfo().fpList.get(
						position - 1).finaPlannerId);
				planner.putExtra("number", position);
				context.startActivity(planner);
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * isLoadMore chooses appending over replacing the stored list; lastId is the paging cursor,
	 * empty for the first page.
	 */
	public void getData(Boolean isLoadMore, String lastId) {
		plannerListInfo = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("lastId", lastId);
		params.put("cityCode", cityCode);
		new NetTask(context, "POST", "/api/Planner/PlannerList", params,
				new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							 if (json.getInt("status")==0) {
							
								// Only the data object is mapped to PlannerListInfo.
								String data = json.getString("data");
								PlannerListInfo fp = GsonUtil.json2Bean(data,
										PlannerListInfo.class);
								// Appending needs a list already stored in app, which an earlier
								// first-page answer provides.
								if (isLoadMore) {
									app.getPlannerListInfo().fpList
											.addAll(fp.fpList);
								} else {
									app.setPlannerListInfo(fp);
								}

								// A new adapter over the whole stored list is set on every answer,
								// so appended rows appear but the scroll position resets.
								lv_plannerinfo
										.setAdapter(new FindNRAdapter(
												context, app
														.getPlannerListInfo().fpList));
								loading.setVisibility(View.GONE);
								lv_plannerinfo.setVisibility(View.VISIBLE);
								// Scrolls to the index equal to the list size; with 20 planners
								// after an append, setSelection(20) lands on the last planner,
								// since the header takes position 0.
								if (isLoadMore) {
									lv_plannerinfo
											.setSelection(app
													.getPlannerListInfo().fpList
													.size());
								}
								// On success the indicators stop after a two-second delay; on a
								// failure status they stop at once.
								handler.sendEmptyMessageDelayed(0, 2000);
							} else {
								ToastUtils.showLong(context,
										json.getString("msg"));
								handler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public class FindNRAdapter extends NRListAdapter {

		public FindNRAdapter(Context context, List<PlannerListInfo.FpList> fpList) {
			super(context, fpList);
		}

		/**
		 * One holder field is reassigned on every getView call and only used within that call.
		 */
		ViewHolder viewHolder = null;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_expert, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_expert_photo = (ImageView) convertView
						.findViewById(R.id.iv_expertlist_photo);
				viewHolder.praise = (ImageButton) convertView
						.findViewById(R.id.ib_expertlist_praise);
				viewHolder.fpName = (TextView) convertView
						.findViewById(R.id.tv_expertlist_username);
				viewHolder.fpPosition = (TextView) convertView
						.findViewById(R.id.tv_expertlist_occupation);
				viewHolder.visitedNo = (TextView) convertView
						.findViewById(R.id.tv_expertlist_visitedNo);
				viewHolder.wantedNo = (TextView) convertView
						.findViewById(R.id.tv_expertlist_wantedNo);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_expertlist_title);
				viewHolder.descript = (TextView) convertView
						.findViewById(R.id.tv_expertlist_descript);
				viewHolder.divider = convertView
						.findViewById(R.id.view_expertlist_divider);
				viewHolder.divider1 = convertView
						.findViewById(R.id.view_expertlist_divider1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Row content is read from the app-wide list by position, not from the adapter's own
			// list, so the two must stay the same list.
			imageLoader.SetImages(
					viewHolder.iv_expert_photo,
					app.getPlannerListInfo().fpList.get(position).fpPhotoUrl);
			
			viewHolder.wantedNo.setText(app.getPlannerListInfo().fpList.get(
					position).wantedNo);
			viewHolder.fpPosition.setText(app.getPlannerListInfo().fpList.get(
					position).fpPosition);
			viewHolder.fpName.setText(app.getPlannerListInfo().fpList
					.get(position).fpName + " ·");
			viewHolder.visitedNo.setText(app.getPlannerListInfo().fpList.get(
					position).visitedNo);
			viewHolder.descript
					.setText(app.getPlannerListInfo().fpList.get(position).adeptInTopicIntro);
			viewHolder.title.setText(app.getPlannerListInfo().fpList.get(
					position).adeptInTopic);

			// isCollection "1" shows the liked icon; any other value shows the plain one.
			if (app.getPlannerListInfo().fpList.get(position).isCollection
					.equals("1")) {
				viewHolder.praise
						.setBackgroundResource(R.drawable.btn_findexpter_like);
			} else {
				viewHolder.praise
						.setBackgroundResource(R.drawable.btn_findnr_praise);
			}

			viewHolder.praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// type is chosen from the row's current state: a collected row ("1") sends "2"
					// to remove, any other sends "1" to add.
					type = "1".equals(app.getPlannerListInfo().fpList.get(position).isCollection) ? "2" : "1";
					collection((ImageButton) v, position);
				}
			});

			// list is the adapter's row list; the last row hides its bottom divider and only the
			// first row shows the top divider.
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
			return convertView;
		}
	}

	static class ViewHolder {
		TextView fpName;
		TextView fpPosition;
		TextView wantedNo;
		TextView visitedNo;
		TextView title;
		TextView descript;
		ImageView iv_expert_photo;
		ImageButton praise;
		View divider;
		View divider1;
	}

	@Override
	public void initData() {
	}

	/**
	 * Sends type "1" when the current type is "1", otherwise "2". On status 0 the button icon is
	 * switched and the row's isCollection updated; on failure both are left unchanged. An empty token is sent when
	 * none is stored.
	 */
	private void collection(final ImageButton praise, final int position) {
		// The token is read from preferences on each call, so a login after the list loaded is
		// picked up.
		token = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("finaPlannerId", app.getPlannerListInfo().fpList
				.get(position).finaPlannerId);
		params.put("token", token);
		if ("1".equals(type)) {
			params.put("type", "1");
			new NetTask(context, "POST", "/api/Planner/CollectionHandle",
					params, new NetworkHelper.CallBack() {
						@Override
						public void getResponse(String response) {
							try {
								JSONObject rJso = new JSONObject(response);
								int status = rJso.getInt("status");
								if (status == 0) {
									ToastUtils.showLong(context, "添加收藏成功");
									// Updating the stored row makes the next button click and any
									// later rebinding of this row reflect the new state.
									app.getPlannerListInfo().fpList.get(position).isCollection = "1";
									praise.setBackgroundResource(R.drawable.btn_findexpter_like);
								} else {
									ToastUtils.showLong(context, "添加收藏失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			params.put("type", "2");
			new NetTask(context, "POST", "/api/Planner/CollectionHandle",
					params, new NetworkHelper.CallBack() {
						@Override
						public void getResponse(String response) {
							try {
								JSONObject rJso = new JSONObject(response);
								int status = rJso.getInt("status");
								if (status == 0) {
									ToastUtils.showLong(context, "取消收藏成功");
									praise.setBackgroundResource(R.drawable.btn_findnr_praise);
									// Marking the row "0" makes the next click send an add
									// request.
									app.getPlannerListInfo().fpList.get(position).isCollection = "0";
								} else {
									ToastUtils.showLong(context, "取消收藏失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		// A refresh asks for the first page again and replaces the stored list.
		getData(false, "");
	}

	@Override
	public void onLoadMore() {
		// Uses the finaPlannerId of the last cached planner as the paging cursor. An empty list asks
		// for the first page, which is then appended to nothing.
		List<PlannerListInfo.FpList> fpList = app.getPlannerListInfo().fpList;
		getData(true, fpList.isEmpty() ? "" : fpList.get(fpList.size() - 1).finaPlannerId + "");
	}

	private void onLoad() {
		lv_plannerinfo.stopRefresh();
		lv_plannerinfo.stopLoadMore();
		// The shown refresh time is when the indicators stopped, not when the answer arrived.
		lv_plannerinfo.setRefreshTime(getTime());
	}

	private String getTime() {
		Date date = new Date();
		// A new formatter is built on each call, giving text such as 2000-01-31 08:05:09 in the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
}
