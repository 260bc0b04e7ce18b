package org.geometerplus.zlibrary.ui.android.library;

import com.ixneren.reader.ui.util.BaseApplication;

/**
 * The reader engine's application class, placed between GlobalApp and BaseApplication. The
 * engine's singletons are created once the base has read the package and display data.
 */
public class ZLAndroidApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
