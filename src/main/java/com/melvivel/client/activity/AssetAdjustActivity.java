/*
 * Shows the trades of one asset weight adjustment, identified by the "thirdId" intent extra.
 * getData posts the stored token and thirdId to /api/asset/adjustWeightDetail. On status 0 the
 * whole reply is parsed into AssetAdjustInfo, and setParams binds its trade list to AAAdapter and
 * shows its time. Each row shows the trade name, the quantity in shares and the operation, in pink
 * for a bought trade and green otherwise.
 */
package com.melvivel.client.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.AssetAdjustInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.LogUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetAdjustActivity extends HomeBaseActivity {

	private NRImageLoader imageLoader;
	private AssetAdjustInfo AAInfo;
	private AAAdapter aa;
	private ListView lv_data;
	private TextView time;
	private Button btn_grade;
	private RelativeLayout loading;
	private ProgressBar progress;
	private SeekBar seekbar;
	private String thirdId;
	private int type;
	private static final int MSG_NOTIFICATION = 200;// 获取数据

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.message_assetadjust);
		initTitleBar();
		
		thirdId = getIntent().getStringExtra("thirdId");
		
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("资产仓位调整");
		time = (TextView) findViewById(R.id.tv_assetadjust_time);
		lv_data = (ListView) findViewById(R.id.lv_message_asset_data);
		getData();
	}

	/**
	 * 获取服务器数据
	 */
	private void getData() {
		// The token comes from SharedPreferences and falls back to an empty string.
		String token = (String) SharedPreferencesUtils.get(
				getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("thirdId", thirdId);

		new NetTask(AssetAdjustActivity.this, "POST",
				"/api/asset/adjustWeightDetail", params, new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						LogUtils.e(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {// 服务器数据正常返回
								// The returned string is unused, but the call throws JSONException
								// when "data" is missing, so such a reply goes to the catch and
								// the list is never filled.
								jsonObject.getString("data");
								// The full response is parsed, not the data field, because
								// AssetAdjustInfo itself holds the data wrapper that setParams
								// walks through.
								AAInfo = GsonUtil.json2Bean(response,
										AssetAdjustInfo.class);
								setParams();
							} else {// 服务器有异常情况，返回的status不为0
								// The server's own msg text is shown to the user.
								ToastUtils.showLong(AssetAdjustActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setParams() {
		// The adapter gets the same trade list that getView later reads through AAInfo, so both
		// refer to one list.
		aa = new AAAdapter(this,
				AAInfo.data.asset.adjustWeightDetail.trade);
		lv_data.setAdapter(aa);
		time.setText(AAInfo.data.asset.adjustWeightDetail.time);
		
	}

	/**
	 * listview中的adapter
	 * 
	 */

	public class AAAdapter extends NRListAdapter {

		/**
		 * Shared by all rows and reassigned on every getView call.
		 */
		BuyoutActivity.ViewHolder viewHolder = null;

		public AAAdapter(Context context,
				List<AssetAdjustInfo.Trade> fpList) {
			super(context, fpList);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is inflated and its views looked up only when no recycled view is given;
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_buyout, null);
				viewHolder = new BuyoutActivity.ViewHolder();
				viewHolder.Name = (TextView) convertView
						.findViewById(R.id.tv_buyout_name);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.tv_buyout_type);
				viewHolder.percent = (TextView) convertView
						.findViewById(R.id.tv_buyout_percent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BuyoutActivity.ViewHolder) convertView.getTag();
			}
			viewHolder.Name
					.setText(AAInfo.data.asset.adjustWeightDetail.trade
							.get(position).name);
			// The quantity is shown with 股 appended, so 100 becomes "100股".
			viewHolder.percent
					.setText(AAInfo.data.asset.adjustWeightDetail.trade
							.get(position).quantity+"股");
			viewHolder.type
					.setText(AAInfo.data.asset.adjustWeightDetail.trade
							.get(position).op);
			// Only an op of exactly "已买入" is shown in pink; any other value, including null, falls
			// to green.
			if("已买入".equals(AAInfo.data.asset.adjustWeightDetail.trade
							.get(position).op)){
				viewHolder.percent.setTextColor(getResources().getColor(R.color.home_pink));
				viewHolder.type.setTextColor(getResources().getColor(R.color.home_pink));
			}else{
				viewHolder.percent.setTextColor(getResources().getColor(R.color.home_green));
				viewHolder.type.setTextColor(getResources().getColor(R.color.home_green));
			}
			return convertView;
		}

	}

}
