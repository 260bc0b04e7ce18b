/*
 * Immutable holder for the int that BannerView writes as rf into its page URL.
 */
package com.bytedance.bdtracker;

public class AdRefer {
    private final int refer;

    public AdRefer(int refer) {
        this.refer = refer;
    }

    public int getRefer() {
        return refer;
    }
}
