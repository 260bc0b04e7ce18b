/*
 * Menu action that applies one fixed orientation string to the activity and saves it in the
 * library-wide OrientationOption. It reports itself checked when that option currently holds its
 * string. The static setOrientation turns the option strings into ActivityInfo constants and needs
 * no action instance.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ixneren.reader.ui.ReadActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.util.ZLBoolean3;

public class SetScreenOrientationAction extends FBAndroidAction {
	public static void setOrientation(Activity activity, String orientation) {
		final int value;
		if ("sensor".equals(orientation)) {
			value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else if ("portrait".equals(orientation)) {
			value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if ("landscape".equals(orientation)) {
			value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if ("reversePortrait".equals(orientation)) {
			value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else if ("reverseLandscape".equals(orientation)) {
			value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else {
			// Any other string, null included, falls back to unspecified, which leaves the choice
			// to the system.
			value = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		activity.setRequestedOrientation(value);
	}

	/**
	 * The orientation string this action applies; isChecked calls equals on it, so it must not be
	 * null.
	 */
	private final String myOptionValue;

	public SetScreenOrientationAction(ReadActivity baseActivity,
			FBReaderApp fbreader, String optionValue) {
		super(baseActivity, fbreader);
		myOptionValue = optionValue;
	}

	@Override
	public ZLBoolean3 isChecked() {
		return myOptionValue.equals(ZLibrary.Instance().OrientationOption
				.getValue()) ? ZLBoolean3.B3_TRUE : ZLBoolean3.B3_FALSE;
	}

	@Override
	protected void run(Object... params) {
		setOrientation(BaseActivity, myOptionValue);
		// Saving the value here is what makes isChecked report this action, and not its siblings,
		// as checked afterwards.
		ZLibrary.Instance().OrientationOption.setValue(myOptionValue);
		Reader.onRepaintFinished();
	}
}
