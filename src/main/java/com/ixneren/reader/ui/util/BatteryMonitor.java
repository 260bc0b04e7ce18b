package com.ixneren.reader.ui.util;

import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * Holds the battery level shown in the reader's footer and redraws the reader when it changes.
 */
public class BatteryMonitor {
    private final ZLApplication application;
    private int batteryLevel = 100;

    public BatteryMonitor(ZLApplication application) {
        this.application = application;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int level) {
        if (level == batteryLevel) {
            return;
        }
        batteryLevel = level;
        if (application != null && application.getViewWidget() != null) {
            application.getViewWidget().repaint();
        }
    }
}
