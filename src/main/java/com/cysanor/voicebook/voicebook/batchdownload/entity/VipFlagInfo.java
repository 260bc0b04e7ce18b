package com.cysanor.voicebook.voicebook.batchdownload.entity;

import java.io.Serializable;

/**
 * Serializable holder for a single int vipFlag, which is 0 until set.
 */
public class VipFlagInfo implements Serializable {
    private int vipFlag;

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }
}
