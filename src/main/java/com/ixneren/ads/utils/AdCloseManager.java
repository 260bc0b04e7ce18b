/*
 * Reveals ad containers and wires their close buttons through one shared manager object.
 * showBanner shows the container and, unless closing is disallowed or the app-wide flag is off,
 * the close button; a click then empties and hides the container and tells the single registered
 * CloseListener. bindCloseButton wires a button for slot GG-31 only and hands the close to a
 * Clearable.
 */
package com.ixneren.ads.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.Clearable;
import com.ixneren.reader.ui.util.GlobalApp;

public class AdCloseManager {

    private static AdCloseManager instance;
    /**
     * Only one listener is kept, so the last setListener caller receives shown and closed events
     * from every banner.
     */
    private CloseListener listener;

    public static AdCloseManager getInstance() {
        if (instance == null) {
            instance = new AdCloseManager();
        }
        return instance;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public void showBanner(final View ad, final ImageView close, final Object tag, boolean canNotBeClose) {
        // When canNotBeClose is true the button is left as it was, so a button made visible
        // earlier is not hidden here.
        if (!canNotBeClose && GlobalApp.getInstance().getIsShowCloseBtn()) {
            close.setVisibility(View.VISIBLE);
        }
        // ad must be a RelativeLayout; any other view fails this cast.
        final RelativeLayout layout = (RelativeLayout) ad;
        layout.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShown();
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.removeAllViews();
                close.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    /**
     * Nothing happens unless the app flag is on and advId equals GG-31; the click only calls
     * clear() and leaves visibility to the Clearable.
     */
    public void bindCloseButton(final Clearable clearable, ImageView close, String advId) {
        if (GlobalApp.getInstance().getIsShowCloseBtn() && advId.equals("GG-31")) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clearable != null) {
                        clearable.clear();
                    }
                }
            });
        }
    }


    public interface CloseListener {
        void onShown();

        void onClosed();
    }
}
