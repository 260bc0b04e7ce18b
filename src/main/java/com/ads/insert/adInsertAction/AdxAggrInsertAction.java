package com.ads.insert.adInsertAction;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.insert.annotation.AdAnnotation;
import com.bytedance.bdtracker.adg;
import com.bytedance.bdtracker.ads;
import com.bytedance.bdtracker.aeb;
import com.bytedance.bdtracker.aen;
import com.bytedance.bdtracker.NativeAdData;
import com.bytedance.bdtracker.InsertAdViewBase;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdRelativeLayout;
import com.mianfeia.book.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@AdAnnotation(hint = "adx_aggr", adAppId = "ADX_AGGR")
public class AdxAggrInsertAction extends InsertAdViewBase {

    public AdxAggrInsertAction(Activity ctx, String advID, RelativeLayout mImageLayout, AdRelativeLayout mMainLayout, ImageView mCloseBtn) {
        super(ctx,  advID,   mImageLayout,   mMainLayout,   mCloseBtn);
    }

    @Override
    public void action(AdvertData bean, final Clearable clearable, final AdCarouselTimer timer) {
        String appID = AdManager.getAppKey(bean.getSdkId());
        String adField = AdManager.getAdField(bean.getSdkId(),bean.getAdvId());
        if(TextUtils.isEmpty(appID)){
            appID = mActivity.getString(R.string.adx_appid);
        }
        if(TextUtils.isEmpty(adField)){
            adField = mActivity.getString(R.string.adx_read_insert_id);
        }
        Map<String, String> mSourceInfo = new HashMap<>();
        mSourceInfo.put(adField + "_tmids", "");//插入广告默认没有
        mActivity.getIntent().putExtra("sdk_req_ext", (Serializable) mSourceInfo);
        AdUtils.logRequestByDynamicCode(bean.getAdvId(),bean.getSdkId(), adField,"");
        adg nativeAd = new adg(mActivity, mImageLayout, appID, adField, new ads() {
            @Override
            public void a() {

            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void a(NativeAdData nativeAdData) {

                if (mActivity != null && !mActivity.isFinishing()) {
                    if (nativeAdData != null) {
                        timer.onLoaded(nativeAdData);
                        if(nativeAdData instanceof aeb.a_2){
                            ((aeb.a_2)nativeAdData).c(mImageLayout);
                        }
                        switch (nativeAdData.getTemplateId()) {
                            case "15":
                                showADXStyle15(bean, nativeAdData, clearable, null);
                                break;
                            case "16":
                                showADXStyle16(bean, nativeAdData, clearable, null);
                                break;
                            case "17":
                                bean.setADXStyle17(true);
                                showADXStyle17(bean, nativeAdData, clearable, null);
                                break;
                            case "18":
                                showADXStyle18(bean, nativeAdData, clearable, null);
                                break;
                            case "20":
                                showADXStyle20(bean, nativeAdData, clearable, null);
                                break;
                            default:
                                showADXNativeAd(bean, nativeAdData, clearable, null);
                                break;
                        }
                    } else {
                        saveADXReportEvent(null, null, true, bean, 0, "errortype:2", "");
                        AdUtils.logSdkResponse(mAdvId, bean.getSdkId(), 2, "");
                        timer.loadNext();
                    }
                }

            }

            @Override
            public void a(aen adError) {
                saveADXReportEvent(null, null, false, bean, 0, "errortype:1", adError.b() + "");

                timer.loadNext();
                AdUtils.logSdkResponse(bean.getAdvId(), bean.getSdkId(), 1, adError.b());
            }

        });
        nativeAd.b();
    }


}
