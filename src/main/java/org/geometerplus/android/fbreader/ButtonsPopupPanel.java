package org.geometerplus.android.fbreader;

import android.widget.RelativeLayout;

import com.ixneren.reader.ui.ReadActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * A panel of buttons that floats over the page in its own popup window.
 */
abstract class ButtonsPopupPanel {
    protected final FBReaderApp Reader;
    PopupWindow myWindow;

    ButtonsPopupPanel(FBReaderApp fbreader) {
        Reader = fbreader;
    }

    public abstract void createControlPanel(ReadActivity activity, RelativeLayout root);

    public abstract String getId();
}
