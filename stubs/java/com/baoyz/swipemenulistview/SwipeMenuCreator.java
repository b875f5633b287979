package com.baoyz.swipemenulistview;

/**
 * Stand-in for SwipeMenuListView's menu creator, which no registry serves: fills the menu of a
 * row.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
