/*
 * Lets the user confirm a new risk level. It lists the holdings passed in the intent, colouring
 * each by its col flag, and shows the chosen level on a button. Pressing commit shows a WaitMenu
 * popup and posts that level to /api/risk/wealthChange. On status 0, waiting() pauses two seconds
 * off the main thread, then sends the com.melvivel.broadcast.ol broadcast, dismisses the popup and
 * calls AppManager's killAllActivity. Any other status, or a parse error, dismisses the popup and
 * shows a retry toast.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.BuyoutInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.ListItemUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.WaitMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyoutActivity extends HomeBaseActivity {
    private WaitMenu waitMenu;
    private String clientToken;
    private Button btn_type;
    private NRImageLoader imageLoader;
    private  Button commit;
    private  BuyoutInfo buyoutInfo;
    private ListView lv_buyout;
    private BuyOutAdapter adapter;
    private List<String> list;
    /**
     * initView
     */
    @Override
    @SuppressLint({"ResourceAsColor"})
    public void initView() {
        setContentView(R.layout.layout_buyout);
        initTitleBar();
        // The launching intent must carry a BuyoutInfo under "buyoutInfo". Its data list feeds the
        // adapter, and a null here fails at buyoutInfo.data below.
        buyoutInfo = (BuyoutInfo)getIntent().getSerializableExtra("buyoutInfo");
        clientToken= (String) SharedPreferencesUtils.get(getApplicationContext(), "clientToken","");
        txt_title=(TextView)findViewById(R.id.txt_home_title);
        txt_title.setText("调整风险等级");
        commit=(Button)findViewById(R.id.btn_buyout_commit);
        commit.setOnClickListener(this);
        AppManager.getInstance().addActivity(this);
        adapter=new BuyOutAdapter(this, buyoutInfo.data);
        lv_buyout=(ListView)findViewById(R.id.lv_buyout);
        lv_buyout.setAdapter(adapter);
        ListItemUtils.setListViewHeightBasedOnChildren(lv_buyout);
        commit = (Button) findViewById(R.id.btn_buyout_commit);
        btn_type = (Button) findViewById(R.id.btn_buyout_grade_type);
        // The level text shown here is also what commit() sends, trimmed, as the "level"
        // parameter.
        btn_type.setText(getIntent().getStringExtra("type"));
        TextView title=(TextView)findViewById(R.id.tv_buyout_title2);
        title.setText(getIntent().getStringExtra("title"));
        lv_buyout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row index is passed; no item data goes with the intent.
                Intent intent = new Intent(BuyoutActivity.this,HalfDetailActivity.class);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
        commit.setOnClickListener(this);
    }
    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_buyout_commit:
                MobclickAgent.onEvent(this, "BuyoutActivity_commit");
                commit();
                break;
        }
    }

    /**
     * The popup is shown before the request starts. It is dismissed on each response path: by
     * waiting() on success, and directly on a non-zero status or a parse error.
     */
    private void commit(){
        //显示waitMenu
        waitMenu = new WaitMenu(this, itemsOnClick);
        waitMenu.showAtLocation((View) findViewById(R.id.rl_buyout_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", btn_type.getText().toString().trim());
        new NetTask(this, "POST", "/api/risk/wealthChange", params, new NetworkHelper.CallBack() {
            @Override
            public void getResponse(String result) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // A missing "data" key throws JSONException, which takes the same way as a
                    // failure: the wait popup goes and the retry toast shows.
                    json.getString("data");
                    // Only status 0 counts as success; any other value goes to the retry toast.
                    if (json.getInt("status")==0){
                        waiting();
                    } else {
                        waitMenu.dismiss();
                        ToastUtils.showLong(BuyoutActivity.this, "请求出错，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    waitMenu.dismiss();
                    ToastUtils.showLong(BuyoutActivity.this, "请求出错，请稍后重试");
                }
            }
        });

    }

    /**
     * Passed to WaitMenu as its item listener. Its body is empty, so taps on the popup's items do
     * nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {}
    };

    private void waiting(){
        // The two-second pause runs on its own thread so the main thread keeps drawing the popup.
        // The follow-up work goes back through runOnUiThread because it touches views and
        // activities.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent();
                            intent.setAction("com.melvivel.broadcast.ol");
                            // The broadcast carries no extras; only its action identifies it.
                            sendBroadcast(intent);
                            waitMenu.dismiss();
                            AppManager.getInstance().killAllActivity();
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupt ends the thread here, skipping the broadcast, the popup
                    // dismissal and the AppManager call.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 调整风险
     */
    public class BuyOutAdapter extends NRListAdapter {
        public BuyOutAdapter(Context context, List<BuyoutInfo.Data> fpList) {
            super(context, fpList);
        }
        ViewHolder viewHolder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView=View.inflate(context, R.layout.item_buyout, null);
                viewHolder=new ViewHolder();
                viewHolder.Name = (TextView) convertView.findViewById(R.id.tv_buyout_name);
                viewHolder.type = (TextView) convertView.findViewById(R.id.tv_buyout_type);
                viewHolder.percent = (TextView) convertView.findViewById(R.id.tv_buyout_percent);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }
            viewHolder.Name.setText(buyoutInfo.data.get(position).name);
            viewHolder.percent.setText(buyoutInfo.data.get(position).balance);
            viewHolder.type.setText(buyoutInfo.data.get(position).status);
            // Colour depends on col. Exactly "0" makes balance and status pink, and any other
            // value, null included, makes them green. Both branches set both colours, so a
            // recycled row never keeps the previous row's colour.
            if("0".equals(buyoutInfo.data.get(position).col)){
                viewHolder.percent.setTextColor(getResources().getColor(R.color.home_pink));
                viewHolder.type.setTextColor(getResources().getColor(R.color.home_pink));
            }else{
                viewHolder.percent.setTextColor(getResources().getColor(R.color.home_green));
                viewHolder.type.setTextColor(getResources().getColor(R.color.home_green));
            }
            return convertView;
        }
    }
    static class ViewHolder {
        TextView Name;
        TextView percent ;
        TextView type ;
    }

}
