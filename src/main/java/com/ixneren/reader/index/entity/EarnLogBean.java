/*
 * Records one tap on a points-earning app: its id, name, type and creation time as a string.
 * Unlike the read-only beans, every field has a setter. The class is Serializable, so a list of
 * these records can be written out and restored.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 点击过的赚积分应用记录
 */
public class EarnLogBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int earnId;
    private String earnApkName;
    private int etype;
    private String createTime;

    public int getEarnId() {
        return earnId;
    }

    public void setEarnId(int earnId) {
        this.earnId = earnId;
    }

    public String getEarnApkName() {
        return earnApkName;
    }

    public void setEarnApkName(String earnApkName) {
        this.earnApkName = earnApkName;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
