/*
 * Binds the five @BindView fields of MessageCenterActivity to views found by id, and sets them
 * back to null in unbind.
 */
package com.ixneren.reader.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

public class MessageCenterActivity_ViewBinding implements Unbinder {
  private MessageCenterActivity target;

  @UiThread
  public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
    // With only the activity given, lookups start from the window's decor view, so the activity's
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCenterActivity_ViewBinding(MessageCenterActivity target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helper. If the id is missing or the view has
    // the wrong type, the helper throws, and the quoted field name appears in its error message.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_view, "field 'mTitleView'", TitleBarView.class);
    target.viewLineListTop = Utils.findRequiredView(source, R.id.view_line_list_top, "field 'viewLineListTop'");
    target.msgRecycleview = Utils.findRequiredViewAsType(source, R.id.msg_recycleview, "field 'msgRecycleview'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.msg_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenterActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.viewLineListTop = null;
    target.msgRecycleview = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;
  }
}
