/*
 * Supplies drawable resource ids to a Gallery-style view, reusing a recycled ImageView when one is
 * passed in.
 */
package com.melvivel.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 轮播图片适配器，数量无限，位置对图片数取余
 */
public class ImgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> imgList;

	public ImgAdapter(Context context, ArrayList<Integer> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		// Reports 0 for a null or empty list, which keeps the host from asking for positions whose
		// modulo below would divide by zero.
		return imgList == null || imgList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position % imgList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		// The position wraps around: with 3 images, position 7 shows 7 % 3 = 1, the second image.
		imageView.setImageResource(imgList.get(position % imgList.size()));
		return imageView;
	}

}
