/*
 * Feeds the background-colour picker a grid of fixed background drawables. Each position maps
 * directly to one drawable. Each cell is an ImageView that carries a ColorTouchListener for its
 * position.
 */
package com.lanratro.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 그룹 아이템 배경 색상 목록 어댑터
 *
 */
final class BgColorAdapter extends BaseAdapter {

	final SetGroupItemBGColorActivity activity;
	
	/**
	 * There are twelve drawables, and a cell's position is its index here. getItem and getItemId
	 * both return that bare position, not the resource id.
	 */
	Integer[] colors = {
			R.drawable.bg_group_0,
			R.drawable.bg_group_1,
			R.drawable.bg_group_2,
			R.drawable.bg_group_3,
			R.drawable.bg_group_4,
			R.drawable.bg_group_5,
			R.drawable.bg_group_6,
			R.drawable.bg_group_7,
			R.drawable.bg_group_8,
			R.drawable.bg_group_9,
			R.drawable.bg_group_10,
			R.drawable.bg_group_11
	};
	
	BgColorAdapter(SetGroupItemBGColorActivity activity, Context c) {
		this.activity = activity;
		// The context is stored on the activity, not on the adapter, and getView reads it back
		// from there when it builds new cells.
		this.activity.context = c;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return colors.length;
	}

	/* 
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(final int pos) {
		return pos;
	}

	/* 
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(final int pos) {
		return pos;
	}

	/* 
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int pos, final View convertView, final ViewGroup parent) {
		ImageView imageView;
		
		if (convertView == null) {
			imageView = new ImageView(this.activity.context);
			// The 60 by 60 size is in raw pixels, because AbsListView.LayoutParams takes pixel
			// sizes rather than dp.
			imageView.setLayoutParams(new AbsListView.LayoutParams(60, 60));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(8, 8, 8, 8);
		} else {
			imageView = (ImageView) convertView;
		}
		
		imageView.setImageResource(colors[pos]);
		
		// A new listener is set on every bind, recycled views included, so the listener always
		// carries the position the view now shows.
		imageView.setOnTouchListener(new ColorTouchListener(this, pos));

		return imageView;
	}

}
