/*
 * Loads the user's online-service orders from the server and lists them. initView reads the stored
 * token and finds the list view; initData then posts lastId "0", type "0" and that token to the
 * order-list endpoint. On status 0 the response is parsed with Gson into OnlineOrderInfo, kept on
 * the application object, and its data list is bound through a new onlineAdapter. Otherwise the
 * server's msg is toasted. initData needs initView to have run first, because it uses token and
 * online.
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
import com.melvivel.client.data.OnlineOrderInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在线客服
 */

public class OnLineServicePager extends SimplePager {
	private ListView imageText;
	private ListView online;
    /**
     * Replaced by a new adapter on each successful load.
     */
    private onlineAdapter OL;
    private String token;

    private List<OnlineOrderInfo.onlineData> onlineList;

	public OnLineServicePager(Context context) {
		super(context);
	}
	
	@Override
	public View initView() {
        // Read only once, here; initData sends this value, or "" when no token is stored.
        token = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "token", "");

		view = View.inflate(context, R.layout.pager_online, null);

		online = (ListView) view.findViewById(R.id.lv_service_online);

		return view;
	}
	
	@Override
	public void initData() {

        //获取数据
        String lastId = "0";
        String type = "0";

        Map<String,String> params = new HashMap<String,String>();
        params.put("lastId",lastId);
        params.put("token",token);
        params.put("type",type);
        new NetTask(context, "POST", "/api/im/orderList", params,new NetworkHelper.CallBack() {
            @Override
            public void getResponse(String response) {
                try {
                    // status is read with org.json first, and Gson parses the same string only
                    // when status is 0.
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        OnlineOrderInfo onlineOrderInfo = GsonUtil.json2Bean(response,OnlineOrderInfo.class);
                        ((ClientApplication)(context.getApplicationContext())).setOnlineOrderInfo(onlineOrderInfo);

                        // The adapter receives the parsed object's list itself, not a copy.
                        onlineList = onlineOrderInfo.data;
                        OL = new onlineAdapter(context, onlineList);
                        online.setAdapter(OL);
                    } else {
                        ToastUtils.showLong(context, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

    /** Also shows PhoneServicePager's rows, whose orders have the same fields. */
    static class onlineAdapter extends NRListAdapter {
        /**
         * The list passed to the constructor is also handed to the superclass.
         */
        private List<OnlineOrderInfo.onlineData> list;
        /**
         * Reused across getView calls and overwritten on each one.
         */
        ServicePager.ViewHolder viewHolder = null;

        public onlineAdapter(Context context, List list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and cached only when there is no recycled view; both paths
            // then fill all five fields from the item at position. For example, orderMoney 50
            // shows "50/次" and orderId 123 shows "订单号：123".
            if(convertView==null) {
                viewHolder = new ServicePager.ViewHolder();
                convertView = View.inflate(context, R.layout.item_consultation_timage, null);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_consultation_name);
                viewHolder.problem = (TextView) convertView.findViewById(R.id.tv_consultation_problem);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_consultation_time);
                viewHolder.state = (TextView) convertView.findViewById(R.id.tv_consultation_state);
                viewHolder.price = (TextView) convertView.findViewById(R.id.tv_consultation_price);

                viewHolder.price.setText(list.get(position).orderMoney + "/次");
                viewHolder.state.setText(list.get(position).status );
                viewHolder.time.setText(list.get(position).time);
                viewHolder.userName.setText(list.get(position).fpName);
                viewHolder.problem.setText("订单号：" + list.get(position).orderId);


                convertView.setTag(viewHolder);
            } else {
                // A recycled row is rebound in full, so no text from its previous position
                // remains.
                viewHolder = (ServicePager.ViewHolder) convertView.getTag();
                viewHolder.price.setText(list.get(position).orderMoney + "/次");
                viewHolder.state.setText(list.get(position).status );
                viewHolder.time.setText(list.get(position).time);
                viewHolder.userName.setText(list.get(position).fpName);
                viewHolder.problem.setText("订单号：" + list.get(position).orderId);
            }
            return convertView;
        }
    }

}
