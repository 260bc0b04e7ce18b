/*
 * Shows a bottom-anchored share panel with four SHARE_MEDIA targets and passes the chosen content
 * to the UMeng ShareAction API. Content comes from the intent's content_value extra. When that
 * extra is absent, the buttons share a default app link built from UrlManager, and only then do
 * the result toasts and the integral reward appear. A click reports analytics, broadcasts a start
 * signal to an optional caller action, checks that the target app is installed, then shares a web
 * link or, for shareType pic, a snapshot of an offscreen user card. A share result, a tap above
 * the panel, or a dismiss broadcast closes it.
 */
package com.ixneren.reader.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.ViewSnapshot;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareActivity extends AnalyticsSupportedActivity implements View.OnClickListener, UMShareListener {
    /**
     * Caller-supplied share content. While it is null the default app link is shared, and the
     * toasts and reward in the result callbacks fire only in that case. fetchBookInfo may later
     * overwrite its share_desc and share_contenturl in place.
     */
    private ContentValues shareContent;
    private View layoutView;
    /**
     * Reused buffer for getLocationOnScreen in onTouchEvent; index 1 holds the panel's top edge in
     * screen pixels.
     */
    private int[] location;
    /**
     * Chooses between the rounded-corner backgrounds and sets title visibility in
     * applyIntentSettings; it is true when the extra is missing.
     */
    private boolean showTitle = true;

    private TextView wechatButton;
    private TextView wechatCircleButton;
    private TextView qqButton;
    private TextView qzoneButton;
    private TextView titleView;
    private View dividerView;

    /**
     * Optional broadcast action from the callback_action extra; when it is empty,
     * sendCallbackBroadcast sends nothing.
     */
    private String callbackAction;
    private ShareDismissReceiver dismissReceiver;

    /**
     * Snapshot of the offscreen user card used for picture shares. loadUserShareImage or
     * createShareBitmap builds it, and recycleShareBitmap frees it, including from onDestroy.
     */
    private Bitmap shareBitmap = null;
    //分享的来源
    private String shareType;

    /**
     * Action that ShareDismissReceiver listens for; any broadcast with it closes this panel.
     */
    private static final String DISMISS_ACTION = "com.cysanor.wwlive.panel.dismiss";
    /**
     * Created on the first share and reused by later taps while the activity lives.
     */
    private ShareAction shareAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom. The card bitmap is prepared before the layout is set
        // because it uses its own offscreen inflation, not the content view.
        getWindow().setGravity(Gravity.BOTTOM);
        //读取账户的头像和名字
        loadUserShareImage();

        setContentView(R.layout.share_activity_ygzhang);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Outside taps do not close the panel through the default rule; onTouchEvent closes it
        // only for presses above the panel.
        setFinishOnTouchOutside(false);

        layoutView = findViewById(R.id.share_activity_layout);
        location = new int[2];
        titleView = (TextView) findViewById(R.id.share_activity_title);

        dividerView = findViewById(R.id.derivative_videw);

        wechatButton = (TextView) findViewById(R.id.umeng_share_wechat);
        wechatCircleButton = (TextView) findViewById(R.id.umeng_share_wechat_wxcircle);
        qqButton = (TextView) findViewById(R.id.umeng_share_qq);
        qzoneButton = (TextView) findViewById(R.id.umeng_share_qzone);

        wechatButton.setOnClickListener(this);
        wechatCircleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);

        Intent intent = getIntent();

        // Every branch stores a non-null content_value the same way. Here only bookRead behaves
        // differently; the share value matters again in reportShareBook.
        this.shareType = intent.getStringExtra("share");
        if (!TextUtils.isEmpty(shareType)) {
            switch (shareType) {
                case "bookDetail": //书籍详情
                    ContentValues stringContentValue = intent.getParcelableExtra("content_value");

                    if (stringContentValue != null) {
                        shareContent = stringContentValue;
                    }

                    break;
                case "bookRead": //阅读器
                    stringContentValue = intent.getParcelableExtra("content_value");

                    if (stringContentValue != null) {
                        shareContent = stringContentValue;
                    }
                    // The reader entry refreshes the description and thumbnail from the book
                    // detail service, keyed by share_bookId. Until that response arrives, a share
                    // uses the intent values.
                    String bookId = stringContentValue.getAsString("share_bookId");

                    //拉取书籍详情
                    fetchBookInfo(bookId);
                    break;
                case "h5Web": //web
                    stringContentValue = intent.getParcelableExtra("content_value");

                    if (stringContentValue != null) {
                        shareContent = stringContentValue;
                    }
                    break;
                case "jsWeb": //js web
                    stringContentValue = intent.getParcelableExtra("content_value");

                    if (stringContentValue != null) {
                        shareContent = stringContentValue;
                    }
                    break;
                case "QRCode": //二维码
                    stringContentValue = intent.getParcelableExtra("content_value");

                    if (stringContentValue != null) {
                        shareContent = stringContentValue;
                    }
                    break;
                default:
                    stringContentValue = intent.getParcelableExtra("content_value");

                    if (stringContentValue != null) {
                        shareContent = stringContentValue;
                    }
                    break;
            }
        }

        // The QQ, QZONE and divider views are forced visible whatever the layout defaults are.
        qqButton.setVisibility(View.VISIBLE);
        qzoneButton.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);

        // Runs after the switch and reads content_value again, so shareContent is also set when
        // the share extra is missing or empty.
        applyIntentSettings(intent);

        // Pairs with onSaveInstanceState, which hands the bundle to UMShareAPI, so an
        // authorization begun before recreation can be restored; every outcome of that restore is
        // ignored.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }

    /**
     * On API 23 and above, asks at runtime for the listed permissions under request code 123.
     * Earlier versions grant manifest permissions at install, so nothing is requested there.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请权限，
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS},
                    123);
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves UMeng state so fetchAuthResultWithBundle in onCreate can pick it up after
        // recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time focus is gained, the window is resized to the full screen width (the first
            // element of getScreenSize), with height wrapping the panel.
            getWindow().setLayout(DeviceInfo2.getScreenSize().first, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutView.getLocationOnScreen(location);

            // Finishes only for a press above the panel's top edge. With the panel top at y=1500,
            // a press at rawY 900 closes it and one at 1600 does not.
            if (event.getRawY() < location[1]) {
                finish();
            }
        }

        return super.onTouchEvent(event);
    }

    private void applyIntentSettings(Intent intent) {
        // Registered on each onCreate and unregistered in onDestroy, so the two calls stay
        // one-to-one.
        dismissReceiver = new ShareDismissReceiver();

        IntentFilter dismissFilter = new IntentFilter();
        dismissFilter.addAction(DISMISS_ACTION);
        registerReceiver(dismissReceiver, dismissFilter);

        // Stays empty when there is no intent, which sends the window branch below to the light
        // backgrounds.
        String bgColor = "";
        if (intent != null) {
            showTitle = intent.getBooleanExtra("show_title", true);
            callbackAction = intent.getStringExtra("callback_action");

            ContentValues shareValue = intent.getParcelableExtra("content_value");
            if (shareValue != null) {
                shareContent = shareValue;
            }

            bgColor = intent.getStringExtra("background_color");
            String textColor = intent.getStringExtra("text_color");

            // With a background color and a title, the night rounded drawable is used and the
            // color value itself is not. Without a title, the parsed color fills the panel. With
            // no color, the panel gets the light rounded drawable or plain white. Color.parseColor
            // throws IllegalArgumentException on an unparseable string.
            if (!TextUtils.isEmpty(bgColor)) {
                if (showTitle) {
                    layoutView.setBackgroundResource(R.drawable.bg_night_rounded_corners);
                } else {
                    layoutView.setBackgroundColor(Color.parseColor(bgColor));
                }
            } else {
                if (showTitle) {
                    layoutView.setBackgroundResource(R.drawable.bg_rounded_corners);
                } else {
                    layoutView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

            // A text color recolors all four buttons and the title, and sets the divider to a
            // fixed dark gray.
            if (!TextUtils.isEmpty(textColor)) {
                int color = Color.parseColor(textColor);
                wechatButton.setTextColor(color);
                wechatCircleButton.setTextColor(color);
                qqButton.setTextColor(color);
                qzoneButton.setTextColor(color);
                titleView.setTextColor(color);

                dividerView.setBackgroundColor(Color.parseColor("#FF555555"));
            }

            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }

        // Above API 25 the window background mirrors the panel choice above; on API 25 and below
        // it is transparent, so only the panel's own background shows.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!TextUtils.isEmpty(bgColor)) {
                if (showTitle) {
                    getWindow().setBackgroundDrawable(getDrawable(R.drawable.bg_night_rounded_corners));
                } else {
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgColor)));
                }
            } else {
                if (showTitle) {
                    getWindow().setBackgroundDrawable(getDrawable(R.drawable.bg_rounded_corners));
                } else {
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                }
            }
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void shareToPlatform(SHARE_MEDIA share, ContentValues value) {
        // share content
        if (value != null) {
            // shareType pic sends the card bitmap instead of a link; any other or absent value
            // shares a web page.
            if (value.containsKey("shareType") && value.get("shareType").equals("pic")) {
                //分享图片
                sharePicture(share, value);
            } else {
                if(shareAction == null) {
                    shareAction = new ShareAction(this);
                }

                String title = value.getAsString("share_title");
                String desc = value.getAsString("share_desc");
                String target = value.getAsString("share_targeturl");
                // share_targeturl is the page the share opens, and share_contenturl is the
                // thumbnail image URL.
                String url = value.getAsString("share_contenturl");

                shareAction.withText(title);

                UMWeb umWeb = new UMWeb(target);
                umWeb.setTitle(title);//标题
                umWeb.setThumb(new UMImage(SocialShareActivity.this, url));  //缩略图
                umWeb.setDescription(desc);//描述

                shareAction.withMedia(umWeb);

                // The result arrives back in this activity's onStart, onResult, onError or
                // onCancel.
                shareAction.setPlatform(share)
                        .setCallback(this)
                        .share();
            }
        }
    }

    public void sharePicture(SHARE_MEDIA share, ContentValues value) {
        // Falls back to the plain card when no snapshot is ready. That happens when no user was
        // logged in at onCreate, or when the avatar load is still pending or was cancelled.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            //自己生成bitmap
            createShareBitmap();
        }

        // The same bitmap serves as both the shared image and its thumbnail.
        UMImage image = new UMImage(SocialShareActivity.this, shareBitmap);

        if(shareAction == null) {
            shareAction = new ShareAction(this);
        }

        //分享图片
        image.setThumb(new UMImage(SocialShareActivity.this, shareBitmap));  //缩略图

        shareAction.withMedia(image);

        shareAction.setPlatform(share)
                .setCallback(this)
                .share();
    }

    private void reportEvent(String eventKey, String type, String bookId) {
        // Reorders the arguments: logEvent takes the book id first, then the type, then the event
        // key.
        LogService.getInstance().logEvent(bookId, type, eventKey);
    }

    /**
     * Default QQ and QZONE content used when no shareContent was supplied; it differs from
     * buildWxShareContent only in the target URL.
     */
    private ContentValues buildShareContent() {
        ContentValues shareCV = new ContentValues();

        shareCV.put("share_title", getString(com.mob.guard.R.string.app_name));
        shareCV.put("share_desc", getString(R.string.social_content));
        shareCV.put("share_contenturl", UrlManager.getShareImgUrl());
        shareCV.put("share_targeturl", UrlManager.getShareContentUrl());

        return shareCV;
    }

    /**
     * Default WEIXIN and WEIXIN_CIRCLE content; its target URL comes from getWXShareContentUrl.
     */
    private ContentValues buildWxShareContent() {
        ContentValues shareCV = new ContentValues();

        shareCV.put("share_title", getString(com.mob.guard.R.string.app_name));
        shareCV.put("share_desc", getString(R.string.social_content));
        shareCV.put("share_contenturl", UrlManager.getShareImgUrl());
        shareCV.put("share_targeturl", UrlManager.getWXShareContentUrl());

        return shareCV;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Reports success as result 1 first, so the caller hears of it before the activity
        // finishes.
        sendCallbackBroadcast(share_media, 1);

        // The reward request and success toast apply only to the default app share.
        if (shareContent == null) {
            // 书籍分享激励积分
            EarnIntegralHelper.requestEarnIntegral(-1, -1, 5, "");

            ToastUtils.showLong(R.string.txt_share_success);
        }

        // Result code 200 marks success for a caller that started this for a result; error and
        // cancel leave the default result.
        setResult(200);

        finish();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtil.d(this, "socialutils onStart........");
    }

    private void sendCallbackBroadcast(SHARE_MEDIA share_media, int result) {
        // Sends nothing without a callback action or platform. The extra share carries the
        // SHARE_MEDIA name, and result is 0 on a click or 1 on success; errors and cancels send
        // nothing.
        if (!TextUtils.isEmpty(callbackAction) && share_media != null) {
            Intent intent = new Intent(callbackAction);
            intent.putExtra("share", share_media.toString());
            intent.putExtra("result", result);

            sendBroadcast(intent);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Only the default share shows a failure toast; the panel closes in every case.
        if (shareContent == null) {
            ToastUtils.showLong(R.string.txt_share_fail);
        }

        finish();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Same rule as onError, with a cancel toast.
        if (shareContent == null) {
            ToastUtils.showLong(R.string.txt_share_cancel);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the share target's returned result to UMShareAPI, which then calls the
        // listeners on this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        ContentValues shareCV;
        // Each button follows the same order: analytics, the start broadcast with result 0, the
        // installed-app check, then content selection and sharing. The broadcast goes out even
        // when the target app is missing.
        switch (v.getId()) {
            case R.id.umeng_share_wechat:
                reportShareBook("1-1");
                sendCallbackBroadcast(SHARE_MEDIA.WEIXIN, 0);
                if (!DeviceInfo2.isPackageInstalled("com.tencent.mm")) {
                    ToastUtils.showLong(R.string.txt_install_weixin);
                    return;
                }

                // WEIXIN targets fall back to the WX-specific link; caller content takes
                // precedence when present.
                shareCV = shareContent == null ? buildWxShareContent() : shareContent;
                if (shareCV != null) {
                    shareToPlatform(SHARE_MEDIA.WEIXIN, shareCV);
                }

                break;

            case R.id.umeng_share_wechat_wxcircle:
                reportShareBook("1-2");
                sendCallbackBroadcast(SHARE_MEDIA.WEIXIN_CIRCLE, 0);
                if (!DeviceInfo2.isPackageInstalled("com.tencent.mm")) {
                    ToastUtils.showLong(R.string.txt_install_weixin);
                    return;
                }

                shareCV = shareContent == null ? buildWxShareContent() : shareContent;
                if (shareCV != null) {
                    shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, shareCV);
                }

                break;
            case R.id.umeng_share_qq:
                reportShareBook("1-3");
                sendCallbackBroadcast(SHARE_MEDIA.QQ, 0);
                if (!DeviceInfo2.isPackageInstalled("com.tencent.mobileqq")) {
                    ToastUtils.showLong(R.string.txt_install_qq);
                    return;
                }

                // QQ targets fall back to buildShareContent.
                shareCV = shareContent == null ? buildShareContent() : shareContent;
                if (shareCV != null) {
                    shareToPlatform(SHARE_MEDIA.QQ, shareCV);
                }

                break;
            case R.id.umeng_share_qzone:
                reportShareBook("1-4");
                sendCallbackBroadcast(SHARE_MEDIA.QZONE, 0);
                if (!DeviceInfo2.isPackageInstalled("com.tencent.mobileqq")) {
                    ToastUtils.showLong(R.string.txt_install_qq);
                    return;
                }

                shareCV = shareContent == null ? buildShareContent() : shareContent;

                if (shareCV != null) {
                    shareToPlatform(SHARE_MEDIA.QZONE, shareCV);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 分享的上报
     */
    private void reportShareBook(String shareTypeData) {
        // Nothing is reported unless there is both a share source and caller content.
        if(TextUtils.isEmpty(shareType) || shareContent == null) {
            return;
        }

        String bookid = shareContent.getAsString("share_bookId");
        String bookName = shareContent.getAsString("share_bookName");
        String author = shareContent.getAsString("share_bookAuthor");

        String shareKey = "";

        // bookDetail and bookRead send their event codes with share_bookId and set a position key.
        // h5Web sends its code with share_id but sets no key. jsWeb, QRCode and any other source
        // report nothing.
        switch (shareType) {
            case "bookDetail": //书籍详情
                if (shareContent != null) {
                    String bookId = shareContent.getAsString("share_bookId");
                    reportEvent(shareTypeData, "2210", bookId);
                }

                shareKey = "book_details_page";
                break;
            case "bookRead": //阅读器
                if (shareContent != null) {
                    String bookId = shareContent.getAsString("share_bookId");
                    reportEvent(shareTypeData, "2150", bookId);
                }

                shareKey = "reader_panel";
                break;
            case "h5Web": //web
                if (shareContent != null) {
                    // getAsInteger gives null for a missing key, and String.valueOf then yields
                    // the text "null".
                    Integer id = shareContent.getAsInteger("share_id");
                    reportEvent(shareTypeData, "5110", String.valueOf(id));
                }
                break;
            default:
                break;

        }

        // Only the two book sources reach the position report, which uses the book fields read
        // above.
        if (!TextUtils.isEmpty(shareKey)) {
            EventReporter.getInstance().reportBookPosition("shareBook",bookid, bookName, author, shareKey);
        }

    }

    @Override
    protected void overridePendingTransition() {
        // Slides the panel in from the bottom and out to the bottom.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases UMeng resources, then unregisters the receiver from applyIntentSettings and
        // recycles the card bitmap.
        UMShareAPI.get(this).release();

        unregisterReceiver(dismissReceiver);

        recycleShareBitmap();
    }

    private void fetchBookInfo(final String bookId) {
        // Skipped when offline or without a book id, which leaves the intent values in place.
        if (DeviceInfo2.isOnline() && !TextUtils.isEmpty(bookId)) {
            ParamRequestSpec request = new ParamRequestSpec(UrlManager.UrlConfig.getBookDetail().getDomainName(), 0) {
                @Override
                public String getPath() {
                    // The book id goes into the query string; for example, bookid=123 is appended
                    // to the detail address. getParams and getExtraParams add nothing.
                    return UrlManager.UrlConfig.getBookDetail().getRequestAddress() + "?bookid=" + bookId;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };

            NetworkApi.executeTask(new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
                @Override
                public void onResponse(String data, RequestDataException rde) {
                    parseResponse(data, rde);
                }

                private void parseResponse(String data, RequestDataException rde) {
                    // Ignores empty bodies and responses that arrive after the activity began
                    // finishing; the exception argument is not read.
                    if (isFinishing() || TextUtils.isEmpty(data)) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(data);

                        String resultCode = JsonFieldReader.getString(json, "code");
                        // Expects code SUCCESS with data.bookVo. introduction replaces share_desc
                        // and bookImg replaces share_contenturl in place, so later clicks share
                        // the server values; optString turns a missing field into an empty string.
                        if ("SUCCESS".equals(resultCode)) {
                            JSONObject objectData = JsonFieldReader.getJSONObject(json, "data");
                            JSONObject bookObj = JsonFieldReader.getJSONObject(objectData, "bookVo");
                            if (objectData != null && bookObj != null) {
                                shareContent.put("share_desc", bookObj.optString("introduction"));
                                shareContent.put("share_contenturl", bookObj.optString("bookImg"));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, and the intent values remain.
                        e.printStackTrace();
                    }
                }
            }, request));
        }
    }

    /**
     * Closes the panel when another component broadcasts DISMISS_ACTION.
     */
    class ShareDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DISMISS_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * 读取分享图
     */
    public void loadUserShareImage() {
        // Builds the card only for a logged-in user. With no user, shareBitmap ends up null and
        // sharePicture later builds the plain card.
        final AccountData userData = GlobalApp.getInstance().getCurrentUser();
        // Drops any previous snapshot before rebuilding.
        recycleShareBitmap();

        if (userData != null) {
            // Inflated without a parent, so the card is never on screen; ViewSnapshot turns it
            // into the bitmap.
            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.share_pic_view, null, false);
            final ImageView userView = (ImageView) layout.findViewById(R.id.iv_logo);
            final TextView nameView = (TextView) layout.findViewById(R.id.tv_name);
            final TextView copywritingView = (TextView) layout.findViewById(R.id.tv_copywriting);

            copywritingView.setText(R.string.copywritting);
            if (!TextUtils.isEmpty(userData.getName())) {
                nameView.setText(userData.getName());
            }
            // With an avatar URL, the snapshot waits for the asynchronous load. A failure swaps in
            // the default head first, and a cancel leaves no snapshot.
            if (!TextUtils.isEmpty(userData.getLogo())) {
                //加载ImageView
                ImageLoader.getInstance().displayImage(userData.getLogo(), userView, GlobalApp.getInstance().getSliderHeaderOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (view != null && view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageResource(R.drawable.icon_dft_user_head);
                        }

                        // The snapshot is taken after the default head is set, so the card shows
                        // it instead of an empty image view.
                        shareBitmap = ViewSnapshot.toBitmap(layout, Bitmap.Config.RGB_565);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        shareBitmap = ViewSnapshot.toBitmap(layout, Bitmap.Config.RGB_565);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

            } else {
                //默认
                if (userView != null) {
                    userView.setImageResource(R.drawable.icon_dft_user_head);
                }

                // Without an avatar URL, the snapshot is taken at once with the default head.
                shareBitmap = ViewSnapshot.toBitmap(layout, Bitmap.Config.RGB_565);
            }
        }
    }

    /**
     * 自己生成bitmap数据
     */
    public void createShareBitmap() {
        // Builds the card synchronously with the default head and the user name, or an empty name
        // when logged out, replacing any previous snapshot.
        recycleShareBitmap();

        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.share_pic_view, null, false);
        final ImageView userView = (ImageView) layout.findViewById(R.id.iv_logo);
        final TextView nameView = (TextView) layout.findViewById(R.id.tv_name);
        final TextView copywritingView = (TextView) layout.findViewById(R.id.tv_copywriting);
        copywritingView.setText(R.string.copywritting);

        AccountData userData = GlobalApp.getInstance().getCurrentUser();

        nameView.setText("");
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getName())) {
                nameView.setText(userData.getName());
            }
        }

        userView.setImageResource(R.drawable.icon_dft_user_head);
        // RGB_565 keeps no alpha channel and takes 2 bytes per pixel.
        shareBitmap = ViewSnapshot.toBitmap(layout, Bitmap.Config.RGB_565);
    }

    /**
     * Replaces the snapshot without recycling the previous one, so that bitmap stays the caller's
     * responsibility.
     */
    public void setShareBitmap(Bitmap bitmap){
        this.shareBitmap = bitmap;
    }

    private void recycleShareBitmap() {
        // Clears the field only after recycling it. An already recycled bitmap stays referenced,
        // and the isRecycled checks elsewhere treat it as absent.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }
}
