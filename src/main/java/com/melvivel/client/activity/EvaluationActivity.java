/*
 * Shows an order's details next to a star rating and a text box, and posts the user's rating and
 * review for that order. initView takes "type" and "orderSn" from the launching Intent and starts
 * one of two detail requests. A status 0 reply is parsed into the matching details bean, and the
 * handler is messaged 2000 ms later; the handler then copies that bean into the views, again
 * choosing by type. When the commit button is clicked, checkOutInputValue fills the detail and
 * star fields, and commit sends them with the stored token, closing the screen on success.
 */
package com.melvivel.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.data.OnlineDetailsInfo;
import com.melvivel.client.data.PhoneDetailsInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交评论
 */
public class EvaluationActivity extends BaseActivity {
    /**
     * checkOutInputValue writes detail and star, and commit reads them. type and orderSn come from
     * the Intent. The detail requests write token, but commit reads its own local copy.
     */
    private String detail,star,type,orderSn,token;
    private EditText description;
    private RatingBar ratingBar;
    private Button commit;
    private TextView tv_title,explain,score;
    private RelativeLayout title_bar;
    private ClientApplication app;
    private TextView order_Number,ordertime,prise,fpName,time;
    private ImageView  fpPhoto;
    private NRImageLoader imageLoader;
    private  RatingBar rb;
    /**
     * Only the bean that matches type is ever filled, by PhoneDetailsData or OnlineDetailsData.
     */
    private PhoneDetailsInfo phoneDetailsInfo;
    private OnlineDetailsInfo onlineDetailsInfo;
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// msg.what is ignored and the branch follows type, so a type other than "phone" or
    		// "online" leaves the views untouched.
    		if ("phone".equals(type)) {
				order_Number.setText(phoneDetailsInfo.data.orderSn);
				ordertime.setText(phoneDetailsInfo.data.orderTime);
				prise.setText(phoneDetailsInfo.data.ordrMoney);
				fpName.setText(phoneDetailsInfo.data.fpName);
				time.setText(phoneDetailsInfo.data.telTime);
				imageLoader.SetImage(fpPhoto, phoneDetailsInfo.data.fpUserPhoto);
				// avgStar arrives as text and is parsed for the display-only bar; for example,
				// "4.5" sets a rating of 4.5.
				rb.setRating(Float.parseFloat(phoneDetailsInfo.data.avgStar));
			}else if ("online".equals(type)) {
				order_Number.setText(onlineDetailsInfo.data.orderSn);
				ordertime.setText(onlineDetailsInfo.data.orderTime);
				prise.setText(onlineDetailsInfo.data.ordrMoney);
				fpName.setText(onlineDetailsInfo.data.fpName);
				// The online branch puts orderTime in both the order-time and time labels, where
				// the phone branch uses telTime.
				time.setText(onlineDetailsInfo.data.orderTime);
				imageLoader.SetImage(fpPhoto, onlineDetailsInfo.data.fpUserPhoto);
				rb.setRating(Float.parseFloat(onlineDetailsInfo.data.avgStar));
			}
    	};
    };
    @Override
    public void initView() {
        setContentView(R.layout.layout_evaluation);
        imageLoader = new NRImageLoader(this);
        Intent intent = getIntent();
        	type = intent.getStringExtra("type");
        	orderSn = intent.getStringExtra("orderSn");
        	// The request starts before the views are bound below. Only the handler touches the
        	// views; the callback does not.
        	if ("phone".equals(type)) { 
        		PhoneDetailsData(orderSn); 
			}else if ("online".equals(type)) {
				OnlineDetailsData(orderSn);
			}
        app = (ClientApplication) getApplication();
        
        tv_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_title.setText("提交评价");
        
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        title_bar.setBackgroundResource(R.drawable.title_bar);
        
        findViewById();
        setOnClickListener();
    }
    
    
    private void findViewById(){
    	order_Number = (TextView) findViewById(R.id.tv_evaluate_ordernumber);//订单编号
    	description = (EditText) findViewById(R.id.tv_evaluationexpert_description);//评价
    	ratingBar = (RatingBar) findViewById(R.id.rb_evaluation_star);
    	commit = (Button) findViewById(R.id.bt_evaluation_commit);
    	explain = (TextView) findViewById(R.id.tv_evaluation_explain);
    	score = (TextView) findViewById(R.id.tv_evaluation_score);
    	ordertime = (TextView) findViewById(R.id.tv_evaluate_ordertime);//订单时间
    	prise = (TextView) findViewById(R.id.tv_evaluate_money_number);//订单金额
    	fpPhoto = (ImageView) findViewById(R.id.icon_evaluateexpert_userphoto);//理财师头像
    	fpName = (TextView) findViewById(R.id.tv_evaluateexpert_username);//理财师名称
    	time = (TextView) findViewById(R.id.tv_evaluateexpert_time);//时间
    	rb = (RatingBar)findViewById(R.id.rb_evaluateexpert);
    }
    private void setOnClickListener() {
        commit.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                    boolean fromUser) {
                // The first rating change swaps the placeholder explanation for the numeric score.
                score.setVisibility(View.VISIBLE);
                explain.setVisibility(View.GONE);
                // The shown score is progress divided by 2.0, so progress 7 gives "3.5分", while
                // checkOutInputValue submits the undivided progress, "7".
                score.setText(new StringBuilder().append(ratingBar.getProgress()/2.0).append("分").toString());
            }}
      );
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
        case R.id.bt_evaluation_commit:
        	// commit runs only when validation passes, and validation has already copied the
        	// inputs into detail and star.
        	if(checkOutInputValue()){
        		commit();
        	}
            break;
        default:
        	break;
        }
    }
    
    /**
     * 提交
     */
    private void commit(){
    	  // The token is read fresh from preferences and defaults to "" when none is stored; this
    	  // local hides the field of the same name.
    	  String token = (String) SharedPreferencesUtils.get(this, "token", "");
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("orderSn", orderSn);
    	params.put("detail", detail);
    	params.put("star", star);
    	params.put("token", token);
    	System.out.println("order" + orderSn + "...detail" + detail + "...star" + star);
    	new NetTask(this, "POST", "/api/Planner/comment", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Status 0 thanks the user and closes the screen; any other status shows the
					// server's msg and keeps the screen open. A reply that fails to parse is only
					// logged, so the user sees nothing.
					if (jsonObject.getInt("status") == 0) {
						ToastUtils.showLong(EvaluationActivity.this, "感谢你对理财师的评价");
						finish();
					} else {
						ToastUtils.showLong(EvaluationActivity.this, jsonObject.getString("msg"));
					}
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    /**
     * The trimmed review is copied into detail and the raw progress into star, even when the check
     * then fails. Rating is checked before text, so with both missing only the rating message
     * appears. Progress 0 becomes "0" and is rejected.
     */
    private boolean checkOutInputValue() {
        boolean isCheckOut = false;
        // 评价
        detail = description.getText().toString().trim();
        int progress = ratingBar.getProgress();
        star = Integer.toString(progress);
        if("0".equals(star) || TextUtils.isEmpty(star)){
        	ToastUtils.showLong(this, "请为理财师评分");
        }else if(TextUtils.isEmpty(description.getText().toString().trim())){
        	ToastUtils.showLong(this, "请写出你对理财师的评价");
        }else{
        	isCheckOut = true;
        }
        return isCheckOut;
    }
    /**
     * 电话订单详情
     */
    private void PhoneDetailsData(String orderNumber){
    	// The token is stored in the token field; commit reads preferences again rather than this
    	// field.
    	token = (String) SharedPreferencesUtils.get(this, "token","");
    	Map<String, String> params = new HashMap<String, String>();
		params.put("orderSn", orderNumber);
		// Both detail requests send the same orderSn, type "0" and token parameters; only the
		// endpoint path differs between them.
		params.put("type", "0");
		params.put("token", token);
		new NetTask(this, "POST", "/api/tel/orderInfo", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("status") == 0) {
						// The whole reply, not just its data node, is mapped into the bean, and
						// the view update is posted 2000 ms later rather than run here.
						phoneDetailsInfo = GsonUtil.json2Bean(response,PhoneDetailsInfo.class);
						handler.sendEmptyMessageDelayed(0, 2000);
			}else{
				ToastUtils.showLong(EvaluationActivity.this, jsonObject.getString("msg"));
			}
			// This runs after either branch, but is skipped if parsing threw first.
			System.out.println("电话订单详情--" + response);
		} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * 在线订单详情
     */
    private void OnlineDetailsData(String orderNumber) {
    	token = (String) SharedPreferencesUtils.get(this, "token", "");
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("orderSn", orderNumber);
    	params.put("type", "0");
    	params.put("token", token);
    	System.out.println("order" + orderSn + "...type.." + type);
    	new NetTask(this, "POST", "/api/im/orderInfo", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("status") == 0) {
						// This follows the same flow as the phone request, but fills
						// onlineDetailsInfo.
						onlineDetailsInfo = GsonUtil.json2Bean(response,OnlineDetailsInfo.class);
						handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						ToastUtils.showLong(EvaluationActivity.this, jsonObject.getString("msg"));
					}
					System.out.println("在线咨询订单详情--" + response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
