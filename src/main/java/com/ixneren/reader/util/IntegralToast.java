package com.ixneren.reader.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

/**
 * The toast shown when points are earned: the message and the amount ("+N") in the middle of
 * the screen.
 */
public class IntegralToast {

    private IntegralToast() {
    }

    public static void show(String message, String integral) {
        GlobalApp app = GlobalApp.getInstance();
        View view = LayoutInflater.from(app).inflate(R.layout.toast_integral_layout, null);
        ((TextView) view.findViewById(R.id.toast_integral_msg)).setText(message);
        ((TextView) view.findViewById(R.id.toast_integral_num)).setText("+" + integral);
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
