/*
 * Shows short or long toasts from any thread. It stores the text and duration in static fields and
 * posts one shared Runnable to the main looper. That Runnable builds a single custom toast on
 * first use and reuses it afterwards. Because the fields are shared, two calls made before the
 * Runnable runs both show the later message.
 */
package com.cysanor.voicebook.common.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;

public class ToastUtil {
    private static Toast toast;
    private static TextView textView;
    private static String message;
    private static boolean isLong;

    private static Handler handler = new Handler(Looper.getMainLooper());

    private static Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // The toast and its view are built once, on the main thread, and reused for every
            // later message.
            if(toast == null){

                toast = new Toast(CommonApp.getInstance().getContext());
                textView = (TextView) LayoutInflater.from(CommonApp.getInstance().getContext())
                        .inflate(R.layout.common_toast_layout, null);
                int width=CommonApp.getInstance().getPageCode();
                // The text width is capped at 80% of the getPageCode value, so 1080 gives 864.
                textView.setMaxWidth(Math.round(width*0.8f));
                toast.setView(textView);
                toast.setGravity(Gravity.CENTER, 0, 0);

            }
            textView.setText(message);
            toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            try {
                // An IllegalStateException from show is printed and swallowed.
                toast.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    public static void showLong(String message) {
        showToast(message, true);
    }

    public static void showShortResource(int resId) {
        showShort(CommonApp.getInstance().getContext().getResources().getString(resId));
    }

    public static void showShort(String message) {
        showToast(message, false);
    }

    private static void showToast(String message, boolean isLong) {
        ToastUtil.message = message;
        ToastUtil.isLong = isLong;
        // Each call posts the same Runnable again, and each run shows whatever the static fields
        // hold at that moment.
        handler.post(showRunnable);
    }

    public static void cancel() {
        if (toast != null) {
            // Hides the current toast but keeps the instance for reuse.
            toast.cancel();
        }
    }
}
