/*
 * Contract for running setup on the Application, with an overload taking an extra flag.
 */
package com.ixneren.reader.ui.util;

import android.app.Application;

public interface AppInitializer {
    void onInit(Application app);

    void onInit(Application app, boolean isInInit);
}
