package com.mianfeia.book.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part, for the start script and the tests: it starts what the app asks Android to start (activities,
 * services), keeps the activity stack, runs the main looper and the clock, and gives the user's part (tap, type,
 * back) and what the screen shows. Permissions the app asks for are granted, as a user would.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Device() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /** Starts the launcher activity that the manifest names. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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
                while (stack.size() > i + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    settle();
                }
                c.pause().newIntent(intent).resume();
                return c.get();
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.name);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            c.setup();
            if (below != null && !below.isFinishing()) {
                stack.get(stack.indexOf(c) - 1).stop();
            }
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
        }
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
                c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            String name = info != null ? info.serviceInfo.name : intent.getComponent().getClassName();
            Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("device: can't start service " + intent + ": " + e);
        }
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
        return shown;
    }

    /** The topmost shown view whose id name or text is the given one. */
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
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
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

    /** The back key, delivered to the topmost window. */
    public void back() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return;
        }
        View window = windows.get(windows.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(300);
    }

    /** What the screen shows, as text (one line a visible view); with a file, also as a PNG. */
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
                int gravity = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).gravity : Gravity.TOP;
                int[] at = new int[2];
                w.getLocationOnScreen(at);
                if (w != base && at[0] == 0 && at[1] == 0) {
                    at[0] = (base.getWidth() - w.getWidth()) / 2;
                    at[1] = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? base.getHeight() - w.getHeight()
                            : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (base.getHeight() - w.getHeight()) / 2;
                }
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
        return text.toString();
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
