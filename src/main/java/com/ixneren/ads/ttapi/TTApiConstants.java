package com.ixneren.ads.ttapi;

/**
 * TT API 广告的请求类型: 横幅, 阅读页插页, 书籍位, 开屏.
 */
public class TTApiConstants {

    public enum TTAdType {
        Banner,
        Insert,
        Book,
        Spread
    }
}
