/*
 * Runs one-tap phone number verification through the SecVerify SDK, either to log in or to bind a
 * phone to the current account. startVerify stores the source, channel and gift id in static
 * fields. It then registers extra views and page settings and starts the SDK. A returned token
 * goes to the server through verifyTokenWithServer, and handleVerifyResponse acts on the reply.
 * SDK failures and the custom buttons instead open StartNewWebActivity with a URL that has pft and
 * giftid parts appended. The callbacks and the click handler read the static fields when they run,
 * so a later startVerify can change what an earlier page uses.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.dialog.MobChangeAccountDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.mob.secverify.CustomUIRegister;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.ui.component.CommonProgressDialog;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobVerifyUtils {

    /**
     * Serves as the log tag and also as the request tag, which lets verifyTokenWithServer cancel
     * earlier verification requests by this tag.
     */
    private static final String TAG = "MobUtils";

    /**
     * pftSource and pftChannel are appended together as "&pft=source,channel", and only when
     * pftSource is non-empty.
     */
    private static String pftChannel;
    private static String pftSource;
    /**
     * Taken from the third argument. When it is non-empty it is appended as "&giftid=", and a
     * successful bind then starts a status check instead of showing the success toast.
     */
    private static String giftId; //兑换码

    /**
     * Set by startVerify and read only by the onFailure fallback. It holds the phone-login URL in
     * login mode and the bind-mobile URL otherwise.
     */
    private static String targetUrl; //跳转的相应的url

    /**
     * Arguments are positional: source, channel, gift id, then "login" (anything else means bind),
     * then "change" (anything else means no switch). For example, the retry at the dialog's
     * confirm passes (source, channel, "", "login", "change"), which sets both flags and clears
     * giftId to "". If an argument is missing, its flag stays false and its static field keeps the
     * earlier value.
     */
    public static void startVerify(Context context, String... args) {
        int index = 0;
        boolean isChange = false;
        boolean isLogin = false;
        // index counts the arguments seen so far, so any argument after the fifth matches no
        // branch and is ignored.
        for (String arg : args) {
            if (index == 0) {
                pftSource = arg;
            }
            if (index == 1) {
                pftChannel = arg;
            }
            if (index == 2) {
                giftId = arg;
            }
            //判断是登入还是绑定
            if (index == 3) {
                // Only the exact string "login" selects login mode; null, empty or other text
                // selects bind mode.
                if (!TextUtils.isEmpty(arg) && arg.equals("login")) {
                    isLogin = true;
                } else {
                    isLogin = false;
                }
            }
            //判断是否在切换
            if (index == 4) {
                if (!TextUtils.isEmpty(arg) && arg.equals("change")) {
                    isChange = true;
                } else {
                    isChange = false;
                }
            }
            index++;
        }

        //根据是登入还是绑定进行设置targUrl参数
        if (isLogin) {
            targetUrl = UrlManager.getLoginByTel();
        } else {
            targetUrl = UrlManager.getNewBindMobileNumberUrl();
        }

        // A current user is required in both modes. Without one, a toast asks the user to log in
        // and nothing is registered or started.
        if (GlobalApp.getInstance().getCurrentUser() == null) {
            ToastUtils.showLong("请先登录！");
            return;
        }
        //自定义view的添加
        addCustomizedViews(context, isLogin);
        //登录授权页面的UI设置
        applyUiSettings(context, isLogin);
        // The anonymous callback can only capture effectively final locals, and isLogin and
        // isChange are reassigned inside the loop, so final copies are made here.
        boolean finalIsLogin = isLogin;
        boolean finalIsChange = isChange;
        // Only onComplete and onFailure lead anywhere further: onComplete posts the token to the
        // server, and onFailure may open the web fallback.
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult data) {
                handleResult(data);
            }

            @Override
            public void onOtherLogin() {
                // Only logs; no page is opened and no state changes.
                LogUtil.log(TAG, "onOtherLogin");

            }

            @Override
            public void onUserCanceled() {
                LogUtil.log(TAG, "onUserCanceled");
            }

            // Sends token, opToken and operator from the SDK result, together with the static
            // giftId as it is when the callback runs.
            public void handleResult(VerifyResult data) {
                verifyTokenWithServer(context, finalIsLogin, finalIsChange, data.getToken(),
                        data.getOpToken(), data.getOperator(), giftId);
            }

            @Override
            public void onFailure(VerifyException e) {
                // Failures with codes 6119402 or 6119405 open nothing. Any other code, or a null
                // exception, opens the web fallback. For example, with source "s", channel "c" and
                // gift "g", the page opens targetUrl + "&pft=s,c&giftid=g".
                if(e != null){
                    if(e.getCode() != 6119402 && e.getCode() != 6119405){
                        StringBuffer stringBuffer = new StringBuffer(targetUrl);
                        if (!TextUtils.isEmpty(pftSource)) {
                            stringBuffer.append("&pft=");
                            stringBuffer.append(pftSource);
                            stringBuffer.append(",");
                            stringBuffer.append(pftChannel);
                        }
                        if (!TextUtils.isEmpty(giftId)) {
                            stringBuffer.append("&giftid=");
                            stringBuffer.append(giftId);
                        }
                        Intent intent = new Intent(context, StartNewWebActivity.class);
                        intent.putExtra("url", stringBuffer.toString());
                        if (context != null) {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    StringBuffer stringBuffer = new StringBuffer(targetUrl);
                    if (!TextUtils.isEmpty(pftSource)) {
                        stringBuffer.append("&pft=");
                        stringBuffer.append(pftSource);
                        stringBuffer.append(",");
                        stringBuffer.append(pftChannel);
                    }
                    if (!TextUtils.isEmpty(giftId)) {
                        stringBuffer.append("&giftid=");
                        stringBuffer.append(giftId);
                    }
                    Intent intent = new Intent(context, StartNewWebActivity.class);
                    intent.putExtra("url", stringBuffer.toString());
                    if (context != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * 动态的添加原生页面view
     */
    public static void addCustomizedViews(Context context, boolean isLogin) {

        // The hint text view exists only in bind mode. It is centred horizontally 175dp below the
        // top, so in login mode the list passed to the SDK starts with the divider line.
        TextView customizedView = null;
        if(!isLogin){
            customizedView = new TextView(context);
            customizedView.setId(R.id.customized_view_id);
            customizedView.setTextColor(context.getResources().getColor(R.color.verify_tip_color));
            int newSize = context.getResources().getDimensionPixelSize(R.dimen.sp_12);
            customizedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            customizedView.setText(context.getResources().getString(R.string.sec_verify_bind));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = ResHelper.dipToPx(context, 175);
            customizedView.setLayoutParams(params);
        }

        //添加横线
        ImageView lineImageView = new ImageView(context);
        lineImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        lineImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_line));
        RelativeLayout.LayoutParams params_line = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dipToPx(context, 1));
        params_line.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_line.bottomMargin = ResHelper.dipToPx(context, 206);
        lineImageView.setLayoutParams(params_line);

        //添加其他登入方式文字
        TextView other = new TextView(context);
        other.setText("其他方式");
        other.setTextColor(context.getResources().getColor(R.color.verify_tip_color));
        int otherSize = context.getResources().getDimensionPixelSize(R.dimen.sp_11);
        other.setTextSize(TypedValue.COMPLEX_UNIT_PX,otherSize);
        RelativeLayout.LayoutParams params_other = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_other.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_other.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_other.bottomMargin = ResHelper.dipToPx(context, 200);
        other.setLayoutParams(params_other);

        //添加微信登入按钮
        ImageView wxLoginBtn = new ImageView(context);
        // The button ids are what onCustomButtonClick dispatches on. The divider, label and
        // captions get no id here, so clicks on them match no branch.
        wxLoginBtn.setId(R.id.customized_btn_id_1);
        wxLoginBtn.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_weixin_login));
        RelativeLayout.LayoutParams params_wx_btn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_wx_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_wx_btn.bottomMargin = ResHelper.dipToPx(context, 130);
        // The WeChat button is a quarter of the screen width from the left, and the phone button
        // is a quarter from the right. On a 1080px-wide screen both margins are 270px.
        params_wx_btn.leftMargin = ResHelper.getScreenWidth(context)/4;
        wxLoginBtn.setLayoutParams(params_wx_btn);

        //微信登入button下方的文字
        TextView wxLoginText = new TextView(context);
        wxLoginText.setText(isLogin ? "微信登录" : "微信绑定");
        wxLoginText.setTextColor(context.getResources().getColor(R.color.verify_tip_color));
        int wxLoginSize = context.getResources().getDimensionPixelSize(R.dimen.sp_11);
        wxLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX,wxLoginSize);
        RelativeLayout.LayoutParams params_wx_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_wx_text.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_wx_text.bottomMargin = ResHelper.dipToPx(context, 110);
        params_wx_text.leftMargin = ResHelper.getScreenWidth(context)/4;
        wxLoginText.setLayoutParams(params_wx_text);


        //添加手机号验证按钮
        ImageView otherLoginBtn = new ImageView(context);
        otherLoginBtn.setId(R.id.customized_btn_id_2);
        otherLoginBtn.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_other_login));
        RelativeLayout.LayoutParams params_other_btn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_other_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_other_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_other_btn.rightMargin = ResHelper.getScreenWidth(context)/4;
        params_other_btn.bottomMargin = ResHelper.dipToPx(context, 130);
        otherLoginBtn.setLayoutParams(params_other_btn);


        //添加手机验证码下面的文字
        TextView mobLoginText = new TextView(context);
        mobLoginText.setText(isLogin ? "手机验证码登录" : "手机号绑定");
        // The width is measured with the paint's size at this point, which is before setTextSize
        // below applies sp_11.
        String labelText = mobLoginText.getText().toString();
        Rect rect = new Rect();
        mobLoginText.getPaint().getTextBounds(labelText, 0, labelText.length(), rect);
        int width = rect.width();
        mobLoginText.setTextColor(context.getResources().getColor(R.color.verify_tip_color));
        int mobLoginSize = context.getResources().getDimensionPixelSize(R.dimen.sp_11);
        mobLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mobLoginSize);

        RelativeLayout.LayoutParams params_mob_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_mob_text.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_mob_text.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // In login mode the caption is shifted by a fifth of its measured width, otherwise by
        // 10px. For example, with a 1080px screen and a 200px measured width, login mode gives 270
        // - 40 = 230px.
        params_mob_text.rightMargin = isLogin ? ResHelper.getScreenWidth(context)/4 - width/5 : ResHelper.getScreenWidth(context)/4 - 10;
        params_mob_text.bottomMargin = ResHelper.dipToPx(context, 110);
        mobLoginText.setLayoutParams(params_mob_text);

        // The order is: optional hint, divider, label, WeChat button and caption, then phone
        // button and caption.
        List<View> views = new ArrayList<>();
        if(customizedView != null){
            views.add(customizedView);
        }
        views.add(lineImageView);
        views.add(other);
        views.add(wxLoginBtn);
        views.add(wxLoginText);
        views.add(otherLoginBtn);
        views.add(mobLoginText);

        // The lambda captures context and isLogin, so a click is handled in the same mode the
        // views were built for.
        CustomUIRegister.addCustomizedUi(views, view -> MobVerifyUtils.onCustomButtonClick(context, isLogin, view));
    }

    /**
     * 点击自定义view的回调方法
     */
    private static void onCustomButtonClick(Context context, boolean isLogin, View view) {
        int customizedBtnId = view.getId();
        // The WeChat button opens the phone-login URL in login mode and the WeChat bind URL in
        // bind mode. Only giftid is appended here, never pft.
        if (customizedBtnId == R.id.customized_btn_id_1) { //微信登入
            Intent intent = new Intent(context, StartNewWebActivity.class);
            StringBuffer stringBuffer = new StringBuffer(isLogin ? UrlManager.getLoginByTel() : UrlManager.getBindThidWxUrl());
            if (!TextUtils.isEmpty(giftId)) {
                stringBuffer.append("&giftid=");
                stringBuffer.append(giftId);
            }
            intent.putExtra("url", stringBuffer.toString());
            if (context != null) {
                context.startActivity(intent);
            }
        } else if (customizedBtnId == R.id.customized_btn_id_2) { //手机验证码登入
            // Chooses the same URL that startVerify puts in targetUrl, then appends pft and giftid
            // with the same rules as the failure fallback.
            String url = isLogin ? UrlManager.getLoginByTel() : UrlManager.getNewBindMobileNumberUrl();
            StringBuffer stringBuffer = new StringBuffer(url);
            if (!TextUtils.isEmpty(pftSource)) {

                stringBuffer.append("&pft=");
                stringBuffer.append(pftSource);
                stringBuffer.append(",");
                stringBuffer.append(pftChannel);
            }
            if (!TextUtils.isEmpty(giftId)) {
                stringBuffer.append("&giftid=");
                stringBuffer.append(giftId);
            }
            Intent intent = new Intent(context, StartNewWebActivity.class);
            intent.putExtra("url", stringBuffer.toString());
            if (context != null) {
                context.startActivity(intent);
            }
        } else if (customizedBtnId == R.id.customized_btn_id_3) {
            // Uses the phone-login URL whatever isLogin is.
            StringBuffer stringBuffer = new StringBuffer(UrlManager.getLoginByTel());
            if (!TextUtils.isEmpty(pftSource)) {
                stringBuffer.append("&pft=");
                stringBuffer.append(pftSource);
                stringBuffer.append(",");
                stringBuffer.append(pftChannel);
            }
            if (!TextUtils.isEmpty(giftId)) {
                stringBuffer.append("&giftid=");
                stringBuffer.append(giftId);
            }
            Intent intent = new Intent(context, StartNewWebActivity.class);
            intent.putExtra("url", stringBuffer.toString());
            if (context != null) {
                context.startActivity(intent);
            }
        }
        // Runs after every click, including clicks on views that match no branch.
        CommonProgressDialog.dismissProgressDialog();
    }

    /**
     * 创建原生登入页面UI
     */
    public static void applyUiSettings(Context context, boolean isLogin) {
        // Only the login button text depends on isLogin. The two agreement links are the main H5
        // URL with "/clause" and "/privacyPolicy" appended, and both the agreement checkbox and
        // account switching are hidden.
        UiSettings settings = new UiSettings.Builder()
                .setNavColorId(R.color.color_act_bg) //设置导航栏颜色
                .setNavTransparent(true) //设置导航栏透明
                .setNavHidden(false) //设置导航栏隐藏
                .setBackgroundClickClose(false)  //点击空白区域是否关闭页面
                .setNavCloseImgId(R.drawable.icon_back) //设置导航栏关闭按钮图片
                .setNavCloseImgHidden(false) //设置导航栏关闭按钮隐藏
                .setLogoImgId(R.mipmap.ic_verify_logo) //设置logo图片资源
                .setLogoHidden(false) //设置logo隐藏
                .setLogoWidth(R.dimen.dp_109)  //设置logo宽度
                .setLogoHeight(R.dimen.dp_109)  //设置logo高度
                .setNumberColorId(R.color.verify_mobilenumber)    //设置手机号码字体颜色
                .setNumberSizeId(R.dimen.sec_verify_text_size_m)   //设置手机号码字体大小
                .setSwitchAccHidden(true)         //隐藏切换账号
                .setLoginBtnImgId(R.drawable.bg_btn_task_bg) //设置登入按钮背景
                .setLoginBtnTextId(isLogin ? R.string.sec_verify_login2 : R.string.sec_verify_login)  //设置登入按钮文本
                .setLoginBtnTextColorId(R.color.white)     //设置登入按钮文本字体颜色
                .setLoginBtnTextSize(R.dimen.sp_16)       //设置登入按钮字体大小
                .setLoginBtnHeight(R.dimen.dp_45)        //设置登入按钮的高度
                .setLoginBtnOffsetY(R.dimen.sec_verify_login_btn_paddingtop)
                .setCheckboxHidden(true)
                .setAgreementColorId(com.cysanor.player.R.color.mfszs)
                .setAgreementOffsetBottomY(R.dimen.dp_20)
                .setCusAgreementNameId1(R.string.sec_verify_demo_customize_agreement_name_1)
                .setCusAgreementUrl1(UrlManager.getmMainH5Url() +"/clause")
                .setCusAgreementColor1(com.cysanor.player.R.color.mfszs)
                .setCusAgreementNameId2(R.string.sec_verify_demo_customize_agreement_name_2)
                .setCusAgreementUrl2(UrlManager.getmMainH5Url() +"/privacyPolicy") //自定义协议2的Url
                .setCusAgreementColor2(com.cysanor.player.R.color.mfszs)
                .setAgreementBaseTextColorId(R.color.verify_tip_color)
                .setSloganTextSize(R.dimen.sp_12)
                .setSloganTextColor(R.color.verify_tip_color)
                .setSloganOffsetY(R.dimen.sec_verify_sologn_btn_paddingtop)
                .build();

        // The settings go through the SDK's static entry point, so they apply to the next
        // authorization page and are not tied to a returned object.
        SecVerify.setUiSettings(settings);
    }

    /**
     * 校验
     */
    public static void verifyTokenWithServer(Context context, boolean isLogin, boolean isChange, String token, String opToken, String operator, String giftId) {
        // When offline, the method returns with no message. The SDK page is not closed either,
        // because finishOAuthPage runs only in handleVerifyResponse.
        if (!DeviceInfo2.isOnline()) {
            return;
        }

        //取消所有标签为 TAG 的request
        NetworkApi.cancelByTag(TAG);
        // The request targets the domain and path that UrlManager.Api.mobVerify() provides; the
        // path is read again whenever getPath is called.
        ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.Api.mobVerify().getDomainName(),1) {

            @Override
            public String getPath() {
                return UrlManager.Api.mobVerify().getRequestAddress();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("opToken", opToken);
                params.put("operator", operator);
                // action is "1" when switching accounts and "0" otherwise; the server receives it
                // along with the three SDK values.
                params.put("action",isChange ? "1" : "0");
                return params;
            }

            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }
        };

        // The response handler receives the mode flags and this method's giftId parameter,
        // captured at send time.
        AppApiRequest request = new AppApiRequest<>(String.class, (String response, RequestDataException exception) -> handleVerifyResponse(giftId, isLogin, isChange, context, response, exception), requestSpec);
        //为Request添加标签
        request.setTag(TAG);
        NetworkApi.executeTask(request);
    }

    /**
     * 校验返回的结果
     */
    private static void handleVerifyResponse(String giftId, boolean isLogin, boolean isChange, Context context, String response, RequestDataException exception) {
        // The SDK page is closed first, on every response. An empty or null body then ends
        // handling with no message.
        SecVerify.finishOAuthPage();
        if (TextUtils.isEmpty(response)) {
            return;
        }

        LogUtil.log("MobUtils", response);
        try {
            JSONObject resp = new JSONObject(response);
            // optInt yields 0 when "code" is absent or not numeric, so such a reply takes the
            // success branch.
            int code = resp.optInt("code");
            switch (code) {
                // On success, the current user is marked as bound and stored. Message 1537
                // carrying the account goes to other processes, and message 1555 is dispatched
                // locally. After the bind type "tel" is reported, a gift id leads to a status
                // check; otherwise a success toast is shown.
                case 0: {
                    GlobalApp user = GlobalApp.getInstance();
                    AccountData accountData = user.getCurrentUser();
                    accountData.setIsBind(1);
                    user.setUser(accountData);
                    if (accountData != null) {
                        Message message = Message.obtain();
                        message.what = 1537;
                        message.obj = accountData;
                        MessageCenter.broadcastToOtherProcesses(message);
                        Message message2 = Message.obtain();
                        message2.what = 1555;
                        MessageCenter.dispatchLocally(message2);
                    }
                    EventReporter.getInstance().reportBindType("tel");

                    if (!TextUtils.isEmpty(giftId)) { //如果携带了兑换码则去兑换
                        VipInfoRepository.startThreadIfNeeded().requestStatusCheck(giftId);
                    } else {
                        ToastUtils.showLong("绑定成功");
                    }
                }
                break;

                // The outcome depends on mode and on the current user's bind flag. In login mode,
                // a bound user adopts the returned account at once and the method returns. In
                // login mode with an unbound user, a dialog opens with action 1. In bind mode, a
                // dialog opens with action 2.
                case 1009: {
                    int action = 1;
                    boolean isBind = GlobalApp.getInstance().getCurrentUser().getIsBind() != 0 ? true : false;
                    if(isLogin && isChange) {
                        if(isBind ){
                            try {
                                // The "data" object is parsed into an AccountData, which is marked
                                // bound and made the current user. Message 1537 goes to other
                                // processes and 1554 is dispatched locally, and trackFlag receives
                                // the id and VIP flag. A missing "data" object throws
                                // JSONException, which is printed here.
                                String string = resp.getJSONObject("data").toString();
                                AccountData accountData = JsonUtils.fromJson(string, AccountData.class);
                                if (accountData != null) {
                                    accountData.setIsBind(1);
                                    GlobalApp.getInstance().setUser(accountData);

                                    Message message = Message.obtain();
                                    message.what = 1537;
                                    message.obj = accountData;
                                    MessageCenter.broadcastToOtherProcesses(message);
                                    ToastUtils.showLong("已为您切换至绑定账户");

                                    Message message2 = Message.obtain();
                                    message2.what = 1554;
                                    MessageCenter.dispatchLocally(message2);
                                    EventReporter.getInstance().trackFlag(accountData.getId()+"",accountData.isVip());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Returning here skips the dialog below.
                            return;
                        }
                    } else if (isLogin) {
                        if(isBind ){
                            try {
                                String string = resp.getJSONObject("data").toString();
                                AccountData accountData = JsonUtils.fromJson(string, AccountData.class);
                                if (accountData != null) {
                                    accountData.setIsBind(1);
                                    GlobalApp.getInstance().setUser(accountData);

                                    Message message = Message.obtain();
                                    message.what = 1537;
                                    message.obj = accountData;
                                    MessageCenter.broadcastToOtherProcesses(message);
                                    ToastUtils.showLong("已为您切换至绑定账户");

                                    Message message2 = Message.obtain();
                                    message2.what = 1554;
                                    MessageCenter.dispatchLocally(message2);
                                    EventReporter.getInstance().trackFlag(accountData.getId()+"",accountData.isVip());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } else {
                        action = 2;
                    }

                    // A final copy lets the anonymous listener read the action chosen above.
                    int finalAction = action;
                    MobChangeAccountDialog dialog = MobChangeAccountDialog.newInstance(action)
                            .setListener(new MobChangeAccountDialog.OnDialogClickListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    // With action 2, confirming restarts verification in login and
                                    // change mode with an empty gift id. This overwrites giftId
                                    // with "" and sets targetUrl to the login URL.
                                    if(finalAction == 2) {
                                        startVerify(context, pftSource, pftChannel, "", "login", "change");
                                    } else {
                                        // With action 1, confirming adopts the returned account in
                                        // the same steps as the bound-user path above.
                                        try {
                                            String string = resp.getJSONObject("data").toString();
                                            AccountData accountData = JsonUtils.fromJson(string, AccountData.class);
                                            if (accountData != null) {
                                                accountData.setIsBind(1);
                                                GlobalApp.getInstance().setUser(accountData);

                                                Message message = Message.obtain();
                                                message.what = 1537;
                                                message.obj = accountData;
                                                MessageCenter.broadcastToOtherProcesses(message);
                                                ToastUtils.showLong("已为您切换至绑定账户");

                                                Message message2 = Message.obtain();
                                                message2.what = 1554;
                                                MessageCenter.dispatchLocally(message2);
                                                EventReporter.getInstance().trackFlag(accountData.getId()+"",accountData.isVip());

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    // The cast requires the context passed in from startVerify to be an Activity;
                    // any other Context throws ClassCastException here.
                    dialog.show((Activity) context);
                }
                break;

                default: {
                    // For any other code, the server's "info" text is shown when it is non-empty;
                    // otherwise nothing is shown.
                    String info = resp.optString("info");
                    if (!TextUtils.isEmpty(info)) {
                        ToastUtils.showLong(info);
                    }
                }
            }
        } catch (JSONException e) {
            // If the body is not valid JSON, the error is only printed and no message is shown.
            e.printStackTrace();
        }
    }
}
