package org.geometerplus.zlibrary.ui.android.library;

import com.ixneren.reader.ui.util.BaseApplication;

import org.geometerplus.zlibrary.core.library.ZLibrary;

/**
 * The reader engine's application class, between GlobalApp and BaseApplication. Once the base
 * has read the package and display data it sets up the engine's platform library, which holds the
 * reader's screen settings (orientation, brightness).
 */
public class ZLAndroidApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ZLibrary.Instance();
    }
}
