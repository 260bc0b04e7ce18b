/*
 * Floating popup for a text selection, created once per activity and moved so it sits clear of the
 * selected lines. createControlPanel has to run first, because move does nothing until a window
 * exists.
 */
package org.geometerplus.android.fbreader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixneren.reader.ui.ReadActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class SelectionPopup extends ButtonsPopupPanel {
	public static final String ID = "SelectionPopup";

	SelectionPopup(FBReaderApp application) {
		super(application);
	}

	@Override
	public void createControlPanel(ReadActivity activity, RelativeLayout root) {
		// A second call from the same activity keeps the current window; a different activity gets
		// a new window attached to its own root.
		if (myWindow != null && activity == myWindow.getActivity()) {
			return;
		}

		myWindow = new PopupWindow(activity, root,
				PopupWindow.Location.Floating, false);
	}

	public void move(int selectionStartY, int selectionEndY) {
		if (myWindow == null) {
			return;
		}

		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		final int windowHeight = ((View) myWindow.getParent()).getHeight();
		final int topSpace = selectionStartY;
		final int bottomSpace = windowHeight - selectionEndY;
		// The popup goes to the side with more free space, and only if it fits there with 20px to
		// spare; otherwise it stays centred. For example, with a parent height of 1000, a
		// selection from 100 to 300 and a popup 150 high, bottomSpace 700 is greater than topSpace
		// 100 and greater than 170, so the popup aligns to the bottom.
		int verticalRule = RelativeLayout.CENTER_VERTICAL;
		if (bottomSpace > topSpace) {
			if (bottomSpace > myWindow.getHeight() + 20) {
				verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			}
		} else {
			if (topSpace > myWindow.getHeight() + 20) {
				verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
			}
		}
		layoutParams.addRule(verticalRule);
		myWindow.setLayoutParams(layoutParams);
	}

	@Override
	public String getId() {
		return ID;
	}
}
