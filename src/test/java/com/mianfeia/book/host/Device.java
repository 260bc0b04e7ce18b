package com.mianfeia.book.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part, for the start script and the tests: it starts what the app asks Android to start (activities,
 * services, the manifest's content providers at start), keeps the activity stack and gives the resumed top activity
 * window focus, runs the main looper and the clock, and gives the user's part (tap, touch, swipe, type, keys, files
 * copied onto the device) and what the screen shows. Permissions the app asks for are granted, as a user would.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Service> started = new HashMap<>();
    private final Map<String, Integer> bindEchoes = new HashMap<>();
    private boolean inBackground;
    private Activity focused;
    private Bitmap frame;

    public Device() {
        // the device's clock shows the machine's date, which the app's own code reads directly
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a touch screen: its windows are in touch mode, where a focused window gives focus to fields only
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Android creates the manifest's content providers when the app's process starts (a new process: FileProvider's
        // roots, which it keeps statically, are this start's)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity that the manifest names; with the app in the background, brings its task back instead. */
    public Activity launch() {
        if (!stack.isEmpty() && inBackground) {
            inBackground = false;
            focus(stack.get(stack.size() - 1).restart().resume(), true);
            settle();
            return top();
        }
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The home key: the app's top activity is paused and stopped; launch() brings it back. */
    public void home() {
        if (!stack.isEmpty() && !inBackground) {
            focus(stack.get(stack.size() - 1), false).pause().stop();
            inBackground = true;
        }
    }

    /** Opens a link as the system would: a VIEW intent resolved against the manifest's filters. */
    public Activity open(String uri) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            System.out.println("device: no activity for " + intent);
            return top();
        }
        ActivityInfo ai = info.activityInfo;
        intent.setComponent(new ComponentName(ai.packageName, ai.name));
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> c = stack.get(i);
            boolean reuse = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            if (reuse && c.get().getClass().getName().equals(ai.name) && !c.get().isFinishing()) {
                // Android destroys the activities above it without calling their finish()
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                focus(c.pause().newIntent(intent).resume(), true);
                return c.get();
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            focus(stack.get(stack.size() - 1), false).pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.name);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            shadowOf(c.get()).setIsTaskRoot(stack.isEmpty());
            stack.add(c);
            c.create();
            if (c.get().isFinishing()) {
                // Android destroys an activity that finishes in onCreate without starting it.
                stack.remove(c);
                c.destroy();
                if (below != null && !below.isFinishing()) {
                    stack.get(stack.size() - 1).resume();
                }
                return top();
            }
            focus(c.start().postCreate(null).resume().visible().topActivityResumed(true), true);
            if (below != null && !below.isFinishing()) {
                stack.get(stack.indexOf(c) - 1).stop();
            }
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As Android does, the resumed top activity's window gets focus once the window is there (one that comes with the
     * first traversal gets it in settle()), and one covered or left loses it.
     */
    private ActivityController<? extends Activity> focus(ActivityController<? extends Activity> c, boolean focus) {
        if (c.get().getWindow().getDecorView().getViewRootImpl() != null) {
            c.windowFocusChanged(focus);
            focused = focus ? c.get() : null;
        }
        return c;
    }

    /** Runs the main looper and the clock forward, letting background work finish in real time. */
    public void waitFor(long millis) {
        for (long t = 0; t <= millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            settle();
            refresh();
        }
    }

    /**
     * As the display does each frame: the windows whose views changed are drawn at this frame's time (the reader lays out
     * pages while drawing; a view's animation runs by the drawing time).
     */
    private void refresh() {
        for (View w : windows()) {
            if (w.getWidth() > 0 && w.getHeight() > 0 && w.isDirty()) {
                Object attachInfo = ReflectionHelpers.getField(w, "mAttachInfo");
                if (attachInfo != null) {
                    ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                }
                if (frame == null || frame.getWidth() != w.getWidth() || frame.getHeight() != w.getHeight()) {
                    frame = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
                }
                w.draw(new Canvas(frame));
            }
        }
    }

    /** Waits until the view (id name or text) shows, at most the given device time; returns it, or null. */
    public View await(String idOrText, long maxMillis) {
        View v = find(idOrText);
        for (long t = 0; v == null && t < maxMillis; t += 200) {
            waitFor(200);
            v = find(idOrText);
        }
        return v;
    }

    /** Starts what the app asked for since the last call and closes the activities that finished. */
    private void settle() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // as Android does: the one below comes back before the finished one stops
                c.pause();
                if (wasTop && !stack.isEmpty() && !inBackground) {
                    focus(stack.get(stack.size() - 1).restart().resume(), true);
                }
                c.stop().destroy();
            }
        }
        if (!stack.isEmpty() && !inBackground && focused != top()) {
            focus(stack.get(stack.size() - 1), true);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            String name = info != null ? info.serviceInfo.name : intent.getComponent().getClassName();
            // Robolectric lists a bind among the started services too; a bind starts nothing on Android
            int binds = boundConnections(name);
            int echoed = Math.min(bindEchoes.getOrDefault(name, 0), binds);
            bindEchoes.put(name, Math.min(echoed + 1, binds));
            if (echoed < binds) {
                return;
            }
            // Android keeps one instance of a service: a start reaches the running one, bound or started before.
            Service running = runningService(name);
            if (running == null) {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                started.put(name, running);
            }
            running.onStartCommand(intent, 0, 1);
        } catch (Exception e) {
            System.out.println("device: can't start service " + intent + ": " + e);
        }
    }

    private int boundConnections(String name) {
        Object bound = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        for (Map.Entry<ComponentName, Object> e : ReflectionHelpers.<Map<ComponentName, Object>>getField(bound, "records").entrySet()) {
            if (e.getKey().getClassName().equals(name)) {
                return ReflectionHelpers.<Set<?>>getField(e.getValue(), "connections").size();
            }
        }
        return 0;
    }

    private Service runningService(String name) {
        Object bound = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        for (Map.Entry<ComponentName, Object> e : ReflectionHelpers.<Map<ComponentName, Object>>getField(bound, "records").entrySet()) {
            Service service = ReflectionHelpers.getField(e.getValue(), "service");
            if (e.getKey().getClassName().equals(name) && service != null) {
                return service;
            }
        }
        return started.get(name);
    }

    /** The windows on screen, bottom first: the top activity's and the dialogs and popups above it. */
    public List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        View topDecor = top() == null ? null : top().getWindow().getDecorView();
        int from = Math.max(0, views.indexOf(topDecor));
        List<View> shown = new ArrayList<>();
        for (View v : views.subList(from, views.size())) {
            if (v.isShown() || v == topDecor) {
                shown.add(v);
            }
        }
        // dialogs that the top activity showed in onCreate, before its own window was added, stand just above it
        int at = shown.isEmpty() || shown.get(0) != topDecor ? 0 : 1;
        for (View v : views.subList(0, from)) {
            if (v.isShown() && activityOf(v.getContext()) == top()) {
                shown.add(at++, v);
            }
        }
        return shown;
    }

    private static Activity activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The topmost shown view whose id name or text is the given one, or the first of that class (such as a field without id). */
    public View find(String idOrText) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), idOrText);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key) {
        if (!v.isShown()) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText())) || key.equals(v.getClass().getSimpleName())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view as a finger would: its nearest clickable ancestor, or the list item it stands in. */
    public boolean tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            System.out.println("device: nothing shown is " + idOrText);
            return false;
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            ViewParent parent = c.getParent();
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        waitFor(300);
        return true;
    }

    /** Holds a finger on the view: its nearest long-clickable ancestor. */
    public boolean longPress(String idOrText) {
        for (View c = find(idOrText); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isLongClickable()) {
                c.performLongClick();
                waitFor(300);
                return true;
            }
        }
        System.out.println("device: nothing shown to long-press is " + idOrText);
        return false;
    }

    public boolean type(String id, String text) {
        View v = find(id);
        if (!(v instanceof TextView)) {
            System.out.println("device: no text field " + id);
            return false;
        }
        v.requestFocus();
        ((TextView) v).setText(text);
        waitFor(100);
        return true;
    }

    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    /** A key (such as KeyEvent.KEYCODE_ENTER), delivered to the topmost window that takes keys (an overlay such as a night mask does not) and in it to the focused view. */
    public void key(int code) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams lp = windows.get(i).getLayoutParams();
            if (!(lp instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                View field = windows.get(i).findFocus();
                int action = field instanceof TextView ? ((TextView) field).getImeOptions() & EditorInfo.IME_MASK_ACTION : 0;
                if (code == KeyEvent.KEYCODE_ENTER && action > EditorInfo.IME_ACTION_NONE) {
                    // the keyboard's enter key on a field with an action (search, go, ...) performs that action
                    ((TextView) field).onEditorAction(action);
                } else {
                    windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                }
                break;
            }
        }
        waitFor(300);
    }

    /** A finger's tap at a point of the screen, in the pixels of the saved PNG. */
    public void touch(float x, float y) {
        swipe(x, y, x, y);
    }

    /** A finger put down at one point and drawn to another in 200 ms, on the topmost window under it. */
    public void swipe(float x1, float y1, float x2, float y2) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            int[] at = at(w, windows.get(0));
            if (x1 >= at[0] && y1 >= at[1] && x1 < at[0] + w.getWidth() && y1 < at[1] + w.getHeight()) {
                long down = SystemClock.uptimeMillis();
                int steps = x1 == x2 && y1 == y2 ? 1 : 10;
                for (int s = 0; s <= steps; s++) {
                    int action = s == 0 ? MotionEvent.ACTION_DOWN : s == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                            x1 + (x2 - x1) * s / steps - at[0], y1 + (y2 - y1) * s / steps - at[1], 0);
                    w.dispatchTouchEvent(e);
                    e.recycle();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
                break;
            }
        }
        waitFor(300);
    }

    /** A user copies a text file onto the device's external storage (a backslash and an n in the text stand for a line break). */
    public File file(String path, String text) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** What the screen shows, as text (one line a visible view) and the last toast shown; with a file, also as a PNG. */
    public String screen(File png) throws Exception {
        StringBuilder text = new StringBuilder("== " + (top() == null ? "(no activity)" : top().getClass().getName()) + "\n");
        List<View> windows = windows();
        for (View w : windows) {
            dump(w, "", text);
        }
        if (png != null && !windows.isEmpty()) {
            View base = windows.get(0);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View w : windows) {
                ViewGroup.LayoutParams lp = w.getLayoutParams();
                if (w != base && lp instanceof WindowManager.LayoutParams
                        && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) lp).dimAmount), 0, 0, 0));
                }
                int[] at = at(w, base);
                canvas.save();
                canvas.translate(at[0], at[1]);
                w.draw(canvas);
                canvas.restore();
            }
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            text.append("(saved ").append(png).append(")\n");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            CharSequence said = toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText() : ShadowToast.getTextOfLatestToast();
            text.append("toast \"").append(said).append("\"\n");
        }
        return text.toString();
    }

    /** Where a window stands on the screen: a dialog or popup that the host did not place, by its gravity over the base window. */
    private static int[] at(View w, View base) {
        ViewGroup.LayoutParams lp = w.getLayoutParams();
        int gravity = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).gravity : Gravity.TOP;
        int[] at = new int[2];
        w.getLocationOnScreen(at);
        if (w != base && at[0] == 0 && at[1] == 0) {
            at[0] = (base.getWidth() - w.getWidth()) / 2;
            at[1] = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? base.getHeight() - w.getHeight()
                    : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (base.getHeight() - w.getHeight()) / 2;
        }
        return at;
    }

    private void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        String id = idName(v);
        boolean leaf = !(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || leaf || text != null) {
            out.append(indent).append(v.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
                out.append(" hint \"").append(((TextView) v).getHint()).append('"');
            }
            if (!v.isEnabled()) {
                out.append(" [disabled]");
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                out.append(" [checked]");
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
