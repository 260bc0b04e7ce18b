/*
 * Passes ad events on to a web page shown by a WebViewController. For a non-null ad of type 4 it
 * reports the ad as failed through AdUtils and runs the page's fetchAdsInNative script with null.
 * After release clears the activity and controller, such events reach fetchAdsForWeb with a null
 * controller and do nothing.
 */
package com.ixneren.ads.utils;

import android.app.Activity;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.view.WebViewController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWebBridge {
    private static final String TAG = "e";
    private Activity activity;
    private WebViewController webController;

    public AdWebBridge(Activity activity, WebViewController webController) {
        this.activity = activity;
        this.webController = webController;
    }

    public void release() {
        activity = null;
        webController = null;
    }

    /**
     * Only a non-null ad whose type is 4 has any effect. Every other type returns without action.
     */
    public void onAdEvent(AdvertData ad, String adClass, String advId, int event) {
        if (ad == null) {
            return;
        }
        if (ad.getAdType() == 4) {
            // no native SDK ad is loaded for web pages, so the page hears "no ad"
            fetchAdsForWeb(null, ad, adClass, advId, webController);
            return;
        }
    }

    /**
     * onAdEvent always passes null items, so only the else branch runs from there. It marks the ad
     * as failed, then tells the page no ads are available by calling fetchAdsInNative(null). If
     * the controller is null, nothing happens.
     */
    private void fetchAdsForWeb(final List<Object> items, final AdvertData ad, final String adClass, final String advId, final WebViewController controller) {
        if (items != null && !items.isEmpty()) {
            try {
                JSONObject json = new JSONObject();
                json.put("adClass", adClass);
                json.put("advId", ad.getAdvId());
                json.put("adId", ad.getAdId());
                json.put("id", ad.getId());
                json.put("isLimitClick", ad.isLimitClick());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (controller != null) {
            AdUtils.reportAdFail(ad.getAdvId(), ad);
            controller.postLoadUrl("javascript:fetchAdsInNative(null)");
        }
    }

}
