/*
 * Ad formats with fixed numeric codes. fromString upper-cases its input, so "feeds" gives FEEDS,
 * and an unknown name makes valueOf throw IllegalArgumentException.
 */
package com.fenvozo.ffmob.common;

public enum AdType {

    BANNER(1),
    INTERSTITIAL(2),
    APP_WALL(3),
    SPLASH(4),
    FEEDS(5);

    private int value;
    AdType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdType fromString(String type) {
        return AdType.valueOf(type.toUpperCase());
    }

}
