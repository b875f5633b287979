/*
 * Shows or hides a row's menu at once, by visibility, when the finger lifts. The library instead
 * slides the row's content with the finger as it moves and scrolls the menu open or closed with an
 * animation.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves. The
 * adapter is wrapped so that each row is a horizontal layout of the app's row followed by the
 * items of the menu that the SwipeMenuCreator builds; the items stay hidden until that row is
 * swiped left (a swipe right, or opening another row, hides them again). A tap on an item calls
 * OnMenuItemClickListener.onMenuItemClick(position, menu, index) and closes the menu.
 */
public class SwipeMenuListView extends ListView {

	/** Called when an item of a row's menu is tapped. */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** Called when a horizontal swipe on a row starts and ends. */
	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private MenuAdapter menuAdapter;
	private int openPosition = INVALID_POSITION;

	private float downX, downY;
	private int touchPosition = INVALID_POSITION;
	private boolean swiping;
	private final int touchSlop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		openPosition = INVALID_POSITION;
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping && touchPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeStart(touchPosition);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				setOpenPosition(ev.getX() < downX ? touchPosition : INVALID_POSITION);
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeEnd(touchPosition);
				}
				// The swipe is not a tap: the list sees it cancelled.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setOpenPosition(int position) {
		if (openPosition != position) {
			openPosition = position;
			if (menuAdapter != null) {
				menuAdapter.notifyDataSetChanged();
			}
		}
	}

	/** A row: the app's row view followed by the menu's item views. */
	private class MenuRow extends LinearLayout {
		View content;
		SwipeMenu menu;
		LinearLayout menuView;
		int position;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		void setContent(View view) {
			if (content == view) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}

		void buildMenu() {
			menu = new SwipeMenu(getContext());
			menuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView itemView = new TextView(getContext());
				itemView.setGravity(Gravity.CENTER);
				if (item.background != null) {
					itemView.setBackground(item.background);
				}
				if (item.title != null) {
					itemView.setText(item.title);
				}
				if (item.titleSize > 0) {
					itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				}
				itemView.setTextColor(item.titleColor);
				if (item.icon != 0) {
					itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
				}
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						setOpenPosition(INVALID_POSITION);
					}
				});
				menuView.addView(itemView, new LayoutParams(
						item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Wraps the app's adapter so that each row also carries its menu. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView
					: new MenuRow(parent.getContext());
			row.setContent(adapter.getView(position, row.content, row));
			if (row.menu == null && menuCreator != null) {
				row.buildMenu();
			}
			row.position = position;
			if (row.menuView != null) {
				row.menuView.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			}
			return row;
		}
	}
}
