/*
 * Builds the personal-center page, which shows either a login prompt or the stored user type, name
 * and photo, plus links to password change, feedback, about and logout. initView registers two
 * receivers, reads the stored token, and binds the views with this class as their click listener.
 * It ends with Judge, which picks the header views by whether the token is empty. The token field
 * is shared: onClick and Judge test it, while Receiver and quit rewrite it and refresh the header.
 * onDestroy unregisters both receivers.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.AboutNiuRenActivity;
import com.melvivel.client.activity.ChangePasswordActivity;
import com.melvivel.client.activity.FeedBackActivity;
import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BasePager;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.AppUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 * 
 */
public class MySpacePager extends BasePager implements View.OnClickListener{
	protected static final String tag = "InformationPager";
	private static final int MSG_NOTIFY = 10;
	private TextView versionNumber;//版本号

	private TextView userName;//用户名
	private RoundImageView usericon;
	private TextView grade;//评级
	private TextView login_please;//登录选项
	private Button quit;//退出

	private RelativeLayout click_item1;
	private RelativeLayout click_item2;
	private RelativeLayout click_item3;
	private RelativeLayout click_item4;
	private RelativeLayout login;

	private AlertDialog dialog;
    /**
     * Set by getVersion's callback when the server answers with status 0.
     */
    private String appVersion = null;//版本号
	/**
	 * An empty string means logged out. It is read from the "token" preference in initView and in
	 * Receiver, and set to "" by quit.
	 */
	private String token;
    //图片地址
    private String picturePath;

	private ClientApplication app;
	
	/**
	 * Loads the photo URL into usericon for both Judge and Receiver; it is created before Judge
	 * runs.
	 */
	private NRImageLoader imageLoader;
	private Receiver receiver;
	private UrlReceiver urlReceiver;
	/**
	 * Chosen by getGPS: GPS if it is listed, else the network provider.
	 */
	private String locationProvider;
	private LocationManager locationManager;


	public MySpacePager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		// Inflated into the inherited view field before any lookup; quit later looks up the prompt
		// in this same view.
		view = View.inflate(context, R.layout.layout_myspace, null);

		initTitleBar();

		// The receiver on this action refreshes the user header; UrlReceiver below only prints the
		// photo URL it gets. Both are released by onDestroy.
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter("com.melvivel.broadcast");
		context.registerReceiver(receiver, intentFilter);

        urlReceiver = new UrlReceiver();
        IntentFilter intentFilter1 = new IntentFilter("com.melvivel.broadcast.url");
        // Each receiver has its own action, so a broadcast on one action never reaches the other
        // receiver.
        context.registerReceiver(urlReceiver, intentFilter1);

