/*
 * Loads and shows a single fullscreen video advert for position GG-72. TT_VIDEO_SDK and TT_EXPRESS
 * adverts go through a cached VideoAdManager, and ADX_SDK adverts go through FullscreenVideoAD.
 * The AdvertData arrives through the event bus in onEventMainThread and must be set before
 * loadAdvert does anything. SDK callbacks move an int state among 0, 1 and 2. On 4G the ad is
 * shown as soon as loading finishes; otherwise callers check isVideoReady and call showAdvert.
 * destroy unregisters from the bus, releases the manager and drops pending posts.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.bdtracker.InsertVideoListener;
import com.bytedance.bdtracker.VideoAdManager;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.fenvozo.ffmob.video.FullscreenVideoAD;
import com.fenvozo.ffmob.video.VideoADListener;
import com.mianfeia.book.R;

public class VideoAdController {

    public final static String TAG = "m";
    private static final String AD_ID = "GG-72";

    /**
     * State is 0 at first, when a TT request starts, and after a failure, a show start or a reset.
     * It is 1 while a fullscreen request is in flight or once a TT ad has loaded, and 2 once the
     * video is cached or loaded and can be shown.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 2;

    private Activity activity;
    private VideoAdManager adManager;
    private int state;
    private AdvertData advertData;
    /**
     * Id of the last GG-72 advert received, used by reportRunnable; -1 until one arrives.
     */
    private int pendingAdId = -1;
    private FullscreenVideoAD fullscreenVideoAd;
    private Handler handler;
    /**
     * Posted on the main looper by postReport.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            AdManager.showAdIfAllowed(AD_ID, pendingAdId);
        }
    };

    public VideoAdController(Activity activity) {
        this.activity = activity;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        pendingAdId = -1;
        // Registration lets onEventMainThread receive adverts; destroy undoes it.
        EventBusManager.getDefault().register(this);
    }

    public boolean isVideoReady() {
        return state == STATE_READY;
    }

    public void clearAdvertData() {
        advertData = null;
    }

    public AdvertData getAdvertData() {
        return advertData;
    }

    /**
     * True in states 1 and 2.
     */
    public boolean isBusy() {
        return state != STATE_LOADING;
    }

    public void postReport() {
        if (handler != null) {
            // Removing before posting keeps at most one report pending, so rapid calls produce a
            // single report.
            handler.removeCallbacks(reportRunnable);
            handler.post(reportRunnable);
        }
    }

    /**
     * Chooses the loader by SDK id prefix, with a string-resource default position id for the two
     * TT types; other SDK ids do nothing.
     */
    public void loadAdvert() {
        if (advertData == null || TextUtils.isEmpty(advertData.getSdkId())) {
            return;
        }
        if (advertData.getSdkId().startsWith("TT_VIDEO_SDK")) {
            loadTtVideo(advertData, activity.getString(R.string.ttsdk_read_video_id));
        } else if (advertData.getSdkId().startsWith("TT_EXPRESS")) {
            loadTtVideo(advertData, activity.getString(R.string.tt_sdk_express_video_id));
        } else if (advertData.getSdkId().startsWith("ADX_SDK")) {
            loadFullscreenVideo(advertData);
        }
    }

    private void loadFullscreenVideo(final AdvertData advert) {
        // The app key and position id come from AdManager configuration, with string resources
        // used when they are empty.
        String appId = AdManager.getAppKey(advert.getSdkId());
        String posId = AdManager.getAdField(advert.getSdkId(), advert.getAdvId());
        if (TextUtils.isEmpty(appId)) {
            appId = activity.getString(R.string.adx_appid);
        }
        if (TextUtils.isEmpty(posId)) {
            posId = activity.getString(R.string.adx_screen_video_id);
        }

        // After any load only one of adManager and fullscreenVideoAd is non-null, so showAdvert
        // shows only the current ad.
        adManager = null;
        state = STATE_IDLE;

        AdUtils.reportAdRequest(advert, posId, "默认");

        fullscreenVideoAd = new FullscreenVideoAD(activity, appId, posId,
                new VideoADListener() {

                    @Override
                    public void onLoadFinish() {
                        // On 4G the ad is shown as soon as loading finishes; otherwise it waits
                        // for a caller.
                        if (DeviceInfo2.is4G()) {
                            showAdvert();
                        }
                    }

                    @Override
                    public void onLoadFail() {
                        state = STATE_LOADING;
                        reportAdvert(advert, 0, "errortype:1");
                    }

                    @Override
                    public void onVideoLoaded() {
                        state = STATE_READY;
                    }

                    @Override
                    public void onCompletion() {
                    }

                    @Override
                    public void onStart() {
                        state = STATE_LOADING;
                    }

                    @Override
                    public void onClose() {
                        // Closing the video opens the VIP centre for this advert's position.
                        IntentLauncher.openVipCenter(activity, advert.getAdvId());
                    }
                }, !DeviceInfo2.is4G());
        fullscreenVideoAd.loadAD();
    }

    /**
     * Does nothing when AdManager shields GG-72. Otherwise it reports the show, shows a toast,
     * shows whichever SDK ad is set and drops advertData, so a new event is needed before the next
     * loadAdvert.
     */
    public void showAdvert() {
        if (!AdManager.isAdShielded(AD_ID)) {
            reportAdvert(advertData, 1);
            ToastUtils.showLong("看个广告，休息一下~");
            if (adManager != null) {
                adManager.showInsertVideo();
            }
            if (fullscreenVideoAd != null) {
                fullscreenVideoAd.showAD();
            }

            clearAdvertData();
        }
    }

    public void onEventMainThread(AdvertData advertData) {
        if (advertData != null && !TextUtils.isEmpty(advertData.getAdvId())) {
            // Only GG-72 adverts are kept, and each one replaces the previous advert and pending
            // id.
            if (advertData.getAdvId().equals(AD_ID)) {
                this.advertData = advertData;
                pendingAdId = advertData.getId();
            }
        }
    }

    private void loadTtVideo(final AdvertData advert, String defaultId) {
        // An advert that is not visible resets state and destroys any manager instead of loading.
        if (!advert.isVisiable()) {
            resetState();
            return;
        }

        // A configured position id overrides the resource default; getAdField must not return null
        // here, because isEmpty is called on the result.
        String posId = AdManager.getAdField(advert.getSdkId(), advert.getAdvId());
        if (!posId.isEmpty()) {
            defaultId = posId;
        }

        fullscreenVideoAd = null;
        // The VideoAdManager is taken from the app's object cache under this key. If it is absent,
        // nothing is requested and state is left unchanged.
        String cacheKey = "com.ixretra.ttadsdk.TTVideoAdManager";
        if (GlobalApp.getInstance().getObjectCache().containsKey(cacheKey)) {
            adManager = (VideoAdManager) GlobalApp.getInstance().getObjectCache().get(cacheKey);
            state = STATE_LOADING;

            AdUtils.reportAdRequest(advert, defaultId, "默认");

            adManager.loadInsertVideo(activity, defaultId, new InsertVideoListener() {

                @Override
                public void onAdLoaded() {
                    state = STATE_IDLE;

                    if (DeviceInfo2.is4G()) {
                        showAdvert();
                    }
                }

                @Override
                public void onVideoCached() {
                    state = STATE_READY;
                }

                @Override
                public void onAdError(int errorCode, String message) {
                    // Load errors are reported with the SDK message but leave state unchanged.
                    reportAdvert(advert, 0, "errortype:1", "sdkre:" + message);
                }

                @Override
                public void onAdClicked() {
                    AdUtils.reportAdClick(activity, advert.getAdvId(), advert);
                }

                @Override
                public void onAdShow() {
                    state = STATE_LOADING;
                }
            });
        }
    }

    public void resetState() {
        // Returns to state 0 and destroys the TT manager if one was used; fullscreenVideoAd is
        // left as it is.
        state = STATE_LOADING;
        if (adManager != null) {
            adManager.destroy();
        }
    }

    public void destroy() {
        if (EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().unregister(this);
        }
        resetState();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * type 1 reports a show. Any other type reports a failure with an extra string that
     * buildExtraJson builds from the ad id and the error strings, such as errortype:1 and
     * sdkre:<message>. A null advert reports nothing.
     */
    private void reportAdvert(AdvertData advert, int type, String... sdkerr) {
        if (advert != null) {
            String adSid = AdUtils.buildExtraJson(advert.getAdId(), sdkerr);
            if (1 == type) {
                AdUtils.reportAdShow(activity, advert.getAdvId(), advert);
            } else {
                AdUtils.reportAdFailWithReason(advert, adSid);
            }
        }
    }
}
