/*
 * Runnable that computes a value off the UI thread and hands it to the activity's UI thread,
 * reaching the activity only through a SoftReference. The work is skipped if the activity is gone
 * or finishing before it starts. Delivery is skipped if the activity started finishing in the
 * meantime.
 */
package org.geometerplus.android.util;

import android.app.Activity;

import java.lang.ref.SoftReference;

public abstract class UiRunAction<T> implements Runnable {

	private SoftReference<Activity> mRfc;

	public UiRunAction(Activity act) {
		mRfc = new SoftReference<Activity>(act);
	}

	@Override
	public final void run() {
		Activity act = mRfc == null ? null : mRfc.get();
		if (act == null || act.isFinishing()) {
			return;
		}
		T data = doInBackground();
		// The local act holds the activity strongly while doInBackground runs, so the reference
		// cannot be cleared mid-task.
		if (!act.isFinishing()) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doInForeground(data);
				}
			});
		}
	}

	protected abstract T doInBackground();

	protected abstract void doInForeground(T data);

	/**
	 * doInBackground can poll this to stop early. It returns false only for a finishing activity
	 * and true when the reference has been cleared.
	 */
	protected final boolean canRunn() {
		Activity act = mRfc == null ? null : mRfc.get();
		if (act != null && act.isFinishing()) {
			return false;
		} else {
			return true;
		}
	}
}