        // The token is read here and again on log-in and log-out; the clicks and Judge test it.
        token = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "token", "");

		imageLoader = new NRImageLoader(context);

		txt_title.setText("个人中心");

		userName = (TextView) view.findViewById(R.id.tv_personalinfo_username);
		userName.setOnClickListener(this);

		grade = (TextView) view.findViewById(R.id.tv_personalinfo_grade);

		login = (RelativeLayout) view.findViewById(R.id.ll_personinfo_login);
		login.setOnClickListener(this);

		login_please = (TextView) view.findViewById(R.id.tv_personalinfo_login_please);
		// Paint.setFlags replaces all paint flags with the underline flag alone, which is why
		// anti-aliasing is switched back on in the next line.
		login_please.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		login_please.getPaint().setAntiAlias(true); //去锯齿
		login_please.setOnClickListener(this);

		usericon = (RoundImageView) view.findViewById(R.id.user_icon);
        usericon.setOnClickListener(this);

		click_item1 = (RelativeLayout) view.findViewById(R.id.rl_click_item1);
		click_item1.setOnClickListener(this);

		click_item2 = (RelativeLayout) view.findViewById(R.id.rl_click_item2);
		click_item2.setOnClickListener(this);

		click_item4 = (RelativeLayout) view.findViewById(R.id.rl_click_item4);
		click_item4.setOnClickListener(this);

		quit = (Button) view.findViewById(R.id.btn_myspace_quit);
		quit.setOnClickListener(this);

		// Runs last because it needs the token and every header view set above.
		Judge();
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void onDestroy() {
		// Both receivers were registered in initView, so this must follow initView and run only
		// once.
		context.unregisterReceiver(receiver);
		context.unregisterReceiver(urlReceiver);
	}

	/**
	 * 监听点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id. The avatar and the username open the login screen only
		// when the token is empty, while the login prompt opens it on every click.
		switch (v.getId()) {
			
            // An empty token sends the user to LoginActivity with FLAG_ACTIVITY_NEW_TASK, as the
            // other launches from the pager's context do.
            case R.id.user_icon:
//			头像点击
                if(!"".equals(token)){
                    Intent intentUsericon = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }else {
                    Intent in = new Intent(context, LoginActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                }
				break;
			case R.id.tv_personalinfo_username:
				if (TextUtils.isEmpty(token)){
					Intent loginintent = new Intent(context, LoginActivity.class);
					loginintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(loginintent);
				}else {
					// When logged in, the click does nothing; return leaves onClick just as break
					// would.
					return;
				}
				break;

			case R.id.tv_personalinfo_login_please:
				// Unlike the username case, this case has no token check.
				Intent intenticon = new Intent(context, LoginActivity.class);
				intenticon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intenticon);
				break;

			case R.id.rl_click_item1:
				Intent intent1 = new Intent(context, ChangePasswordActivity.class);
				intent1.setFlags(4096);
				context.startActivity(intent1);
				break;

			case R.id.rl_click_item2:
				Intent intent2 = new Intent(context, FeedBackActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
				break;

			case R.id.rl_click_item4:
				Intent intent4 = new Intent(context, AboutNiuRenActivity.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent4);
				break;

			// Logout goes through quit, which clears every stored preference, not just the token.
			case R.id.btn_myspace_quit:
				//退出
				//清空SharedPreferences
				quit();
				break;

			default:
				break;
		}
	}

	/**
	 * 更新版本
	 */
	@SuppressLint("NewApi")
    private void showDialog() {
        // The dialog is kept in the field so the cancel listener can dismiss it. The field is
        // assigned before show, so any click finds it set.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.versionupdate_dialog, null);
        Button btn_ok = (Button) view.findViewById(R.id.update_version_cancel);
        Button btn_cancel = (Button) view.findViewById(R.id.update_version_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ToastUtils.showLong(context, "正在后台下载");
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        // Zero spacing on all four sides lets the inflated layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }
    
    @SuppressLint("ResourceAsColor")
	private void Judge() {
    	if(TextUtils.isEmpty(token)){
			login_please.setVisibility(View.VISIBLE);
			grade.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);

		}else{
			login_please.setVisibility(View.GONE);
			grade.setVisibility(View.VISIBLE);
			grade.setText((String)SharedPreferencesUtils.get(context.getApplicationContext(), "userType", ""));

			userName.setVisibility(View.VISIBLE);
			userName.setText((String)SharedPreferencesUtils.get(context.getApplicationContext(), "userName", ""));

            String userPhotoUrl =(String)SharedPreferencesUtils.get(context.getApplicationContext(), "userPhotoUrl", "");
            if(!TextUtils.isEmpty(userPhotoUrl)) {
                usericon.setScaleType(ImageView.ScaleType.CENTER);
            	imageLoader.SetImage(usericon, userPhotoUrl);
            }
		}
	}

	//检测版本更新
	private String checkUpdate() {
        // Returns the installed app's version name from AppUtils; no comparison is made here.
        String currentVersion = AppUtils.getVersionName(context);
        return currentVersion;

    }
	
	/**
	 * Prefers GPS and falls back to the network provider, returning before any update request when
	 * neither is listed. A last known fix, if one exists, is printed at once, before updates are
	 * requested.
	 */
	private void getGPS() {
		// 获取LocationManager服务
				locationManager = getSystemService(Context.LOCATION_SERVICE);
				List<String> prodiverlist = locationManager.getProviders(true);
				if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
					locationProvider = LocationManager.GPS_PROVIDER;// 高精度

				} else if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
					// 低精度,如果只是显示一个粗略的值则可使用此种方式
					locationProvider = LocationManager.NETWORK_PROVIDER;

				} else {// 没有可用位置提供器
					return;
				}
				// 获取Location
				Location location = locationManager.getLastKnownLocation(locationProvider);
				if (location != null) {
					showLocation(location);
				}
				// Updates arrive no more often than every 3000 ms and only after at least 1 m of
				// movement; each one goes to locationListener.
				locationManager.requestLocationUpdates(locationProvider, 3000, 1,
						locationListener);

	}

	private LocationManager getSystemService(String locationService) {
		return null;
	}
	
	// 创建一个监听器
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// 位置发生变更时,显示新的位置
			showLocation(location);
		}
	};
	
	 private void showLocation(Location location) {
	     // Prints latitude and longitude to standard output; no view is updated.
	     System.out.println("维度："+location.getLatitude()+"\n"+"经度："+location.getLongitude());
	    }

    /*更新*/
    private String getVersion() {
        // Posts client ANDROID to the latest-version endpoint. On status 0 the callback takes
        // appVersion from data; otherwise it toasts the server's msg.
        Map<String,String> params = new HashMap<String, String>();
        params.put("client ", "ANDROID");
        new NetTask(context, "POST", "/api/user/LatestVersion", params,new NetworkHelper.CallBack() {
            @Override
            public void getResponse(String response) {
                System.out.println("login   response++++" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    System.out.println("login  jsonObject---"+jsonObject);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // data is read as a string and parsed again, which works whether the
                        // server sends a nested object or JSON text.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        appVersion = data.getString("appVersion");
                    } else {
                        ToastUtils.showLong(context, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is printed, and appVersion keeps its
                    // previous value.
                    e.printStackTrace();
                }

            }
        });
        // Returns the field as it stands when this line runs.
        return appVersion;
    }
    
	/**
	 * After all preferences and the token are cleared, Judge switches the header to the prompt.
	 * The prompt is then fetched again from view and restyled as in initView.
	 */
	private void quit() {
		SharedPreferencesUtils.clear(context.getApplicationContext());
		token = "";
		Judge();
		login_please.setVisibility(View.VISIBLE);
		login_please = (TextView) view.findViewById(R.id.tv_personalinfo_login_please);
    	login_please.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
	    login_please.getPaint().setAntiAlias(true); //去锯齿
        // Judge's logged-out branch leaves the icon alone, so the default picture is set here.
        // FIT_XY undoes the CENTER scale that Judge and Receiver set for a loaded photo.
        usericon.setImageResource(R.drawable.userphone_default);
        usericon.setScaleType(ImageView.ScaleType.FIT_XY);
		ToastUtils.showLong(context.getApplicationContext(), "您已退出登录");
	}
	
    private void getUrl(){
        // Reads the "userPhoto" key, which is a different key from the "userPhotoUrl" that Judge
        // loads.
        String userPhoto = (String) SharedPreferencesUtils.get(context, "userPhoto", "");
    }
    private class Receiver extends BroadcastReceiver{
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // A broadcast without the "msg" extra changes nothing.
                String data = intent.getStringExtra("msg");
                // The photoUrl extra is only printed; the photo shown comes from the userPhotoUrl
                // preference read below.
                String pictureUrl = intent.getStringExtra("photoUrl");
                System.out.println("photoUrl...."+pictureUrl);
                // The constant comes first, so a null msg compares as false instead of throwing.
                if("mypageradapter_notify".equals(data)){
                    // This repeats Judge's logged-in branch and re-reads the token.
                    token = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "token", "");
                    login_please.setVisibility(View.GONE);
                    grade.setVisibility(View.VISIBLE);
                    grade.setText((String) SharedPreferencesUtils.get(context.getApplicationContext(), "userType", ""));

                    userName.setVisibility(View.VISIBLE);
                    userName.setText((String) SharedPreferencesUtils.get(context.getApplicationContext(), "userName", ""));
                    String userPhotoUrl =(String)SharedPreferencesUtils.get(context.getApplicationContext(), "userPhotoUrl", "");
                    if(!TextUtils.isEmpty(userPhotoUrl)) {
                        usericon.setScaleType(ImageView.ScaleType.CENTER);
                        imageLoader.SetImage(usericon, userPhotoUrl);
                    }
                }

            }
        }

    private class UrlReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Only prints the URL; nothing on the page changes.
            String pictureUrl = intent.getStringExtra("photoUrl");
            System.out.println("photoUrl...."+pictureUrl);

        }
    }
}
