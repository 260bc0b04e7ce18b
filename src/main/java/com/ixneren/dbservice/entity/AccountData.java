/*
 * Plain data holder filled by Gson and Java serialization; its boolean getters turn the numeric
 * flags into tests, and isValidityVip also checks the paid period against the clock.
 */
package com.ixneren.dbservice.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user, as the server sends it and as it is kept in the account file. Flags are
 * numbers: isBind 0 = no phone bound, 1 or 2 = bound; isVip 1 = VIP until chargeVipDate.
 */
public class AccountData implements Serializable {
    /**
     * Gson reads the id from either "id" or "userId" and writes it back as "id".
     */
    @SerializedName(value = "id", alternate = "userId")
    private int id;
    private String name;
    private String nickName;
    private String logo;
    private int sex;
    private String birthday;
    private int isVip;
    /**
     * Compared with System.currentTimeMillis, so it holds epoch milliseconds.
     */
    private long chargeVipDate;
    private int vipPopupStatus;
    private int isBind;
    private int loginNum;
    private String lastLoginTime;
    private int integral;
    private float inteDouble;
    private int isNew;
    private int isShieldAd;
    private int isTopShieldAd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Only 1 counts; 0, 2 or any other value is not VIP.
     */
    public boolean isVip() {
        return isVip == 1;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * VIP and the paid period not yet over.
     */
    public boolean isValidityVip() {
        // Example: isVip 1 with chargeVipDate 0 gives false, as does any date at or before now.
        return isVip() && chargeVipDate > System.currentTimeMillis();
    }

    public long getChargeVipDate() {
        return chargeVipDate;
    }

    public void setChargeVipDate(long chargeVipDate) {
        this.chargeVipDate = chargeVipDate;
    }

    public int getVipPopupStatus() {
        return vipPopupStatus;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    /**
     * Any non-zero value, negative included, counts as bound.
     */
    public boolean isBind() {
        return isBind != 0;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setInteDouble(float inteDouble) {
        this.inteDouble = inteDouble;
    }

    /**
     * isNew, isShieldAd and isTopShieldAd are likewise true only for 1.
     */
    public boolean isNew() {
        return isNew == 1;
    }

    public boolean isShieldAd() {
        return isShieldAd == 1;
    }

    public boolean isTopShieldAd() {
        return isTopShieldAd == 1;
    }

    @Override
    public String toString() {
        // Leaves out name, logo, the dates and integral.
        return "AccountData{id=" + id + ", nickName=" + nickName + ", isVip=" + isVip + ", isBind=" + isBind + "}";
    }
}
