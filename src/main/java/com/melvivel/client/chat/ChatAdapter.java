/*
 * Turns a list of ChatMsgEntity into rows of four layouts, chosen by each entity's type code.
 * getItemViewType maps the sparse codes 0, 1, 4 and 5 onto the dense view types 0 to 3 that
 * ListView recycling needs. getView switches on the same codes, so a recycled convertView always
 * comes from the matching layout.
 */
package com.melvivel.client.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivel.client.R;

import java.util.List;

/**
 * 聊天列表适配器
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * These are entity type codes, not view types: they skip 2 and 3, and any other code is drawn
	 * as a received message.
	 */
	static final int TYPE_TIME = 0;
	static final int TYPE_RECEIVE = 1;
	static final int TYPE_SEND = 4;
	static final int TYPE_IMAGE = 5;

	private Context context;
	private List<ChatMsgEntity> data;
	private LayoutInflater inflater;

	public ChatAdapter(Context context, List<ChatMsgEntity> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// This count must cover every value getItemViewType returns, which is 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, a TYPE_SEND entity (code 4) maps to view type 2, and an unknown code such
		// as 7 falls to view type 1, the received layout.
		switch (data.get(position).getType()) {
		case TYPE_TIME:
			return 0;
		case TYPE_SEND:
			return 2;
		case TYPE_IMAGE:
			return 3;
		default:
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = data.get(position);
		switch (entity.getType()) {
		case TYPE_TIME:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chat_time, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(entity.getValue());
			break;
		case TYPE_SEND:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chat_sent, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chat_sent)).setText(entity.getValue());
			break;
		case TYPE_IMAGE:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chat_image, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_chat_image);
			// value是本地图片路径
			image.setImageBitmap(BitmapFactory.decodeFile(entity.getValue()));
			break;
		default:
			// A recycled convertView already has this layout, because its view type matched, so
			// inflating happens only when nothing was recycled.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chat_received, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chat_received)).setText(entity.getValue());
			break;
		}
		return convertView;
	}

}
