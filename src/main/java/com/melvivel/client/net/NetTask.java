/*
 * Builds a request URL from a base address, a path and device and session values, then sends it at
 * once through NetworkHelper. Both constructors read the stored token, set Client and
 * SerialNumber, write the shared static URL and call request, so creating an instance is what
 * fires the call. request checks connectivity before choosing GET or POST.
 */
package com.melvivel.client.net;

import android.content.Context;
import android.provider.Settings;

import com.melvivel.client.utils.NetUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.Map;

public class NetTask {
    /**
     * Because this field is static, every new NetTask overwrites it; it holds the most recent
     * request's URL rather than one per instance.
     */
    public static String URL = "";
    public static String ELEMENT_URL = "";
    public static final String BASE_URL = System.getProperty("melvivel.server", "http://www.service.example");
    public static final String PAGE_URL = System.getProperty("melvivel.pages", "http://203.0.113.75");
    public String ClientToken = "";
    public String Client = "";
    private String token;
    public String SerialNumber = "";


    public NetTask(Context context, String method, String ELEMENT_URL, Map<String, String> map, NetworkHelper.CallBack call) {

        ClientToken = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "clientToken", "");
        Client = "android";
        SerialNumber = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        token = (String) SharedPreferencesUtils.get(context, "token", "");

        // The clientToken query value is SerialNumber, the ANDROID_ID setting. ELEMENT_URL here is
        // the parameter, which hides the static field of the same name.
        URL = BASE_URL + ELEMENT_URL+"?clientToken=" +SerialNumber + "&client=" + Client + "&token=" + token;

        request(context, method, URL, map, call);
    }

    public NetTask(Context context, String method, String ELEMENT_URL, Map<String, String> map, NetworkHelper.CallBack call, String CPQP) {

        ClientToken = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "clientToken", "");
        Client = "android";
        SerialNumber = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        token = (String) SharedPreferencesUtils.get(context, "token", "");
        // CPQP is inserted between client and token, so it must bring its own leading ampersand;
        // for example, "&page=2" yields ...&client=android&page=2&token=....
        URL = BASE_URL + ELEMENT_URL+"?clientToken=" +SerialNumber + "&client=" + Client  + CPQP + "&token=" + token;
        request(context, method, URL, map, call);
    }

    public void request(Context context,String method, String URL, Map<String, String> map, NetworkHelper.CallBack call ){
        if(NetUtil.isNetworkConnected(context)){
            // Matching is case-sensitive: "get" or any other value sends nothing and shows no
            // message.
            if(method.equals("GET")){
                NetworkHelper nh = new NetworkHelper(context);
                nh.sendGetRequest(URL, map, call);
            }else if(method.equals("POST")){
                NetworkHelper nh = new NetworkHelper(context);
                nh.sendPostRequest(URL,map, call);
            }
        }else{
            ToastUtils.showLong(context, "网络连接不可用，请稍后重试");
        }
    }
}
