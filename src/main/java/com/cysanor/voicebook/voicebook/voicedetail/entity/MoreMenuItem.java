/*
 * Menu entry holding an action id, a title and an icon resource id, plus a checked flag and
 * references to the image and text views that display it.
 */
package com.cysanor.voicebook.voicebook.voicedetail.entity;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class MoreMenuItem implements Serializable {
    public int actionId;
    public String title;

    public boolean checked;
    public ImageView iconView;
    public TextView titleView;
    public ImageView pointView;

    public int imgResId;

    public MoreMenuItem(int actionId, String title, int imgResId) {
        this.actionId = actionId;
        this.title = title;
        this.imgResId = imgResId;
    }
}
