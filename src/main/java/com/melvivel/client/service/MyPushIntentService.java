/*
 * Handles incoming push messages by parsing the JSON in the intent's "body" extra into a UMessage
 * and recording a click for it through UTrack. The message is then mapped to UMInfo, and when its
 * extra.thirdType is "101" or "102" the login screen opens in a new task. Any parse failure, or a
 * null extra, is caught and only logged.
 */
package com.melvivel.client.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.data.UMInfo;
import com.melvivel.client.utils.GsonUtil;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
	
	private String TAG = MyPushIntentService.class.getName();
	
	@Override
    protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
	        UTrack.getInstance(context).trackMsgClick(msg);
			
			UMInfo um = GsonUtil.json2Bean(msg+"", UMInfo.class);
			// 是否消息被点击或被忽略掉：
	        boolean isClickOrDismissed = true;
	        if(isClickOrDismissed) {
		        if("102".equals(um.extra.thirdType)){
		        	Intent in=new Intent(context,LoginActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
					// service context rather than from an activity.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
		        }else if("101".equals(um.extra.thirdType)){
		        	Intent in=new Intent(context,LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
		        }
	        }
		} catch (Exception e) {
			Log.e(TAG,String.valueOf(e.getMessage()));
		}
    }
}
