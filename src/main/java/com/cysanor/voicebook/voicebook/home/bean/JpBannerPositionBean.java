package com.cysanor.voicebook.voicebook.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Banner position of the home page; images holds the banner image URLs filled in by the presenter.
 */
public class JpBannerPositionBean implements Serializable {

    private int type;

    private List<JpBannersBean> banners;

    private List<String> images;

    public static class JpBannersBean implements Serializable {

        private String imgUrl;

        private String url;
    
        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    public List<JpBannersBean> getBanners() {
        return banners;
    }

    public List<String> getImages() {
        return images;
    }

    public int getType() {
        return type;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
