/*
 * Binds TestSearchActivity to its layout. It finds the required tv_test_search view, stores it in
 * mTestSearch and routes clicks to onClickSearch through a debouncing listener. unbind undoes both
 * and may run only once.
 */
package com.cysanor.freebook.test.mvp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mianfeia.book.R;

public class TestSearchActivity_ViewBinding implements Unbinder {
  private TestSearchActivity target;

  private View viewTestSearch;

  @UiThread
  public TestSearchActivity_ViewBinding(TestSearchActivity target) {
    // The one-argument form searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestSearchActivity_ViewBinding(final TestSearchActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.tv_test_search, "field 'mTestSearch' and method 'onClickSearch'");
    target.mTestSearch = Utils.castView(view, R.id.tv_test_search, "field 'mTestSearch'", TextView.class);
    viewTestSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearch(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestSearchActivity target = this.target;
    // On a second unbind, target is already null, so the method throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTestSearch = null;

    viewTestSearch.setOnClickListener(null);
    viewTestSearch = null;
  }
}
