/*
 * Shows centered text toasts from any thread by posting to a main-looper Handler. Each post copies
 * its text and duration into static fields and then runs showToastTask. That task inflates a fresh
 * TextView layout, builds a new Toast and shows it. The latest Toast is kept so cancelToast can
 * dismiss it.
 */
package com.ixneren.reader.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

public class ToastUtils {

    /**
     * Bound to the main looper, so posts from background threads still build and show the toast on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static TextView messageView;
    private static String message;
    private static boolean shortDuration;
    /**
     * Replaced on every show, so cancelToast reaches only the most recent toast.
     */
    private static Toast toast;

    private static Runnable showToastTask = new Runnable() {
        @Override
        public void run() {
            toast = new Toast(GlobalApp.getInstance());
            messageView = (TextView) LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.ygz_center_toast_layout, null);
            // Caps text width at 80% of the first value from DeviceInfo2.getScreenSize(), so 1080
            // becomes 864.
            messageView.setMaxWidth(Math.round(DeviceInfo2.getScreenSize().first * 0.8f));
            toast.setView(messageView);
            toast.setGravity(Gravity.CENTER, 0, 0);

            messageView.setText(message);
            toast.setDuration(shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            // An IllegalStateException from show() is printed and swallowed, so a failed show does
            // not crash the main thread.
            try {
                toast.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    public static void showShort(String msg) {
        postToast(msg, true);
    }

    public static void showShort(int msgId) {
        // An unknown resource id makes getString throw; the catch prints the error and no toast is
        // posted.
        try {
            CharSequence toastText = GlobalApp.getInstance().getResources().getString(msgId);
            postToast((String) toastText, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(int msgId) {
        try {
            showLong(GlobalApp.getInstance().getResources().getString(msgId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(String msg) {
        postToast(msg, false);
    }

    private static void postToast(final String msg, final boolean isShort) {
        // These are shared static fields. They are set on the main thread just before each run, so
        // every post shows its own message.
        ToastUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                message = msg;
                shortDuration = isShort;
                showToastTask.run();
            }
        });
    }

    /**
     * Does nothing when no toast has been shown yet.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }


}
