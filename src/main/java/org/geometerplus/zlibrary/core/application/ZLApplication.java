package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;

import org.geometerplus.zlibrary.core.util.ZLBoolean3;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;

/**
 * The reader application: its one view, the window (activity and page widget) that shows it, and
 * the actions that keys are bound to.
 */
public abstract class ZLApplication {
    private static ZLApplication ourInstance;

    private ZLView myView;
    private ZLAndroidActivity myActivity;
    private ZLViewWidget myWidget;
    private final HashMap<String, ZLAction> myActions = new HashMap<String, ZLAction>();
    private final ZLKeyBindings myBindings = new ZLKeyBindings();

    public static ZLApplication Instance() {
        return ourInstance;
    }

    protected ZLApplication() {
        ourInstance = this;
    }

    protected final void setView(ZLView view) {
        myView = view;
    }

    public final ZLView getCurrentView() {
        return myView;
    }

    /**
     * Binds the application to the activity and the widget that show it.
     */
    public void initWindow(ZLAndroidActivity activity, ZLViewWidget widget) {
        myActivity = activity;
        myWidget = widget;
    }

    public final ZLAndroidActivity getAppContext() {
        return myActivity;
    }

    public final ZLViewWidget getViewWidget() {
        return myWidget;
    }

    /**
     * Called after the widget has drawn a page that stays on the screen.
     */
    public abstract void onRepaintFinished();

    /**
     * Closes the window: the widget is released and the application stays for the next one.
     */
    public void closeWindow() {
        if (myWidget != null) {
            myWidget.close();
        }
        myActivity = null;
        myWidget = null;
    }

    public final void addAction(String actionId, ZLAction action) {
        myActions.put(actionId, action);
    }

    public final boolean runAction(String actionId, Object... params) {
        final ZLAction action = myActions.get(actionId);
        if (action == null) {
            return false;
        }
        action.run(params);
        return true;
    }

    public final ZLKeyBindings keyBindings() {
        return myBindings;
    }

    public final boolean hasActionForKey(int key, boolean longPress) {
        final String actionId = myBindings.getBinding(key, longPress);
        return actionId != null && myActions.containsKey(actionId);
    }

    public final boolean doActionByKey(int key, boolean longPress) {
        final String actionId = myBindings.getBinding(key, longPress);
        return actionId != null && runAction(actionId);
    }

    /**
     * Something the user can do, by a key or from a menu.
     */
    public static abstract class ZLAction {
        public ZLBoolean3 isChecked() {
            return ZLBoolean3.B3_UNDEFINED;
        }

        protected abstract void run(Object... params);
    }

    /**
     * Which action each key runs, on a short and on a long press.
     */
    public static final class ZLKeyBindings {
        private final HashMap<String, String> myMap = new HashMap<String, String>();

        public void bindKey(int key, boolean longPress, String actionId) {
            myMap.put(key + (longPress ? ":long" : ":short"), actionId);
        }

        public String getBinding(int key, boolean longPress) {
            return myMap.get(key + (longPress ? ":long" : ":short"));
        }
    }
}
