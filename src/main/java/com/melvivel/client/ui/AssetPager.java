/*
 * Shows the home asset page: total assets, total and yesterday's earnings, a list of asset
 * allocations whose right-hand figure changes on each tap, and a list of asset messages. initView
 * inflates the layout and binds the views, then requests /api/asset/summary and
 * /api/Discover/assetInform through NetTask. A good summary is stored in assetInfo and in the
 * application, then applied by initData through the handler; a good message response goes straight
 * to setMessage. Both adapters read the shared assetInfo and messageInfo fields by position, and
 * the shared count picks which allocation figure each row shows. Broadcasts and a 90-second
 * countdown, restarted after each good message fetch, trigger refetches; lineView separately
 * builds a line chart from an array and shows tapped points in a toast.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.melvivel.client.R;
import com.melvivel.client.activity.AssetHalfDetailActivity;
import com.melvivel.client.activity.EarningsActivity;
import com.melvivel.client.activity.InputOutActivity;
import com.melvivel.client.activity.MessageListActivity;
import com.melvivel.client.activity.MySpaceActivity;
import com.melvivel.client.activity.PlanActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBasePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.AssetInfo;
import com.melvivel.client.data.AssetMessageInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.DensityUtils;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ListItemUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.WaitMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.TouchHandler;
import org.achartengine.chart.LineChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONObject;

/**
 *
 * 首页资产的UI
 *
 */
public class AssetPager extends HomeBasePager implements View.OnClickListener {

    /**
     * Application object that receives each successfully parsed asset summary through
     * setAssetInfo.
     */
    private ClientApplication app;

    /**
     * Ninety-second countdown, created in findViewById and started by setMessage; when it finishes
     * it fetches messages again, and a good response starts it again, so messages refresh about
     * every 90 s until a fetch fails or returns a non-zero status.
     */
    private TimeCount time;

    /**
     * Allocation adapter, rebuilt by initData for each summary; the row click handler sets it
     * again so every row is redrawn in the current count mode.
     */
    private AssetAdapter adapter;
    // 四个textView
    private TextView notavailable, month, yuan, monthlable;
    private TextView des, into, out, title_des, totalamount, totaldetails;
    // 显示项目的listview
    private ListView lv_project, lv_message;
    private ImageView btn_right;

    private RelativeLayout pager_asset;
    private FrameLayout mChart;

    /**
     * Last summary parsed from /api/asset/summary; null until the first good response, and both
     * initData and AssetAdapter read it directly.
     */
    private AssetInfo assetInfo;

    /**
     * Last parsed message response; MAdapter reads its rows from here by position.
     */
    private AssetMessageInfo messageInfo;

