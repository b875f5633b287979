/*
 * Requests risk and wealth data from the server and stores the parsed result on the shared
 * ClientApplication. Each of the two private methods builds a POST parameter map, sends it through
 * NetTask and handles the reply in a callback. A status of 0 turns the "data" string into a
 * SetRiskInfo via GsonUtil and hands it to app.setSetRiskInfo; any other status shows an error
 * toast.
 */
package com.melvivel.client.Controller;

import android.content.Context;

import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestController {
	public Context context;
	private ClientApplication app;

	public InvestController(Context context) {
		this.context = context;
		// The application object is cast once here so that the callbacks can write the result to
		// it later.
		app=(ClientApplication) context.getApplicationContext();
	}
	private void getparameterData(){
		Map<String, String> params = new HashMap<String, String>();
		// An absent token is sent as an empty string because of the "" default.
		String clientToken = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "clientToken", "");
		params.put("clientToken", clientToken);
		new NetTask(context, "POST", "/api/risk/wealthInfo", params , new NetworkHelper.CallBack(){
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// "data" is read before the status check, so a reply without that key throws
					// JSONException and ends in the catch with no toast, whatever its status.
					String data=jsonObject.getString("data");
					
					if(jsonObject.getInt("status")==0){//服务器数据正常返回
						SetRiskInfo setRiskInfo=GsonUtil.json2Bean(data, SetRiskInfo.class);
						app.setSetRiskInfo(setRiskInfo);
					}else{//服务器有异常情况，返回的status不为0
						
						ToastUtils.showLong(context, "请求出错，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getlevelData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", "8");
		params.put("clientToken", "CLIENT_TOKEN_PLACEHOLDER");
		new NetTask(context, "POST", "/api/risk/wealthChange", params , new NetworkHelper.CallBack(){
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String data=jsonObject.getString("data");
					
					if(jsonObject.getInt("status")==0){//服务器数据正常返回
						SetRiskInfo setRiskInfo=GsonUtil.json2Bean(data, SetRiskInfo.class);
						app.setSetRiskInfo(setRiskInfo);
					}else{//服务器有异常情况，返回的status不为0
						ToastUtils.showLong(context, "请求出错，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
