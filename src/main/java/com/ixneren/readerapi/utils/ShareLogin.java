/*
 * Performs Weixin or QQ login through the UMShareAPI SDK and reports one of four result codes to a
 * LoginCallback. login checks that the matching app is installed, doOauth requests the platform
 * profile, and parseUser maps the returned fields into a UserInfo.
 */
package com.ixneren.readerapi.utils;

import android.app.Activity;
import android.content.Context;

import com.bytedance.bdtracker.LogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ShareLogin {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCEL = 2;
	public static final int RESULT_NOT_INSTALLED = 3;
	public static final String PLATFORM_WEIXIN = "weixin";
	public static final String PLATFORM_QQ = "qq";

	private static final String TAG = "j";

	/**
	 * The context must be an Activity, because it is cast for the SDK calls. An unrecognised
	 * platform string returns without calling the callback at all.
	 */
	public static void login(Context context, String platform, LoginCallback callback) {
		SHARE_MEDIA share_media = null;
		if (PLATFORM_WEIXIN.equals(platform)) {
			if (!DeviceInfo2.isPackageInstalled("com.tencent.mm")) {
				callback.onResult(RESULT_NOT_INSTALLED, null);
				return;
			}
			share_media = SHARE_MEDIA.WEIXIN;
		} else if (PLATFORM_QQ.equals(platform)) {
			boolean qqFlag = UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.QQ);
			if (!qqFlag) {
				callback.onResult(RESULT_NOT_INSTALLED, null);
				return;
			}
			share_media = SHARE_MEDIA.QQ;
		}
		if (share_media != null) {
			doOauth(context, share_media, callback);
		}
	}

	private static void doOauth(Context context, final SHARE_MEDIA shareMedia, final LoginCallback callback) {
		UMShareAPI.get(context).getPlatformInfo((Activity) context, shareMedia, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				LogUtil.i(TAG, "doOauthVerify onComplete");
				if (map != null) {
					UserInfo userInfo = parseUser(map);
					if (shareMedia == SHARE_MEDIA.WEIXIN) {
						userInfo.setPlatform(PLATFORM_WEIXIN);
					}
					if (userInfo == null) {
						callback.onResult(RESULT_FAILED, null);
					} else {
						callback.onResult(RESULT_SUCCESS, userInfo);
					}
				} else {
					LogUtil.e(TAG, "发生错误：" + i);
					callback.onResult(RESULT_FAILED, null);
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				LogUtil.e(TAG, "doOauthVerify onError");
				callback.onResult(RESULT_FAILED, null);
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				LogUtil.i(TAG, "doOauthVerify onCancel");
				callback.onResult(RESULT_CANCEL, null);
			}
		});
	}

	/**
	 * Only keys present in the map are copied. A gender of "1" maps to the male marker, and any
	 * other present value maps to the female marker.
	 */
	private static UserInfo parseUser(Map<String, String> map) {
		if (map != null) {
			UserInfo userInfo = new UserInfo();
			if (map.containsKey("openid")) {
				userInfo.setOpenId(map.get("openid"));
			}
			if (map.containsKey("screen_name")) {
				userInfo.setNickname(map.get("screen_name"));
			}
			if (map.containsKey("gender")) {
				if ("1".equals(map.get("gender"))) {
					userInfo.setSex("男");
				} else {
					userInfo.setSex("女");
				}
			}
			if (map.containsKey("province")) {
				userInfo.setProvince(map.get("province"));
			}
			if (map.containsKey("city")) {
				userInfo.setCity(map.get("city"));
			}
			if (map.containsKey("country")) {
				userInfo.setCountry(map.get("country"));
			}
			if (map.containsKey("profile_image_url")) {
				userInfo.setHeadImgUrl(map.get("profile_image_url"));
			}
			if (map.containsKey("unionid")) {
				userInfo.setUnionId(map.get("unionid"));
			}
			return userInfo;
		} else {
			return null;
		}
	}

	public interface LoginCallback {
		// 0成功；1失败；2取消；3未安装
		void onResult(int resultCode, UserInfo userInfo);
	}

}
