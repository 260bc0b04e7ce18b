/*
 * Records one task log entry: a user id, an advert number string, and two integer type codes,
 * adType and etype. It only stores values and is Serializable with a fixed serialVersionUID, so
 * its serialized identity stays stable across member edits.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

public class EarnTaskLog implements Serializable {
    private static final long serialVersionUID = 1L;
    private int uid; // id
    private String advertNo; //唯一id
    private int adType;
    private int etype;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAdvertNo() {
        return advertNo;
    }

    public void setAdvertNo(String advertNo) {
        this.advertNo = advertNo;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

}
