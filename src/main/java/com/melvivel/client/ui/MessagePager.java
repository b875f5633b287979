/*
 * Keeps a swipeable list of usernames taken from new-message broadcasts, and opens a chat with the
 * username the user taps. initView registers the receiver and creates the shared `list` and its
 * adapter; findViewById then wires the list view, the swipe menu and the click listeners. The
 * receiver adds senders to `list` and the delete menu item removes them. Each change is followed
 * by notifyDataSetChanged, so the adapter, which holds the same list object, redraws. onDestroy
 * unregisters the receiver that initView registered, so it depends on initView having run.
 */
package com.melvivel.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.chat.EMChatManager;
import com.melvivel.client.R;
import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.base.BasePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */
public class MessagePager extends BasePager {

    private TextView tv_title;

    private ImageButton btn_shared;

    private ImageButton popupWindow;
    private SwipeMenuListView message;
    private MSAdapter msAdapter;
    /**
     * Usernames behind the rows, one entry per sender while the receiver is the only code that
     * adds to it. The adapter holds this same object, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<String> list;
    /**
     * Created and registered in initView, and unregistered in onDestroy.
     */
    private NewMessageBroadcastReceiver msgReceiver;

    public MessagePager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // The layout goes into the inherited view field first, because findViewById and the return
        // statement both read that field.
        view = View.inflate(context, R.layout.layout_messagecenter, null);

        //接收新消息广播
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager
                .getInstance().getNewMessageBroadcastAction());
        // Priority only matters for ordered broadcasts. Below the chat screens' 3, so an open
        // chat takes its message first; together with abortBroadcast in the receiver, it keeps
        // receivers registered with a lower priority from getting the new-message broadcast.
        intentFilter.setPriority(2);
        // Registered on the pager's context; onDestroy unregisters it on that same context.
        context.registerReceiver(msgReceiver, intentFilter);

        initTitleBar();
        txt_title.setText("消息中心");

        list = new ArrayList<String>();

        // The adapter must exist before findViewById runs, because findViewById sets it on the
        // list view.
        msAdapter = new MSAdapter(context, list);

        findViewById();

        return view;
    }

    private void findViewById() {
        message = (SwipeMenuListView) view.findViewById(R.id.lv_messagecenter_mc);
        message.setAdapter(msAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a gray 90 dp mark-read item and then a red 70 dp delete item. The order in
            // which they are added fixes the index that onMenuItemClick receives: 0 for mark-read,
            // 1 for delete. At density 2.0 the items are 180 px and 140 px wide.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(context.getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("标为已读");
                // set item title fontsize
                openItem.setTitleSize(15);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(70));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        message.setMenuCreator(creator);
        // listen for menu item click events
        message.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                System.out.println("list.size()"+list.toString());
                // position indexes list directly, because the adapter draws list in order. The
                // lookup runs before the switch, so both cases see the row's username.
                String item = list.get(position);
                switch (index) {
                    case 0:
                        // open
                        open(item);
                        break;
                    // Removing an entry shifts later rows up. For example, [a, b, c] with position
                    // 1 becomes [a, c], and notifyDataSetChanged then redraws two rows.
                    case 1:
                        // delete
                        list.remove(position);
                        msAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        message.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login check: a missing or empty "HXname" preference counts as logged out.
                String token = (String) SharedPreferencesUtils.get(context.getApplicationContext(), "HXname", "");

                if(!TextUtils.isEmpty(token)) {
                    Intent consultation = new Intent(context, ChatActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity; the login branch below sets the flag for the same reason.
                    consultation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The row's username is passed to ChatActivity under the extra key "hxName".
                    consultation.putExtra("hxName",list.get(position));
                    context.startActivity(consultation);
                }else{
                    ToastUtils.showLong(context, "请先登录您的账号");
                    Intent logIntent = new Intent(context,LoginActivity.class);
                    logIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(logIntent);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        // Must run once and only after initView, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(msgReceiver);
    }

    private void open(String item) {
    }

    private void delete(String item) {
    }

    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }
    }

    /**
     * Caches the row's three TextViews in the row's tag, so getView skips the findViewById lookups
     * on recycled rows. MSAdapter fills only userName.
     */
    static class ViewHolder {
        TextView userName;
        TextView type;
        TextView time;
    }

    /**
     * Converts dp to pixels using the screen density, and the int cast truncates the result; at
     * density 1.5, 70 dp gives 105 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Holds a reference to the pager's list rather than a copy, so edits made by the receiver and
     * by the delete menu item show after notifyDataSetChanged.
     */
    private class MSAdapter extends NRListAdapter {

        private List<String> list;
        /**
         * Shared across getView calls and overwritten on each one, so it is only meaningful inside
         * the current call.
         */
        ViewHolder viewHolder = null;

        public MSAdapter(Context context, List list) {
            super(context, list);
            this.list = list;
            System.out.println("list.size..." + list.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list view offers no recycled view; otherwise the
            // holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_message, null);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_message_username);
                viewHolder.type = (TextView) convertView.findViewById(R.id.tv_message_type);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_message_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on both paths, so a recycled row shows the username for its new position.
            viewHolder.userName.setText(list.get(position));
            return convertView;
        }
    }

    /**
     * 新消息广播接收者
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            // Sender's username from the "from" extra. A missing extra gives null, which ArrayList
            // accepts in both indexOf and add.
            String username = intent.getStringExtra("from");

            // With [a, b], a message from b finds index 1 and puts b back at 1, leaving [a, b]. A
            // message from c gets -1 and is appended, giving [a, b, c]. An empty list would also
            // reach the append, since indexOf returns -1.
            if (list.size() != 0) {
                // 已有该用户则原位替换，否则追加
                int index = list.indexOf(username);
                if (index < 0) {
                    list.add(username);
                } else {
                    list.remove(index);
                    list.add(index, username);
                }
            } else {
                list.add(username);
            }
            // registerReceiver without a handler delivers onReceive on the main thread, so the
            // adapter can be notified directly here.
            msAdapter.notifyDataSetChanged();
        }
    }
}
