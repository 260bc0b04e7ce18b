/*
 * Holds twenty-eight public string constants, AD_UNIT_01 through AD_UNIT_28, each an ad unit id
 * whose value ends in the same two-digit number as its name. As static final compile-time
 * constants they are copied into any code that reads them, so a changed value only takes effect
 * once that code is recompiled.
 */
package com.bytedance.bdtracker;

public class AdUnitIds {
    /**
     * Values are plain strings with no format check, so any string placed here is used as given.
     */
    public static final String AD_UNIT_01 = "YOUR_AD_UNIT_ID_01";

    public static final String AD_UNIT_02 = "YOUR_AD_UNIT_ID_02";

    public static final String AD_UNIT_03 = "YOUR_AD_UNIT_ID_03";

    public static final String AD_UNIT_04 = "YOUR_AD_UNIT_ID_04";

    public static final String AD_UNIT_05 = "YOUR_AD_UNIT_ID_05";

    public static final String AD_UNIT_06 = "YOUR_AD_UNIT_ID_06";

    public static final String AD_UNIT_07 = "YOUR_AD_UNIT_ID_07";

    public static final String AD_UNIT_08 = "YOUR_AD_UNIT_ID_08";

    public static final String AD_UNIT_09 = "YOUR_AD_UNIT_ID_09";

    public static final String AD_UNIT_10 = "YOUR_AD_UNIT_ID_10";

    public static final String AD_UNIT_11 = "YOUR_AD_UNIT_ID_11";

    public static final String AD_UNIT_12 = "YOUR_AD_UNIT_ID_12";

    public static final String AD_UNIT_13 = "YOUR_AD_UNIT_ID_13";

    public static final String AD_UNIT_14 = "YOUR_AD_UNIT_ID_14";

    public static final String AD_UNIT_15 = "YOUR_AD_UNIT_ID_15";

    public static final String AD_UNIT_16 = "YOUR_AD_UNIT_ID_16";

    public static final String AD_UNIT_17 = "YOUR_AD_UNIT_ID_17";

    public static final String AD_UNIT_18 = "YOUR_AD_UNIT_ID_18";

    public static final String AD_UNIT_19 = "YOUR_AD_UNIT_ID_19";

    public static final String AD_UNIT_20 = "YOUR_AD_UNIT_ID_20";

    public static final String AD_UNIT_21 = "YOUR_AD_UNIT_ID_21";

    public static final String AD_UNIT_22 = "YOUR_AD_UNIT_ID_22";

    public static final String AD_UNIT_23 = "YOUR_AD_UNIT_ID_23";

    public static final String AD_UNIT_24 = "YOUR_AD_UNIT_ID_24";

    public static final String AD_UNIT_25 = "YOUR_AD_UNIT_ID_25";

    public static final String AD_UNIT_26 = "YOUR_AD_UNIT_ID_26";

    public static final String AD_UNIT_27 = "YOUR_AD_UNIT_ID_27";

    /**
     * Last of the set; the numbering runs from 01 to 28 with no gaps.
     */
    public static final String AD_UNIT_28 = "YOUR_AD_UNIT_ID_28";

}
