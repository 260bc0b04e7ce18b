package com.ixneren.reader.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import com.mianfeia.book.host.Device;

/** Waiting for what the screen should show while the app's requests finish in real time. */
public final class Screen {
    private Screen() {
    }

    /** Starts the app from the launcher and waits until it has the account the server gives this device. */
    public static void launch(Device device) {
        device.launch();
        long end = System.currentTimeMillis() + 15000;
        device.waitFor(2000);
        while (com.ixneren.reader.ui.util.GlobalApp.getInstance().getCurrentUser() == null && System.currentTimeMillis() < end) {
            device.waitFor(100);
        }
        device.waitFor(1000);
    }

    /** The shown view with this id name or text, once it is there (null after 10 s of real time). */
    public static View await(Device device, String idOrText) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            View v = device.find(idOrText);
            if (v != null || System.currentTimeMillis() > end) {
                return v;
            }
            device.waitFor(100);
        }
    }

    /** The text of the last toast shown (the app's toasts have their own text view), once it is the given one; else the last. */
    public static String toast(Device device, String expected) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Toast toast = ShadowToast.getLatestToast();
            String text = toast == null ? null : toast.getView() instanceof TextView
                    ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
            if (expected.equals(text) || System.currentTimeMillis() > end) {
                return text;
            }
            device.waitFor(100);
        }
    }
}
