/*
 * Builds the detail-page intent through VoiceDetailActivity.createIntent and starts it from
 * whatever context is given.
 */
package com.cysanor.voicebook.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;

/**
 * Opens the detail page of an audio book from anywhere, also from outside an activity.
 */
public class VoiceStartActivityUtils {

    public static Intent createVoiceDetailIntent(Context context, String bookId, String pft) {
        Intent intent = VoiceDetailActivity.createIntent(context, bookId, pft);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
        // that is not an activity, such as the application, and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startVoiceDetail(Context context, String bookId, String pft) {
        context.startActivity(createVoiceDetailIntent(context, bookId, pft));
    }
}
