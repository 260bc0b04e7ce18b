/*
 * Picks and builds the AdViewBase subclass that renders a given ad. getAdAction uses
 * getSdkDefine's prefix match on the SDK id for SDK-type ads and ZT's action for all other types.
 * getInstance loads the class by name from the adInsertAction package and calls its five-argument
 * constructor reflectively. The result is null when that fails.
 */
package com.ads.insert.adverEnum;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.AdViewBase;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.AdRelativeLayout;

import java.lang.reflect.Constructor;

/**
 * 说明：适配广告的策略
 */
public enum AdSdkIdDefine {

    /**
     * Each constant holds a display hint, a prefix matched against the ad's SDK id, and the simple
     * class name of its AdViewBase action. The longest matching prefix wins, so GDT_ZXR ids get the
     * self-rendering action although GDT also matches them; ZT's empty prefix matches any other id.
     */
    GDT("广点通", "GDT", "GdtInsertAction"),
    GDT_SDK("广点通DSK", "GDT_SDK", "GdtInsertAction"),
    GDT_ZXR("广点通自渲染", "GDT_ZXR", "GdtzxrInsertAction"),
    TT_API("头条API", "TT_API", "TTApiInsertAction"),
    TT_SDK("头条SDK", "TT_SDK", "TTSDKInsertAction"),
    GDTMD("广点通SDK标识（模板方式）", "GDT_MD", "GDTMDInsertAction"),
    BD_SDK("百度sdk", "BAI_DU", "ADXInsertAction"),
    ADX_AGGR("ADX聚合广告", "ADX_AGGR", "AdxAggrInsertAction"),
    ADX_SDK("ADX_SDK", "ADX_SDK", "ADXInsertAction"),
    MEITU("魅图", "MEI_TU", "MTInsertAction"),
    BD_FEEDS_VIDEO("百度原生视频", "BD_FEEDS_VIDEO", "BaiduFeedsVideoInsertAction"),
    BD_FEEDS_ZNYX("百度智能优选", "BD_FEEDS_ZNYX", "BaiduZNYXInsertAction"),
    ZT("直投","","ZTInsertAction"),
    /**
     * UN_DEFINED is the starting value in getSdkDefine. ZT's empty prefix always matches first, so
     * the loop never ends on UN_DEFINED for a non-null id.
     */
    UN_DEFINED("未定义","","");

    String hint;
    String appId;
    String className;
    /**
     * Prefix joined to a constant's className. For example, ZTInsertAction becomes
     * com.ads.insert.adInsertAction.ZTInsertAction.
     */
    private static final String AD_CLASS_PATH = "com.ads.insert.adInsertAction.";

    AdSdkIdDefine(String hint, String appId, String className) {
        this.hint = hint;
        this.appId = appId;
        this.className = className;
    }

    public static AdViewBase getAdAction(AdvertData data,Activity activity, String adPosition, RelativeLayout mMainLayout, AdRelativeLayout mImageLayout, ImageView mClosedLayout){
        AdViewBase adAction=null;
        // getConstructor needs these exact parameter types, so each action class must declare a
        // public constructor of this shape, as FeedInsertAction does.
        final Class<?> paramTypes[] = {Activity.class, String.class, RelativeLayout.class, AdRelativeLayout.class, ImageView.class};
        final Object params[] = {activity, adPosition, mMainLayout, mImageLayout, mClosedLayout};
        // Only ads whose type equals AD_TYPE_SDK's value 4 are routed by SDK id.
        if(AdTypeDefine.AD_TYPE_SDK.typeValue==data.getAdType()){
            adAction = (AdViewBase) getInstance(AdSdkIdDefine.getSdkDefine(data).className, paramTypes, params);
        }else{
            adAction = (AdViewBase) getInstance(ZT.className, paramTypes, params);
        }
        return adAction;
    }

    public static AdSdkIdDefine getSdkDefine(AdvertData ad){
        AdSdkIdDefine[] adDefines = values();
        AdSdkIdDefine match = UN_DEFINED;
        for(AdSdkIdDefine adDefine:adDefines){
            // Example: for id GDT_ZXR_1, GDT matches at length 3, then GDT_ZXR replaces it at
            // length 7, and ZT's length 0 never beats either. When two prefixes have equal length,
            // the earlier constant is kept.
            if(ad.getSdkId().startsWith(adDefine.appId) && (match == UN_DEFINED || adDefine.appId.length() > match.appId.length())){
                match = adDefine;
            }
        }
        return match;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object getInstance(String className, Class[] constructorArgs, Object[] constructorArgValues) {
        String classPath =  AD_CLASS_PATH + className;
        try {
            Class clz = Class.forName(classPath);
            Constructor ctor = clz.getConstructor(constructorArgs);
            return ctor.newInstance(constructorArgValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
