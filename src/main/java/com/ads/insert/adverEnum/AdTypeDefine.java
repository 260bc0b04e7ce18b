/*
 * Numeric ad type codes matched against AdvertData.getAdType(). AdSdkIdDefine reads AD_TYPE_SDK's
 * value 4 to route SDK ads.
 */
package com.ads.insert.adverEnum;

public enum  AdTypeDefine {

    AD_TYPE_IMAGE("广告类型：纯图片", 0),
    AD_TYPE_IMAGE_TEXT("广告类型：图文", 1),
    AD_TYPE_TEXT("广告类型：纯文字", 2),
    AD_TYPE_SDK("广告类型：SDK", 4),
    AD_TYPE_URL("广告类型：URL", 9);

    String hint;
    int typeValue;

    AdTypeDefine(String hint, int typeValue) {
        this.hint = hint;
        this.typeValue = typeValue;
    }
}
