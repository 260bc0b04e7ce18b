/*
 * Builds a control panel that inflates the bottom or floating layout into itself, attaches itself
 * to the given RelativeLayout at its bottom centre, and starts hidden. Buttons added through the
 * single-argument addView go into the inner tools_plate container instead of the panel. show and
 * hide post their visibility change to the activity's UI thread, so callers on other threads can
 * use them. The panel returns true for every touch, so taps never pass through to the page below.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mianfeia.book.R;

public class PopupWindow extends LinearLayout {
	public enum Location {
		Bottom, Floating
	}

	private final Activity myActivity;

	public PopupWindow(final Activity activity, RelativeLayout root,
			Location location, boolean fullWidth) {
		super(activity);
		myActivity = activity;

		setFocusable(false);

		LayoutInflater.from(activity).inflate(
				location == Location.Bottom ? R.layout.control_panel_bottom
						: R.layout.control_panel_floating, this, true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				fullWidth ? ViewGroup.LayoutParams.FILL_PARENT
						: ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(this, params);

		setVisibility(View.GONE);
	}

	Activity getActivity() {
		return myActivity;
	}

	public void show() {
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
			}
		});
	}

	public void hide() {
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Only this one-argument form is redirected into tools_plate; the other addView overloads keep
	 * LinearLayout's behaviour.
	 */
	@Override
	public void addView(View button) {
		((LinearLayout) findViewById(R.id.tools_plate)).addView(button);
	}

	// Consume all touches so they don't reach the view underneath
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
