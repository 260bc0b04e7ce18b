/*
 * Loads a reward video ad through the ad loader and, once a successful response is stored as JSON
 * text, opens FFRewardVideoActivity with that text and the position id. loadAd must succeed before
 * show does anything. The show listener is handed to the activity through a static weak reference,
 * not through the intent.
 */
package com.fenvozo.ffmob.rewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.bdtracker.AdLoadListener;
import com.bytedance.bdtracker.AdLoader;
import com.bytedance.bdtracker.AdRequest;
import com.fenvozo.ffmob.common.AdSize;
import com.fenvozo.ffmob.common.FFTLogger;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.video.AdStateListener;
import com.fenvozo.ffmob.video.VideoADListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RewardVideoAd {
    private String slotId;
    private String posId;
    /**
     * Raw JSON text of the last successful response; it stays null until loadAd succeeds, and a
     * later failed load leaves it unchanged.
     */
    private String adData;
    private final Activity activity;

    public static final int REQUEST_CODE = 333;

    public RewardVideoAd(Activity activity, String slotId, String posId) {
        // Initialises the shared status manager with this activity before any request can be made.
        StatusManager.getInstance().init(activity);
        this.slotId = slotId;
        this.posId = posId;
        this.activity = activity;
    }

    public void loadAd(int orientation, final VideoADListener listener) {
        // The request always uses the FEEDS_1000 width and height, whatever the orientation; the
        // orientation is passed separately.
        final AdRequest adRequest = new AdRequest(slotId, posId, AdSize.FEEDS_1000.getWidth(), AdSize.FEEDS_1000.getHeight(), orientation);
        AdLoader.getInstance().load(adRequest, new AdLoadListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String data = jsonObject.toString();
                // optInt returns 0 when "ret" is absent, so a response without it counts as
                // success; for example, "ret": 1 reports a failure and keeps the old adData.
                if (jsonObject.optInt("ret") != 0){
                    listener.onLoadFail();
                }else{
                    adData = data;
                    listener.onLoadFinish();
                }
            }

            @Override
            public void onFailure() {
                listener.onLoadFail();
            }
        });

    }

    public void show(final AdStateListener listener) {
        if (!TextUtils.isEmpty(adData)) {
            // The activity holds only a weak reference, so the caller must keep its own reference
            // for the listener to stay reachable.
            FFRewardVideoActivity.listenerRef = new WeakReference<>(listener);
            Intent intent = new Intent();
            intent.putExtra("data", adData);
            intent.putExtra("posID", posId);
            intent.setClass(activity, FFRewardVideoActivity.class);
            this.activity.startActivity(intent);
        } else {
            // With no loaded data the call only logs, and no listener method runs.
            FFTLogger.debug("error", "data为空");
        }
    }
}
