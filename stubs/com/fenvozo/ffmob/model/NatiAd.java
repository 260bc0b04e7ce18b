/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): one native ad creative as the SDK hands it out. The stand-in serves no ads, so none is ever made and there are no impressions or clicks to report. */
package com.fenvozo.ffmob.model;

import android.app.Activity;
import android.view.View;

import com.fenvozo.ffmob.video.g;

import java.util.List;

public class NatiAd {
    private String title;
    private String desc;
    private String source;
    private String icon;
    private String ctatext;
    private String tmid = "";
    private List<String> imgs;
    private g videoAdView;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getSource() {
        return source;
    }

    public String getIcon() {
        return icon;
    }

    public String getCtatext() {
        return ctatext;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getTmid() {
        return tmid;
    }

    public void setTmid(String tmid) {
        this.tmid = tmid;
    }

    public g getVideoAdView() {
        return videoAdView;
    }

    public void display() {
    }

    public void click(Activity activity) {
    }

    public void clk(Activity activity, View view) {
    }
}
