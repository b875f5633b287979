/*
 * Shows one planner's profile page: a blurred header image, three tabs (introduction, topics,
 * viewpoints) switched by buttons or horizontal swipes, certificate and comment lists, and entry
 * points to text or phone consultation and a favourite toggle. initView finds the views and wires
 * the listeners, then starts the detail request and a background download of the header photo. The
 * detail response fills the views through processData and enables the tabs. Results that other
 * screens need are handed over through ClientApplication setters, and onDestroy and onTrimMemory
 * clear them again. Replies share one shape: status 0 is success; otherwise msg is shown, and for
 * the consultation requests code 10001 sends the user to log in.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.PayOnlineInfo;
import com.melvivel.client.data.PayPhoneInfo;
import com.melvivel.client.data.PlannerInfo;
import com.melvivel.client.data.RateInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.BitmapZoomUtil;
import com.melvivel.client.utils.FastBlur;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ListItemUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlannerInfoActivity extends BaseActivity{
    private PlannerInfo plannerInfo;
    private ClientApplication app;
    private Button introduce;
    private ImageButton shared;
    private ImageButton praise;
    private Button topic;
    private Button viewpoint;
    private ListView viewPI;
    private ListView viewTP;
    private ImageView bg;
    private ImageView viewpoint_bg;
    /**
     * Read once in initView, but each request method reads the token again from preferences before
     * sending, so a login made while this screen is open is used.
     */
    private String token;
    /**
     * Planner id from the launching intent, sent as finaPlannerId in every request made here.
     */
    private String fpId;
    private TextView descript;
    private RelativeLayout plannerinfo;
	private ImageView fpIcon;
	private List<String> list;
	private NRImageLoader imageLoader;
	private TextView fpName;
	private TextView dayNumber;
	private Button position;
	private TextView meetNumber;
	private TextView wantNumber;
	private TextView phone_prise;
	private TextView chat_prise;
	private TextView adress;
	private TextView evaluation_number;
	private Button lable1;
	private Button lable2;
	private Button lable3;
	private FrameLayout content_frame;
	private ScrollView sv;
	private LinearLayout viewDP;
	private RelativeLayout rl_card2;
	private RelativeLayout tuwen;
	private RelativeLayout phone;
	private ListView lv_card;
	private TextView cardId1;
	private TextView cardId2;
	/**
	 * 1-based position of this planner in the application's planner list. initView reads element
	 * number-1, so number 3 reads index 2, to get the header photo URL before the detail reply
	 * arrives.
	 */
	private int number;
	private Button privateexpter;
	private AlertDialog dialog;
	/**
	 * Favourite state copied from plannerInfo.isCollection. The value "1" means collected, and
	 * collection() switches it between "1" and "2" after each successful request.
	 */
	private String type;
	private TextView meetDay;
	private TextView moreEvaluation;
	private ListView evaluate;
	private TPAdapter topicAdapter;
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message m) {
		    switch(m.what){
			case MSG_NOTIFICATION:
                // blur() reads bg's measured width and height, which are 0 before layout, so the
                // work waits for a pre-draw pass. The listener removes itself, so blur runs once
                // (setting the background would otherwise draw a new frame and blur again).
                bg.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                        	@SuppressWarnings("deprecation")
							@Override
                            public boolean onPreDraw() {
                                bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                blur(bitmap, bg);
                                return true;
                            }
                        });
	    	break;
		    }
		}
    };
    /**
     * Message code that getBitmap sends and handleMessage switches on; messages with any other
     * what are ignored.
     */
    private static final int MSG_NOTIFICATION = 200;
	private View.OnTouchListener touch;
	private View.OnTouchListener plannerTouch;
	/**
	 * Written by getBitmap's worker thread and read by blur on the main thread, only after the
	 * message has arrived. onDestroy drops the reference.
	 */
	public  Bitmap bitmap = null;
    public URL fileUrl = null;
    
    @Override
    public void initView() {
        // The layout must be set before any findViewById call. The intent extras and token are
        // read next, because the loading started inside findViewById uses fpId and number.
        setContentView(R.layout.layout_plannerinfo);
        Intent intent = getIntent();
        fpId = intent.getStringExtra("fpId");
        number = intent.getIntExtra("number", 0);
        app =(ClientApplication)getApplication();
        imageLoader = new NRImageLoader(getApplicationContext());
        token = (String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
        findViewById();
        setOnClickListener();
    }
    private void findViewById(){
    	plannerinfo = (RelativeLayout) findViewById(R.id.rl_plannerinfo_info);
    	sv=(ScrollView)findViewById(R.id.scroll_plannerinfo);
    	sv.smoothScrollTo(0, 0);
    	moreEvaluation=(TextView)findViewById(R.id.btn_plannerinfo_moreevaluate);
    	evaluate=(ListView)findViewById(R.id.lv_plannerinfo_evaluate);
		tuwen = (RelativeLayout) findViewById(R.id.btn_plannerinfo_tuwen);
		phone = (RelativeLayout) findViewById(R.id.btn_plannerinfo_phone);
		introduce = (Button) findViewById(R.id.btn_plannerinfo_introduce);
		introduce.setBackgroundResource(R.drawable.btn_introduce);
		topic = (Button) findViewById(R.id.btn_plannerinfo_topic);
		viewpoint = (Button) findViewById(R.id.btn_plannerinfo_viewpoint);
		viewPI = (ListView) findViewById(R.id.lv_plannerinfo_viewpoint);
		viewTP = (ListView) findViewById(R.id.lv_plannerinfo_topic);
		viewDP = (LinearLayout) findViewById(R.id.ll_plannerinfo_description);
		bg=(ImageView)findViewById(R.id.iv_plannerinfo_bg);
		content_frame=(FrameLayout)findViewById(R.id.fl_plannerinfo);
		fpIcon = (ImageView) findViewById(R.id.im_plannerinfo_usericon);
		fpName = (TextView) findViewById(R.id.tv_plannerinfo_username);
		position = (Button) findViewById(R.id.btn_plannerinfo_position);
		meetNumber = (TextView) findViewById(R.id.tv_plannerinfo_meetnumber);
		wantNumber = (TextView) findViewById(R.id.tv_plannerinfo_wantnumber);
		dayNumber = (TextView) findViewById(R.id.tv_plannerinfo_day);
		descript = (TextView) findViewById(R.id.tv_plannerinfo_descript);
		adress = (TextView) findViewById(R.id.tv_plannerinfo_adress);
		lable1 = (Button) findViewById(R.id.btn_plannerinfo_lable1);
		lable2 = (Button) findViewById(R.id.btn_plannerinfo_lable2);
		lable3 = (Button) findViewById(R.id.btn_plannerinfo_lable3);
		phone_prise = (TextView) findViewById(R.id.tv_plannerinfo_phone_prise);
		chat_prise = (TextView) findViewById(R.id.tv_plannerinfo_chart_prise);
		evaluation_number = (TextView) findViewById(R.id.tv_plannerinfo_evaluation_number);
		meetDay = (TextView) findViewById(R.id.tv_plannerinfo_meetday);
		lv_card=(ListView)findViewById(R.id.lv_plannerinfo_cardinfo);
		viewpoint_bg = (ImageView) findViewById(R.id.iv_plannerinfo_viewpoint_bg);
		// The tabs stay disabled until processData enables them, and Compare swipes to the
		// viewpoints only then. showPI reads plannerInfo.viewpoint, which is null before the
		// detail response arrives.
		topic.setEnabled(false);
		viewpoint.setEnabled(false);
		introduce.setEnabled(false);
		//加载视图后直接选中简介
		showDP();
        // Both loadData and getBitmap return at once; their results reach the views later through
        // a network callback and the handler.
        loadData();
        // The photo URL comes from the application's list, not from the detail reply, so the blur
        // can start in parallel with the detail request.
        getBitmap(app.getPlannerListInfo().fpList.get(number-1).fpPhotoUrl);
    	// This scroll runs before any content has arrived, so processData scrolls to the top again
    	// once the detail reply has filled the page.
    	sv.smoothScrollTo(0, 0);

        // The tapped row's position arg2 indexes plannerInfo.fpCertificate, the same list that
        // CDAdapter shows, so the dialog describes that row.
        lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MobclickAgent.onEvent(getApplicationContext(), "PlannerInfoActivity_card");
				showCertificateDialog(arg2);
			}
		}); 
        
    }
    /**
     * Each registered view is handled in onClick below by switching on its view id.
     */
    private void setOnClickListener(){
        introduce.setOnClickListener(this);
        viewpoint.setOnClickListener(this);
        topic.setOnClickListener(this);
        tuwen.setOnClickListener(this);
        phone.setOnClickListener(this);
        moreEvaluation.setOnClickListener(this);

        
        // Records the raw x and y where the finger went down and, on release, passes the
        // horizontal travel to Compare. Returning false leaves the event unconsumed, so the view's
        // own touch handling still runs.
        content_frame.setOnTouchListener(new View.OnTouchListener() {
			private int startX;
			private int startY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 手指按下事件
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:// 手指移动事件
					break;

				case MotionEvent.ACTION_UP:// 手指抬起事件
					int dX = (int) event.getRawX() - startX;
					// Raw coordinates are used, so scrolling inside the page does not change dX.
					// For example, down at x 100 and up at x 160 gives dX 60.
					Compare(dX);
				}
				return false;
			}
		});
        
        plannerinfo.setOnTouchListener(plannerTouch);
    }
    /**
     * Moves at most one tab per swipe, with a 30 px threshold each way. dX 60 on topics goes to
     * the introduction, dX 60 on viewpoints goes to topics, and dX -60 on the introduction goes to
     * topics. dX 20 changes nothing. A left swipe from topics opens viewpoints only while that
     * button is enabled.
     */
    private void Compare(int dX) {
		if (dX > 30) {// 往右划=》》》》》》
			if (viewTP.getVisibility() == View.VISIBLE) {
				System.out.println("向右划");
				showDP();
			} else if (viewPI.getVisibility() == View.VISIBLE) {
				showTP();
			}
		} else if (dX < -30) {// 往左划<<<<<<<<<<<<<<<<<<<<
			System.out.println("向左划");
			if (viewDP.getVisibility() == View.VISIBLE) {
				showTP();
			}else if (viewTP.getVisibility() == View.VISIBLE && viewpoint.isEnabled()) {
				showPI();
			} 
		}
	}
    private void PCompare(int dY) {
		if (dY <= 50 && dY >= 50) {
			sv.requestDisallowInterceptTouchEvent(true);
		} else {
			sv.requestDisallowInterceptTouchEvent(false);
		}
	}
    
    @Override
    public void initTitleBar() {
        // The title bar fields are declared in BaseActivity. Shared and test are hidden, and
        // praise is shown and routed to praise() rather than to onClick.
        btn_left = (ImageView)findViewById(R.id.btn_activity_left);
        btn_shared = (ImageButton)findViewById(R.id.btn_activity_shared);
        btn_shared.setVisibility(View.GONE);
        btn_praise = (ImageButton)findViewById(R.id.btn_activity_praise);
        btn_test = (Button)findViewById(R.id.btn_activity_test);
        btn_test.setVisibility(View.INVISIBLE);
        btn_shared.setVisibility(View.GONE);
        btn_praise.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener( this );
        //点赞
        btn_praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					praise();
			}
		});
    }

    @Override
    public void onClick(View view){
        // Each click first goes to BaseActivity's handler; the switch then handles only this
        // screen's ids, and any other id falls to default.
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_plannerinfo_introduce:
                MobclickAgent.onEvent(getApplicationContext(), "PlannerInfoActivity_introduce");
                showDP();
                break;
            case R.id.btn_plannerinfo_topic:
                MobclickAgent.onEvent(getApplicationContext(), "PlannerInfoActivity_topic");
                showTP();
                break;
            case R.id.btn_plannerinfo_viewpoint:
                MobclickAgent.onEvent(getApplicationContext(), "PlannerInfoActivity_viewpoint");
                showPI();
                break;
            case R.id.btn_plannerinfo_moreevaluate:
            	MobclickAgent.onEvent(getApplicationContext(), "PlannerInfoActivity_MoreEvaluate");
            	// RateData only starts the comment request. RateActivity is started right after
            	// without waiting, so the rate info is stored in the application whenever the
            	// reply arrives.
            	RateData();
            	Intent intent = new Intent(this, RateActivity.class);
    			startActivity(intent);
            	break;
            case R.id.btn_plannerinfo_tuwen:
            	MobclickAgent.onEvent(getApplicationContext(), "PlannerInfoActivity_tuwen");
            	// The consultation screen opens from OnlineData's callback, only after a
            	// successful reply.
            	showtuwen();
            	OnlineData();
            	break;
            case R.id.btn_plannerinfo_phone:
            	MobclickAgent.onEvent(getApplicationContext(), "PlannerInfoActivity_phone");
            	showPhone();
            	// PhoneData opens the phone booking screen from its callback, after a reply with
            	// status 0.
            	PhoneData();
                break;
            default:
                break;
        }

    }
    @Override
    public void loadData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("finaPlannerId", fpId);
        params.put("token",(String) SharedPreferencesUtils.get(getApplicationContext(), "token", ""));
        new NetTask(this, "POST", "/api/Planner/PlannerDetail", params, new NetworkHelper.CallBack() {
            @Override
            public void getResponse(String response) {
                try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("status")==0){
					    String data = jsonObject.getString("data");
					    plannerInfo = GsonUtil.json2Bean(data, PlannerInfo.class);
    					processData(plannerInfo);
					}else {
						ToastUtils.showLong(getApplicationContext(), jsonObject.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
    }

    /**
     * Each show method gives its own button the pressed background and the other two the normal
     * one, makes one of the three content views visible, and scrolls back to the top.
     */
    private void showDP(){
        introduce.setBackgroundResource(R.drawable.btn_intoduce_press);
        topic.setBackgroundResource(R.drawable.btn_topic);
        viewpoint.setBackgroundResource(R.drawable.btn_viewpoint);
        viewTP.setVisibility(View.GONE);
        viewDP.setVisibility(View.VISIBLE);
        viewPI.setVisibility(View.GONE);
    	sv.smoothScrollTo(0, 0);
        viewpoint_bg.setVisibility(View.GONE);

    }
    private void showTP(){
        introduce.setBackgroundResource(R.drawable.btn_introduce);
        topic.setBackgroundResource(R.drawable.btn_topic_press);
        viewpoint.setBackgroundResource(R.drawable.btn_viewpoint);
        viewDP.setVisibility(View.GONE);
        viewPI.setVisibility(View.GONE);
        viewTP.setVisibility(View.VISIBLE);
    	sv.smoothScrollTo(0, 0);
        viewpoint_bg.setVisibility(View.GONE);

    }
    private void showPI(){
        introduce.setBackgroundResource(R.drawable.btn_introduce);
        topic.setBackgroundResource(R.drawable.btn_topic);
        viewpoint.setBackgroundResource(R.drawable.btn_viewpoint_press);
        viewTP.setVisibility(View.GONE);
        viewDP.setVisibility(View.GONE);
        viewPI.setVisibility(View.VISIBLE);
    	sv.smoothScrollTo(0, 0);
    	// With no viewpoints, the placeholder image is shown in place of the list. Otherwise a new
    	// adapter is installed over the same list that processData used.
    	if(plannerInfo.viewpoint.size()==0){
        viewpoint_bg.setVisibility(View.VISIBLE);
    	}else {
		viewPI.setAdapter(new PIAdapter(this, plannerInfo.viewpoint));
		}
    }

    @SuppressLint("ResourceAsColor")
	private void showPhone(){
    }
    @SuppressLint("ResourceAsColor")
    private void showtuwen(){
    }
    
	/**
	 * 
	 * @param bkg
	 *            大图
	 * @param view
	 *            高斯模糊图
	 */
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		// The overlay size comes from bg's measured size. A 1080x600 view gives (int)(1080/6*0.4)
		// = 72 by (int)(600/6*0.5) = 50 pixels.
		float scaleFactor = 6;
		float radius = 3;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor*0.4),
				(int) (view.getMeasuredHeight() / scaleFactor*0.5), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The canvas is moved by the view's left and top offsets in scaled units and then shrunk
		// by 1/6, so the source bitmap is drawn at one sixth size. Only the part that falls inside
		// the small overlay is kept.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscaled drawing before the blur pass.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		// The blur runs on the small overlay. Set as a BitmapDrawable background, the result is
		// stretched back to the view's bounds, which widens the blur at little cost.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));

	}
	/**
	 * 获取网络图片
	 * @param imgUrl 图片网络地址
	 * @return Bitmap 返回位图
	 */
	public Bitmap readBitmapFromUrl(String imgUrl) {
	    // Blocking download. Android throws on network access from the main thread, so this may
	    // only run on a worker thread. It returns null when the URL is malformed or an IOException
	    // occurs; a non-200 response throws a RuntimeException that is not caught here.
	    Bitmap bitmap = null;
	    BitmapFactory.Options op= new BitmapFactory.Options();  
	    //让decoder最终生成的Bitmap也是ARGB_8888类型的位图  
	    op.inPreferredConfig = Bitmap.Config.ARGB_8888;  
	    op.inDither = false;  
	    // inScaled false keeps the decoded pixel size from being adjusted for screen density.
	    op.inScaled = false;  
	    try {
	        URL url = new URL(imgUrl);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        // A 3000 ms limit on connecting; no read timeout is set here.
	        conn.setConnectTimeout(3000);
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	            InputStream is = conn.getInputStream();
	            bitmap = BitmapFactory.decodeStream(is,null,op);
	            // The result of compressImage replaces the decoded bitmap and is what the method
	            // returns.
	            bitmap=BitmapZoomUtil.compressImage(bitmap);
	        } else {
	            throw new RuntimeException("Request Failed");
	        }
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}
	//选择图文咨询加载数据
	private void OnlineData(){
		// Requests the text-consultation details. On success they are stored in the application
		// for AppointOnLineActivity, and only the planner id travels in the intent.
		String finaPlannerId = fpId ;
		token = (String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
		Map<String,String> params = new HashMap<String,String>();
		params.put("finaPlannerId",finaPlannerId);
		params.put("token",token);
		new NetTask(getApplicationContext(), "POST", "/api/im/imDetail", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("status")==0){
						String data = jsonObject.getString("data");
						PayOnlineInfo payOnlineInfo = GsonUtil.json2Bean(data, PayOnlineInfo.class);
						Intent intent = new Intent(PlannerInfoActivity.this,AppointOnLineActivity.class);
						app.setPayOnlineInfo(payOnlineInfo);
						intent.putExtra("id", fpId);
						startActivity(intent);
						// This screen is finished after the consultation screen starts, so Back
						// does not return here; PhoneData keeps this screen open.
						finish();
					}else if(10001==jsonObject.getInt("code")){
						login();
					}
					else {
						ToastUtils.showLong(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//选择电话加载数据
	private void PhoneData(){
		// Same flow as OnlineData but for phone consultation: the reply is stored through
		// setPayPhoneInfo, and AppointPhoneActivity is opened on top of this screen.
		token = (String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");

		Map<String,String> params = new HashMap<String,String>();
		
		params.put("finaPlannerId",fpId);
		params.put("token",token);
		new NetTask(this, "POST", "/api/tel/telDetail", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("status")==0){
						String data = jsonObject.getString("data");
						PayPhoneInfo payPhoneInfo = GsonUtil.json2Bean(data, PayPhoneInfo.class);
						app.setPayPhoneInfo(payPhoneInfo);
						Intent intent = new Intent(PlannerInfoActivity.this,AppointPhoneActivity.class);
						intent.putExtra("id", fpId);
							startActivity(intent);
					}
					else if(10001==jsonObject.getInt("code")){
						login();
					}
					else {
						ToastUtils.showLong(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
   //获取评论列表
	private void RateData(){
		// The whole reply body is parsed as RateInfo, with no status check, and stored in the
		// application for RateActivity to read.
		Map<String, String> params = new HashMap<String, String>();
		params.put("finaPlannerId", fpId);
		params.put("lastId", "0");
		new NetTask(getApplicationContext(), "POST", "/api/Planner/commentList", params, new NetworkHelper.CallBack() {

		@Override
		public void getResponse(String response)  {
					RateInfo rate = GsonUtil.json2Bean(response, RateInfo.class);
					((ClientApplication)getApplicationContext()).setRateinfo(rate);
			}
		});
	}
	
	/**
	 * Clears every stored preference, the token included, before opening the login screen. Later
	 * reads of token therefore return the empty default.
	 */
	private void login(){
		ToastUtils.showLong(getApplicationContext(), "请先登录您的账号");
		SharedPreferencesUtils.clear(getApplicationContext());
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

    public void getBitmap(final String url)
    {
        new Thread()
        {
           public void run() {
                    try {
                            fileUrl = new URL(url);
                    } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                            return;
                    }  
                    try {
                            HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            // The bitmap is decoded before the message is sent, so the handler
                            // never sees the field unset after a successful download.
                            bitmap = BitmapFactory.decodeStream(is);
    		            	Message hs = Message.obtain();
    		            	hs.what=MSG_NOTIFICATION;
    		            	// obj repeats the code; handleMessage reads only what.
    		            	hs.obj=MSG_NOTIFICATION;
                            handler.sendMessage(hs);
                            // The stream is closed after the message is posted; the decoded bitmap
                            // no longer needs it.
                            is.close();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
           };
        }
         .start();
        
    }
    private void processData(PlannerInfo plannerInfo){
    	// The tabs are enabled only now, because showPI and the viewpoint swipe read plannerInfo.
    	topic.setEnabled(true);
		viewpoint.setEnabled(true);
		introduce.setEnabled(true);
		sv.smoothScrollTo(0, 0);
		// The favourite state is seeded from the server, so the first tap on praise either removes
		// or adds according to the stored value.
		type = plannerInfo.isCollection;
		
		evaluate.setAdapter(new PEAdapter(PlannerInfoActivity.this, plannerInfo.comment));
		// The height helper is called after setAdapter so that it measures the rows the new
		// adapter supplies; the same order is used for lv_card and viewPI.
		ListItemUtils.setListViewHeightBasedOnChildren(evaluate);

		topicAdapter = new TPAdapter(this, plannerInfo.topic);
        viewTP.setAdapter(topicAdapter);
        lv_card.setAdapter(new CDAdapter(getApplicationContext(), plannerInfo.fpCertificate));
        ListItemUtils.setListViewHeightBasedOnChildren(lv_card);
        viewPI.setAdapter(new PIAdapter(this, plannerInfo.viewpoint));
        ListItemUtils.setListViewHeightBasedOnChildren(viewPI);
        imageLoader.SetImages(fpIcon, plannerInfo.fpPhotoUrl);
        fpName.setText(plannerInfo.fpName);
        position.setText(plannerInfo.fpCompany+"  "+plannerInfo.fpPosition);
        meetNumber.setText(plannerInfo.visitedNo);
  	    wantNumber.setText(plannerInfo.wantedNo);
  	    descript.setText(plannerInfo.fpSummary);
	    // callBackTime is either "--", shown as is, or a number followed by a unit in braces. For
	    // "3{h}", time is "3" (text before "{") and unit is "h" (text between the braces).
	    if(!"--".equals(plannerInfo.callBackTime)){
		    String time=plannerInfo.callBackTime.substring(0, plannerInfo.callBackTime.indexOf("{"));
		    String unit=plannerInfo.callBackTime.substring(plannerInfo.callBackTime.indexOf("{")+1, plannerInfo.callBackTime.indexOf("}"));
		    dayNumber.setText(time.substring(0, time.length()));
		    meetDay.setText(unit);
	    }else{
    	    dayNumber.setText(plannerInfo.callBackTime);
    	    meetDay.setText("");
	    }

  	    adress.setText(plannerInfo.cityName);
  	    evaluation_number.setText(plannerInfo.comment.size()+"条评价");
  	    // One label per skilled field, with unused buttons hidden. The last branch covers three or
  	    // more entries and shows only the first three.
  	    if(1==plannerInfo.skilledField.size()){
  	    	lable1.setText(plannerInfo.skilledField.get(0));
  	    	lable2.setVisibility(View.GONE);
  	    	lable3.setVisibility(View.GONE);
  	    	
  	    }else if(2==plannerInfo.skilledField.size()){
  	    	lable1.setText(plannerInfo.skilledField.get(0));
  	    	lable2.setText(plannerInfo.skilledField.get(1));
  	    	lable3.setVisibility(View.GONE);
  	    }else if(plannerInfo.skilledField.isEmpty()){
  	    	lable1.setVisibility(View.GONE);
  	    	lable2.setVisibility(View.GONE);
  	    	lable3.setVisibility(View.GONE);
  	    }
  	    else{
  	    	lable1.setText(plannerInfo.skilledField.get(0));
  	    	lable2.setText(plannerInfo.skilledField.get(1));
  	    	lable3.setText(plannerInfo.skilledField.get(2));
  	    }
  	    phone_prise.setText(plannerInfo.imageTextCounselingPrice);
  	    chat_prise.setText(plannerInfo.telephoneCounselingPrice);
  	    sv.smoothScrollTo(0, 0);
    }
    	
    /**
     * A non-empty HXname preference is taken as the logged-in check. Without it, the login screen
     * opens as a new task and no request is sent.
     */
    private void praise(){
    	  String HXname = (String) SharedPreferencesUtils.get(getApplicationContext(), "HXname","");
    	  if(!TextUtils.isEmpty(HXname)){
    		  collection();
  	    }else {
  	    	ToastUtils.showLong(this, "请先登录您的账号");
  	    	Intent intent = new Intent(this, LoginActivity.class);
  	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	    	startActivity(intent);
  	    }
    }
    /**
     * Sends type "2" when the planner is collected (type "1") and type "1" otherwise, including
     * when type is still null before the detail reply. Each success updates type and the praise
     * icon, so the next tap sends the opposite request.
     */
    private void collection(){
    	token = (String)SharedPreferencesUtils.get(getApplicationContext(),"token", "");
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("finaPlannerId",fpId);
    	params.put("token", token);
    	if("1".equals(type)){
        	params.put("type", "2");
        	new NetTask(getApplicationContext(), "POST", "/api/Planner/CollectionHandle", params, new NetworkHelper.CallBack() {
        		
        		@Override
        		public void getResponse(String response) {
        			try 
    	    		{
        				JSONObject jsonObject = new JSONObject(response);
        				if(jsonObject.getInt("status")==0){
        					ToastUtils.showLong(getApplicationContext(), "取消收藏成功");
        					// The icon and type change only on status 0, so a failed request
        					// leaves the state as it was.
        					btn_praise.setBackgroundResource(R.drawable.icon_like_planner);
        					type = "2";
        				}
        				else {
    		    			ToastUtils.showLong(getApplicationContext(), "取消收藏失败");
        				}
        			} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		});
    	}else{
        	params.put("type", "1");
        	new NetTask(getApplicationContext(), "POST", "/api/Planner/CollectionHandle", params, new NetworkHelper.CallBack() {
        		
        		@Override
        		public void getResponse(String response) {
        			try {
    	    			JSONObject jsonObject = new JSONObject(response);
    					if(jsonObject.getInt("status")==0){
    						ToastUtils.showLong(getApplicationContext(), "添加收藏成功");
    						type = "1";
    						btn_praise.setBackgroundResource(R.drawable.isconllection);
    					}
    					else {
    						ToastUtils.showLong(getApplicationContext(), "添加收藏失败");
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
        		}
        	});
    	}
    }
    
    
    /**
     * position must be a valid index into plannerInfo.fpCertificate, which holds for rows shown by
     * CDAdapter.
     */
    protected void showCertificateDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(getApplicationContext(), R.layout.dialog_certificate_infomation, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_certficate_title);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_certficate_des);
		tv_title.setText(plannerInfo.fpCertificate.get(position).certificateName);
		tv_des.setText(plannerInfo.fpCertificate.get(position).explain);
		Button btn_ok = (Button) view.findViewById(R.id.btn_certificate_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		// The dialog is kept in a field so the OK button's listener can dismiss it. setView with
		// zero spacing lets the inflated layout fill the dialog.
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

  @Override
  protected void onDestroy() {
    // Clears the application-wide pay-phone, rate and plan info that this screen or the screens it
    // opened set. It also drops references to the page data and bitmaps before asking for garbage
    // collection.
    super.onDestroy();
    app.setPayPhoneInfo(null);
    app.setRateinfo(null);
    app.setPlanInfo(null);
    plannerInfo=null;
    bitmap=null;
    fpIcon=null;
    System.gc();
  }
  @Override
  public void onTrimMemory(int level) {
  	super.onTrimMemory(level);
    switch (level) {
	case TRIM_MEMORY_UI_HIDDEN:
        app.setRateinfo(null);
        app.setPlanInfo(null);
        System.gc();
  		break;
  	default:
  		break;
  	}
  }
  
    /**
     * Lists question-and-answer pairs. Each row shows the asker's time, name, photo and question,
     * and the planner's answer, read from the viewpoint at that position.
     */
    private class PIAdapter extends NRListAdapter {
        private List<PlannerInfo.ViewPoint> list;
        PIViewHolder viewHolder = null;
        public PIAdapter(Context context, List<PlannerInfo.ViewPoint> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered. Its holder is stored as
            // the view tag and read back on reuse, so findViewById runs once per row view.
            if (null == convertView){
                convertView = View.inflate(context, R.layout.item_plannerinfo_viewpoint, null);
                viewHolder = new PIViewHolder();
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_viewpoint_time);
                viewHolder.userPhoto = (ImageView) convertView.findViewById(R.id.icon_viewpoint_photo1);
                viewHolder.problem = (TextView) convertView.findViewById(R.id.tv_viewpoint_problem);
                viewHolder.answer = (TextView) convertView.findViewById(R.id.tv_viewpoint_answer);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_viewpoint_username);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PIViewHolder) convertView.getTag();
            }
            viewHolder.time.setText(list.get(position).question.time);
            viewHolder.userName.setText(list.get(position).question.nickName);
            imageLoader.SetImage(viewHolder.userPhoto,list.get(position).question.userPhotoUrl);
            viewHolder.problem.setText(list.get(position).question.msg);
            viewHolder.answer.setText(list.get(position).answer.msg);
            return convertView;
        }
    }
    static class PIViewHolder{
        TextView time;
        ImageView userPhoto;
        TextView problem;
        TextView answer;
        TextView userName;
    }
    /**
     * Lists comments with photo, name, content and time. The interval text is built from star with
     * a fixed suffix.
     */
    private class PEAdapter extends NRListAdapter {
            private List<PlannerInfo.Comment> list;
            ViewHolder viewHolder = null;
            public PEAdapter(Context context, List<PlannerInfo.Comment> list) {
                super(context, list);
                this.list = list;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView){
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_plannerinfo_evaluate, null);
                    viewHolder.userPhoto = (ImageView) convertView.findViewById(R.id.icon_plannerinfo_userphoto);
                    viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_plannerinfo_evaluate_username);
                    viewHolder.evaluateTime = (TextView) convertView.findViewById(R.id.tv_plannerinfo_evaluate_time);
                    viewHolder.evaluateContent = (TextView) convertView.findViewById(R.id.tv_plannerinfo_evaluate_content);
                    viewHolder.evaluateInterval=(TextView)convertView.findViewById(R.id.tv_plannerinfo_evaluate_interval);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                imageLoader.SetImage(viewHolder.userPhoto,list.get(position).userPhotoUrl);
                viewHolder.userName.setText(list.get(position).name);
                viewHolder.evaluateContent.setText(list.get(position).detail);
                viewHolder.evaluateTime.setText(list.get(position).time);
                viewHolder.evaluateInterval.setText(list.get(position).star+"天前");
                return convertView;
            }
        }
    /**
     * Shared by PEAdapter and TPAdapter. Each adapter fills only its own fields, and the rest stay
     * null in that adapter's rows.
     */
    static class ViewHolder{
    	ImageView userPhoto;
    	TextView userName;
    	TextView evaluateTime;
    	TextView evaluateContent;
    	TextView evaluateInterval;
    	TextView topicTitle;
    	TextView topicDescript;
    }
    /**
     * Lists topics with title and details; the adapter is also kept in topicAdapter.
     */
    private class TPAdapter extends NRListAdapter {
        private List<PlannerInfo.Topic> list;
        ViewHolder viewHolder = null;
        public TPAdapter(Context context, List<PlannerInfo.Topic> list) {
            super(context, list);
            this.list = list;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView){
                convertView = View.inflate(context, R.layout.item_topic, null);
                viewHolder = new ViewHolder();
                viewHolder.topicTitle = (TextView) convertView.findViewById(R.id.tv_plannerinfo_topic_title);
                viewHolder.topicDescript = (TextView) convertView.findViewById(R.id.tv_plannerinfo_topic_descript);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.topicTitle.setText(list.get(position).title);
            viewHolder.topicDescript.setText(list.get(position).details);
            return convertView;
        }
    }
    
    /**
     * Lists certificates with an icon and a line built as name then number, for example
     * certificateName "A" and certNo "12" gives "A: 12".
     */
    private class CDAdapter extends NRListAdapter{
    	CardViewHolder cviewHolder = null;
        private List<PlannerInfo.FPCertificate> list;
		public CDAdapter(Context context, List<PlannerInfo.FPCertificate> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView){
				cviewHolder = new CardViewHolder();
				 convertView = View.inflate(context, R.layout.item_card, null);
			        cviewHolder.icon=(ImageView)convertView.findViewById(R.id.ib_plannerinfo_icon);
			        cviewHolder.cardID=(TextView)convertView.findViewById(R.id.tv_plannerinfo_cardId);
			        convertView.setTag(cviewHolder);
			}
			else {
				cviewHolder = (CardViewHolder) convertView.getTag();
			}
			imageLoader.SetImage(cviewHolder.icon, list.get(position).iconUrl);
			cviewHolder.cardID.setText(list.get(position).certificateName+": "+list.get(position).certNo);
			return convertView;
		}
    	
    }
    static class CardViewHolder{
    	ImageView icon;
        TextView cardID;
    }
}
