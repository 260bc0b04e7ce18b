/* Stand-in for SwipeMenuListView's list adapter base (not served by any registry): a plain BaseAdapter, rows have no swipe menu. */
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
}