    private WaitMenu waitMenu;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.pager_asset, null);
        initTitleBar();
        app = (ClientApplication) context.getApplicationContext();
        // Both receivers must exist before the attach listener below runs, because it registers
        // these two instances.
        assetReceiver = new AssetReceiver();
        umReceiver = new UMReceiver();
        // Both receivers are registered while the page's view is in the window and released when
        // the home pager removes it, so a page that was dropped or rebuilt answers no more. The
        // asset broadcast refetches the summary and messages; the update-message broadcast
        // refetches messages only.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                context.registerReceiver(assetReceiver, new IntentFilter("com.melvivel.broadcast.asset"));
                context.registerReceiver(umReceiver, new IntentFilter("com.melvivel.broadcast.updatemessage"));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                context.unregisterReceiver(assetReceiver);
                context.unregisterReceiver(umReceiver);
            }
        });
        // findViewById has to run before the two fetches: their callbacks write into the bound
        // views, and setMessage starts the timer that findViewById creates.
        findViewById();
        getData();
        getMessage();
        return view;
    }

    private void findViewById() {
        lv_project = (ListView) view.findViewById(R.id.lv_project);
        des = (TextView) view.findViewById(R.id.tv_project_descrip);
        into = (TextView) view.findViewById(R.id.tv_asset_into);
        out = (TextView) view.findViewById(R.id.tv_asset_out);
        btn_right = (ImageView) view.findViewById(R.id.ib_asset_right);
        monthlable = (TextView) view.findViewById(R.id.tv_asset_monthlable);
        yuan = (TextView) view.findViewById(R.id.tv_asset_title_yuan);
        month = (TextView) view.findViewById(R.id.tv_asset_month);
        notavailable = (TextView) view.findViewById(R.id.tv_asset_notavailable);
        title_des = (TextView) view.findViewById(R.id.tv_project_title_des);
        totalamount = (TextView) view.findViewById(R.id.tv_asset_totalamount);
        totaldetails = (TextView) view.findViewById(R.id.tv_asset_totald);
        lv_message = (ListView) view.findViewById(R.id.lv_asset_message);

        pager_asset = (RelativeLayout) view.findViewById(R.id.pager_asset);

        // btn_letter, txt_title, btn_left and btn_center come from the title bar set up by
        // initTitleBar, which initView calls first.
        btn_letter.setVisibility(View.VISIBLE);
        txt_title.setText("我的资产");
        btn_left.setVisibility(View.GONE);
        btn_center.setVisibility(View.VISIBLE);
        // These four views share onClick, whose switch tells them apart by id.
        btn_right.setOnClickListener(this);
        into.setOnClickListener(this);
        out.setOnClickListener(this);
        btn_center.setOnClickListener(this);
        // 点击收益的一些信息
        lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(context, "Asset_listview_Item");

                // count starts at 0, so before any tap the rows show the weight column; each tap
                // on any row moves to the next mode, e.g. the fifth tap gives 5 % 4 == 1, earnings
                // again.
                count++;

                if (count % 4 == 1) {
                    des.setText("收益");
                    title_des.setText("我的资产");
                } else if (count % 4 == 2) {
                    des.setText("持股");
                    title_des.setText("我的资产");
                } else if (count % 4 == 3) {
                    des.setText("市值");
                    title_des.setText("我的资产");
                } else if (count % 4 == 0) {
                    des.setText("比重");
                    title_des.setText("您的投资方案如下:");
                }
                // Setting the adapter again makes the list rebuild its rows, so getView reads the
                // new count for each one.
                lv_project.setAdapter(adapter);
            }

        });
        // Any message row opens the full message list; the tapped position is not passed on.
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, MessageListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Times are in milliseconds: 90000 ms in all with a 1000 ms tick; onTick does nothing, so
        // only the finish has an effect.
        time = new TimeCount(90000, 1000);
    }

    /**
     * Shared mode counter: the row click listener above increments it and AssetAdapter reads count
     * % 4 to choose the right-hand figure.
     */
    private int count = 0;

    @Override
    public void onClick(View v) {
        Intent assetIntent;
        switch (v.getId()) {
            case R.id.btn_home_center:
                MobclickAgent.onEvent(context, "home_center");
                assetIntent = new Intent(context, MySpaceActivity.class);
                // FLAG_ACTIVITY_NEW_TASK, set in each case, lets startActivity succeed when
                // context is not an Activity.
                assetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(assetIntent);
                break;
            case R.id.ib_asset_right:
                // 收益页面
                MobclickAgent.onEvent(context, "asset_earnings");
                assetIntent = new Intent(context, EarningsActivity.class);
                assetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(assetIntent);
                break;
            case R.id.tv_asset_into:
                // 入金
                MobclickAgent.onEvent(context, "input");
                assetIntent = new Intent(context, InputOutActivity.class);
                assetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // InputOutActivity reads the direction from the int extra type: 1 here for
                // deposit, 0 in the next case for withdrawal.
                assetIntent.putExtra("type", 1);
                context.startActivity(assetIntent);
                break;
            case R.id.tv_asset_out:
                // 出金
                MobclickAgent.onEvent(context, "out");
                assetIntent = new Intent(context, InputOutActivity.class);
                assetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                assetIntent.putExtra("type", 0);
                context.startActivity(assetIntent);
                break;
            default:
                break;
        }
    }

    /** 初始化数据 */
    @Override
    @SuppressLint("NewApi")
    public void initData() {
        // 初始化说数据的方法。
        if ("暂无收益".equals(assetInfo.data.asset.summary.ydayEarnings.money)) {
            // Reached only through the handler after getData has stored a summary, so assetInfo is
            // set here; when yesterday's money is the text 暂无收益 the sign, amount and 元 unit are
            // hidden and notavailable shows that text instead.
            yuan.setVisibility(View.GONE);
            month.setVisibility(View.GONE);
            monthlable.setVisibility(View.GONE);
            notavailable.setVisibility(View.VISIBLE);
        } else {
            yuan.setVisibility(View.VISIBLE);
            month.setVisibility(View.VISIBLE);
            monthlable.setVisibility(View.VISIBLE);
            notavailable.setVisibility(View.GONE);
        }

        // Every text is set on both branches; views hidden above simply keep theirs until shown.
        notavailable.setText(assetInfo.data.asset.summary.ydayEarnings.money);
        totalamount.setText(assetInfo.data.asset.summary.totalMeans.money);
        // Total earnings are shown as sign followed by money, e.g. sign "-" and money "12.50" give
        // "-12.50".
        totaldetails.setText(assetInfo.data.asset.summary.totalEarnings.sign
                + assetInfo.data.asset.summary.totalEarnings.money);
        monthlable.setText(assetInfo.data.asset.summary.ydayEarnings.sign);
        month.setText(assetInfo.data.asset.summary.ydayEarnings.money);
        yuan.setText("元");

        adapter = new AssetAdapter(context, assetInfo.data.asset.alloc);
        lv_project.setAdapter(adapter);
        ListItemUtils.setListViewHeightBasedOnChildren(lv_project);
    }

    /** 请求网络数据信息 */
    private void getData() {
        // The summary request sends no parameters.
        Map<String, String> params = new HashMap<String, String>();
        new NetTask(context, "POST", "/api/asset/summary", params, new NetworkHelper.CallBack() {

            @Override
            public void getResponse(String result) {
                try {
                    LogUtils.i("资产下的内容为－－－－" + result);
                    JSONObject jso = new JSONObject(result);
                    // Parsing data as a JSONObject makes a response whose data is missing or not
                    // an object throw before status is checked; the catch only prints the trace,
                    // so the page keeps its old figures and shows no toast.
                    new JSONObject(jso.getString("data"));
                    // Status 0 means success; any other status shows the server's msg as a long
                    // toast.
                    if (jso.getInt("status") == 0) {
                        assetInfo = GsonUtil.json2Bean(result, AssetInfo.class);
                        app.setAssetInfo(assetInfo);
                        // initData then runs in handleMessage on the Looper thread the handler was
                        // created on, not inside this callback.
                        handler.sendEmptyMessageDelayed(0, 0);
                    } else {
                        ToastUtils.showLong(context, jso.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMessage() {
        Map<String, String> params = new HashMap<String, String>();
        // The token defaults to an empty string when none is stored and is sent as it is.
        String token = (String) SharedPreferencesUtils.get(context, "token", "");
        params.put("token", token);
        new NetTask(context, "POST", "/api/Discover/assetInform", params, new NetworkHelper.CallBack() {

            @Override
            public void getResponse(String result) {
                try {
                    JSONObject jso = new JSONObject(result);
                    // Same check as in getData: a data value that is not a JSON object throws, is
                    // caught and leaves the message list unchanged.
                    new JSONObject(jso.getString("data"));
                    if (jso.getInt("status") == 0) {
                        messageInfo = GsonUtil.json2Bean(result, AssetMessageInfo.class);
                        // setMessage rebuilds the list and restarts the countdown, so only good
                        // fetches keep the refresh cycle going.
                        setMessage();
                    } else {
                        ToastUtils.showLong(context, jso.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setMessage() {
        // A new MAdapter per response, built from the same list that getView later reads through
        // messageInfo.
        messageAdapter = new MAdapter(context, messageInfo.data.notificationList);
        lv_message.setAdapter(messageAdapter);
        ListItemUtils.setListViewHeightBasedOnChildren(lv_message);
        time.start();
    }

    /** 更新页面的UI */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initData();
        }
    };

    private XYMultipleSeriesRenderer mRenderer;
    private LineChart xychart;
    private double maxY;
    private double minY;
    private GestureDetector mGestureDetector;
    private FrameLayout.LayoutParams params;
    private TouchHandler mTouchHandler;
    private int oldX, oldY;
    private MAdapter messageAdapter;
    private List<String> list;

    /**
     * 画线
     */
    @SuppressLint("ResourceAsColor")
    public View lineView(double[] chartNumbers) {
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();// 数据链接(list点的集合)

        XYSeries series = new XYSeries("");// XY分量点的集合

        // Both extremes come from chartNumbers, which must hold at least one value, since getYMax
        // and getYMin read arr[0].
        maxY = getYMax(chartNumbers);
        minY = getYMin(chartNumbers);
        for (int i = 0; i < chartNumbers.length; i++) {
            // Each value is plotted at its index, so x runs from 0 to length - 1; e.g. {2.0, 3.5,
            // 1.0} gives points (0, 2.0), (1, 3.5) and (2, 1.0).
            series.add(i, chartNumbers[i]);
            System.out.println("chartNumbers....." + chartNumbers[i]);
        }
        mDataset.addSeries(series);

        mRenderer = new XYMultipleSeriesRenderer();// 总的渲染器，可包含多个XYSeriesRenderer
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);// 设置图表方向为水平方向
        mRenderer.setAxisTitleTextSize(0);
        mRenderer.setChartTitleTextSize(30);
        mRenderer.setLabelsTextSize(18);
        mRenderer.setLegendTextSize(20);
        mRenderer.setPointSize(10);
        // With that example the y axis spans 0.8 to 3.5: the 0.2 below the minimum keeps the
        // lowest point off the bottom edge, while the top is exactly the maximum.
        mRenderer.setYAxisMin(minY - 0.2);
        mRenderer.setYAxisMax(maxY);
        // A label count of 0 leaves the y axis with no labels; setXLabels(0) below does the same
        // for x.
        mRenderer.setYLabels(0);

        // The x axis ends at the last index, 2 in the example, so the line reaches the right edge.
        mRenderer.setXAxisMax(chartNumbers.length - 1);
        mRenderer.setShowGrid(false);
        mRenderer.setXLabels(0);

        // This later point size, 20, replaces the 10 set above.
        mRenderer.setPointSize(20);

        mRenderer.setLegendHeight(10);

        // Clicks must be enabled for the GraphicalView to report the tapped point that gOCL reads.
        mRenderer.setClickEnabled(true);

        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer(); // 对应的点与点之间线的渲染器
        seriesRenderer.setColor(context.getResources().getColor(R.color.home_blue));
        seriesRenderer.setLineWidth(5);
        seriesRenderer.setDisplayChartValuesDistance(30);

        mRenderer.addSeriesRenderer(seriesRenderer);
        mRenderer.setBarWidth(0);
        mRenderer.setGridColor(Color.RED);
        // Panning is off on both axes, so the chart stays on the range set above.
        mRenderer.setPanEnabled(false, false);
        mRenderer.setYLabels(0);
        mRenderer.setLabelsColor(Color.WHITE);

        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(context.getResources().getColor(R.color.transparency));
        mRenderer.setMarginsColor(context.getResources().getColor(R.color.white));
        mRenderer.setAxesColor(context.getResources().getColor(R.color.white));
        // Margins are top, left, bottom, right; only the top is non-zero, 30 dp converted to
        // pixels.
        mRenderer.setMargins(new int[]{DensityUtils.dp2px(context, 30), 0, 0, 0});
        // Sets how near a tap must fall to a point for getCurrentSeriesAndPoint in gOCL to return
        // it.
        mRenderer.setSelectableBuffer(40);

        xychart = new LineChart(mDataset, mRenderer);
        GraphicalView graph = new GraphicalView(context, xychart);
        graph.setDuplicateParentStateEnabled(false);
        graph.setBackgroundColor(context.getResources().getColor(R.color.transparency));

        // 设置边界点的虚线框
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        graph.setOnClickListener(gOCL);
        return graph;

    }

    private View.OnClickListener gOCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            GraphicalView gv = (GraphicalView) v;
            // ss is null when the tap is not near any point, and then nothing happens.
            SeriesSelection ss = gv.getCurrentSeriesAndPoint();
            if (ss != null) {
                double[] point = {ss.getXValue(), ss.getValue()};
                int pointIndex = ss.getPointIndex();
                // toScreenPoint turns the data pair into pixel coordinates in the chart; params is
                // then offset 10 px left and 30 px up from that point.
                double[] screenPoint = xychart.toScreenPoint(point);
                int screenX = (int) screenPoint[0];
                int screenY = (int) screenPoint[1];
                params.leftMargin = screenX - 10;
                params.topMargin = screenY - 30;

                // The toast shows the data pair and the point index; e.g. a tap on the second
                // point of the example shows (1.0,3.5) and index 1.
                Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd(" + point[0] + "," + point[1] + ")x的值为：" + pointIndex,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 获取x轴最小刻度的数
     */
    public double getXMin(double[] arr) {
        // Scan keeping the smallest value, the same as getYMin; arr must be non-empty, since
        // arr[0] is read first.
        double d = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (d > arr[i]) {
                d = arr[i];
            }
        }
        return d;
    }

    /**
     * 获取y轴最大值的数
     */
    public double getYMax(double[] arr) {
        // Scan keeping the largest value, e.g. {2.0, 3.5, 1.0} returns 3.5; an empty array throws
        // ArrayIndexOutOfBoundsException, and a NaN in arr[0] is returned as it is because every
        // comparison with it is false.
        double d = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (d < arr[i]) {
                d = arr[i];
            }
        }
        return d;
    }

    /**
     * 获取y轴最小刻度的数
     */
    public double getYMin(double[] arr) {
        // Scan keeping the smallest value, 1.0 for the example above, with the same empty-array
        // and NaN behaviour as getYMax.
        double d = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (d > arr[i]) {
                d = arr[i];
            }
        }
        return d;
    }

    /** 收益的适配器 */
    public class AssetAdapter extends NRListAdapter {

        /**
         * One holder field for the whole adapter, reassigned on each getView call, so it only
         * refers to the row being bound at that moment.
         */
        ViewHolder viewHolder = null;

        public AssetAdapter(Context context, List<AssetInfo.Alloc> fpList) {
            super(context, fpList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                // A new row is inflated once and tagged with its holder; a recycled row gets its
                // holder back from the tag.
                convertView = View.inflate(context, R.layout.item_project, null);
                viewHolder = new ViewHolder();

                viewHolder.projectName = (TextView) convertView.findViewById(R.id.tv_project_name);
                viewHolder.lable1 = (TextView) convertView.findViewById(R.id.tv_project_lable1);
                viewHolder.lable2 = (TextView) convertView.findViewById(R.id.tv_project_lable2);
                viewHolder.percent = (TextView) convertView.findViewById(R.id.tv_project_projectpercent);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // Rows read assetInfo directly rather than the list given to the constructor; initData
            // builds this adapter from that same alloc list.
            viewHolder.projectName.setText(assetInfo.data.asset.alloc.get(position).name);
            viewHolder.projectName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row of type share opens PlanActivity; any other row except the last opens
                    // AssetHalfDetailActivity with its position, e.g. with 4 rows positions 0 to 2
                    // open it and position 3 does nothing.
                    if ("share".equals(assetInfo.data.asset.alloc.get(position).type)) {
                        // 分方案
                        MobclickAgent.onEvent(context, "EnterPlanActivity");
                        Intent intent = new Intent(context, PlanActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (position != assetInfo.data.asset.alloc.size() - 1) {
                        // 其他项目，最后一项不跳转
                        Intent intent = new Intent(context, AssetHalfDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            // count % 4 picks the figure: 1 earnings with sign and ¥, 2 quantity, 3 market value
            // in ¥, 0 weight, which is also the mode before any tap.
            if (count % 4 == 1) {
                viewHolder.percent.setText(assetInfo.data.asset.alloc.get(position).earnings.sign + "  ¥"
                        + assetInfo.data.asset.alloc.get(position).earnings.money);
                // A sign of "-" colours the earnings green and any other sign pink; only this mode
                // sets the text colour.
                if ("-".equals(assetInfo.data.asset.alloc.get(position).earnings.sign)) {
                    viewHolder.percent.setTextColor(context.getResources().getColor(R.color.home_green));
                } else {
                    viewHolder.percent.setTextColor(context.getResources().getColor(R.color.home_pink));
                }

            } else if (count % 4 == 2) {
                viewHolder.percent.setText("" + assetInfo.data.asset.alloc.get(position).quatity);
            } else if (count % 4 == 3) {
                viewHolder.percent.setText("¥" + assetInfo.data.asset.alloc.get(position).means.money);
            } else if (count % 4 == 0) {
                viewHolder.percent.setText(assetInfo.data.asset.alloc.get(position).weight);
            }

            return convertView;
        }

    }

    /**
     * Caches the four TextViews looked up once per inflated allocation row.
     */
    static class ViewHolder {
        TextView projectName, lable1, lable2, percent;
    }

    private AssetReceiver assetReceiver;

    private UMReceiver umReceiver;

    /**
     * On the asset broadcast both requests run again; their callbacks replace the summary and the
     * message list independently, in whichever order the responses arrive.
     */
    private class AssetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
            getMessage();
        }
    }

    /**
     * Refreshes only the message list; a good response also restarts the countdown.
     */
    private class UMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMessage();
        }
    }

    /**
     * Only hands context to the base class; views and data are created later in initView.
     */
    public AssetPager(Context context) {
        super(context);
    }

    private class MAdapter extends NRListAdapter {

        /**
         * Keeps the constructor's list, while getView reads rows through messageInfo, which
         * setMessage built this adapter from.
         */
        private List<AssetMessageInfo.NL> list;
        CardViewHolder cviewHolder = null;

        public MAdapter(Context context, List<AssetMessageInfo.NL> list) {
            super(context, list);

            this.list = list;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                cviewHolder = new CardViewHolder();
                convertView = View.inflate(context, R.layout.item_assetmessage, null);
                cviewHolder.icon = (TextView) convertView.findViewById(R.id.tv_assetmessage_icon);
                cviewHolder.content = (TextView) convertView.findViewById(R.id.tv_assetmessage_content);

                convertView.setTag(cviewHolder);
            } else {
                cviewHolder = (CardViewHolder) convertView.getTag();

            }
            // Rows whose thirdType is "203" get a red marker, red text and a "系统消息: " prefix;
            // other rows, which may reuse such a row, get the layout's dark text back.
            if ("203".equals(messageInfo.data.notificationList.get(position).thirdType)) {
                cviewHolder.icon.setBackgroundColor(context.getResources().getColor(R.color.home_red));
                cviewHolder.content.setTextColor(context.getResources().getColor(R.color.home_red));
                cviewHolder.content.setText("系统消息: " + messageInfo.data.notificationList.get(position).text);
            } else {
                cviewHolder.content.setTextColor(context.getResources().getColor(R.color.home_black));
                cviewHolder.content.setText(messageInfo.data.notificationList.get(position).text);
            }

            return convertView;
        }

    }

    static class CardViewHolder {
        TextView icon, content;
    }

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Fetching here rather than in onTick makes one request per 90-second run, and a good
            // response starts the next run.
            getMessage();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
