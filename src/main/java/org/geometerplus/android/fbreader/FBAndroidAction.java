/*
 * Base for reader actions that need the hosting ReadActivity, which it keeps next to the
 * FBReaderApp handed up to FBAction.
 */
package org.geometerplus.android.fbreader;

import com.ixneren.reader.ui.ReadActivity;

import org.geometerplus.fbreader.fbreader.FBAction;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

abstract class FBAndroidAction extends FBAction {
	final protected ReadActivity BaseActivity;

	FBAndroidAction(ReadActivity baseActivity, FBReaderApp fbreader) {
		super(fbreader);
		BaseActivity = baseActivity;
	}
}
