/*
 * Shows one allocation entry from the asset data held by the application: its question and
 * explanation on top, and its info items in a list. initView reads the entry index from the
 * launching intent, takes the shared AssetInfo from ClientApplication, fills the two text views
 * and binds HalfAdapter. Each row of that adapter reads the same entry again through the outer sri
 * and position fields.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.AssetInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.utils.LogUtils;

import java.util.List;

public class AssetHalfDetailActivity extends HomeBaseActivity {
    private static final int MSG_NOTIFICATION = 200;
    private ListView lv_halfdetail;
    private ProgressBar progress;
    private SeekBar seekbar;
    private Button btn_grade;
    private AssetInfo sri;
    private ClientApplication app;
    private int position;
    private RelativeLayout loading;
    private NRImageLoader imageLoader;
    private int type;

    /**
     * initView
     */
    @Override
    @SuppressLint({"ResourceAsColor"})
    public void initView() {
        setContentView(R.layout.layout_halfdetail);
        initTitleBar();
        txt_title = (TextView) findViewById(R.id.txt_home_title);
        txt_title.setVisibility(View.INVISIBLE);
        // Defaults to 0 when the intent has no "position" extra. The value must be a valid index
        // into alloc, or every get(position) below throws IndexOutOfBoundsException.
        position=getIntent().getIntExtra("position",0);
        lv_halfdetail=(ListView) findViewById(R.id.lv_halfdetail);
        app = (ClientApplication)getApplicationContext();
        // The application must hold an AssetInfo before this screen opens; a null here fails at
        // the first field access below.
        sri=app.getAssetInfo();
        TextView des=(TextView)findViewById(R.id.tv_halfdetail_des);
        TextView title=(TextView)findViewById(R.id.tv_halfdetail_title);
        des.setText(sri.data.asset.alloc.get(position).explain);
        title.setText(sri.data.asset.alloc.get(position).question);
        HalfAdapter adapter=new HalfAdapter(this,sri.data.asset.alloc.get(position).infoList);
        lv_halfdetail.setAdapter(adapter);
    }


    /**
     * getView ignores the list given to its constructor and reads each row from sri and position,
     * which point at the same infoList that initView passes in.
     */
    public class HalfAdapter extends NRListAdapter {
        public HalfAdapter(Context context, List<AssetInfo.InfoList> fpList) {
            super(context, fpList);
        }
        ViewHolder viewHolder = null;
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A recycled row already carries its ViewHolder as its tag, so only new rows are
            // inflated and looked up.
            if (arg1 == null) {
                arg1 = View.inflate(context, R.layout.item_halfdetail, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) arg1.findViewById(R.id.tv_halfdetail_name);
                viewHolder.text = (TextView) arg1.findViewById(R.id.tv_halfdetail_des);
                arg1.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) arg1.getTag();
            }
            LogUtils.i("position.."+position+"arg0.."+arg0);
            viewHolder.title.setText(sri.data.asset.alloc.get(position).infoList.get(arg0).title);
            viewHolder.text.setText(sri.data.asset.alloc.get(position).infoList.get(arg0).text);
            return arg1;
        }
    }
    static class ViewHolder {
        TextView title;
        TextView text;
    }
}
