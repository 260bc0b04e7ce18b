/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the auth page's look, as the app sets it; the stand-in never shows the page and only keeps the values. */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the auth page settings as name-value pairs in one map: each Builder setter stores its
 * argument under the setter's own name and returns the Builder, so a value set twice keeps the
 * later one, and no getter reads the values back.
 */
public class UiSettings {
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder set(String key, Object value) {
            values.put(key, value);
            return this;
        }

        /**
         * The Builder's own map is handed over without a copy, so setters called after build still
         * change the UiSettings already built.
         */
        public UiSettings build() {
            return new UiSettings(values);
        }

        public Builder setNavColorId(int navColorId) {
            return set("navColorId", navColorId);
        }

        public Builder setNavTransparent(boolean navTransparent) {
            return set("navTransparent", navTransparent);
        }

        public Builder setNavHidden(boolean navHidden) {
            return set("navHidden", navHidden);
        }

        public Builder setBackgroundClickClose(boolean backgroundClickClose) {
            return set("backgroundClickClose", backgroundClickClose);
        }

        public Builder setNavCloseImgId(int navCloseImgId) {
            return set("navCloseImgId", navCloseImgId);
        }

        public Builder setNavCloseImgHidden(boolean navCloseImgHidden) {
            return set("navCloseImgHidden", navCloseImgHidden);
        }

        public Builder setLogoImgId(int logoImgId) {
            return set("logoImgId", logoImgId);
        }

        public Builder setLogoHidden(boolean logoHidden) {
            return set("logoHidden", logoHidden);
        }

        public Builder setLogoWidth(int logoWidth) {
            return set("logoWidth", logoWidth);
        }

        public Builder setLogoHeight(int logoHeight) {
            return set("logoHeight", logoHeight);
        }

        public Builder setNumberColorId(int numberColorId) {
            return set("numberColorId", numberColorId);
        }

        public Builder setNumberSizeId(int numberSizeId) {
            return set("numberSizeId", numberSizeId);
        }

        public Builder setSwitchAccHidden(boolean switchAccHidden) {
            return set("switchAccHidden", switchAccHidden);
        }

        public Builder setLoginBtnImgId(int loginBtnImgId) {
            return set("loginBtnImgId", loginBtnImgId);
        }

        public Builder setLoginBtnTextId(int loginBtnTextId) {
            return set("loginBtnTextId", loginBtnTextId);
        }

        public Builder setLoginBtnTextColorId(int loginBtnTextColorId) {
            return set("loginBtnTextColorId", loginBtnTextColorId);
        }

        public Builder setLoginBtnTextSize(int loginBtnTextSize) {
            return set("loginBtnTextSize", loginBtnTextSize);
        }

        public Builder setLoginBtnHeight(int loginBtnHeight) {
            return set("loginBtnHeight", loginBtnHeight);
        }

        public Builder setLoginBtnOffsetY(int loginBtnOffsetY) {
            return set("loginBtnOffsetY", loginBtnOffsetY);
        }

        public Builder setCheckboxHidden(boolean checkboxHidden) {
            return set("checkboxHidden", checkboxHidden);
        }

        public Builder setAgreementColorId(int agreementColorId) {
            return set("agreementColorId", agreementColorId);
        }

        public Builder setAgreementOffsetBottomY(int agreementOffsetBottomY) {
            return set("agreementOffsetBottomY", agreementOffsetBottomY);
        }

        public Builder setCusAgreementNameId1(int cusAgreementNameId1) {
            return set("cusAgreementNameId1", cusAgreementNameId1);
        }

        public Builder setCusAgreementUrl1(String cusAgreementUrl1) {
            return set("cusAgreementUrl1", cusAgreementUrl1);
        }

        public Builder setCusAgreementColor1(int cusAgreementColor1) {
            return set("cusAgreementColor1", cusAgreementColor1);
        }

        public Builder setCusAgreementNameId2(int cusAgreementNameId2) {
            return set("cusAgreementNameId2", cusAgreementNameId2);
        }

        public Builder setCusAgreementUrl2(String cusAgreementUrl2) {
            return set("cusAgreementUrl2", cusAgreementUrl2);
        }

        public Builder setCusAgreementColor2(int cusAgreementColor2) {
            return set("cusAgreementColor2", cusAgreementColor2);
        }

        public Builder setAgreementBaseTextColorId(int agreementBaseTextColorId) {
            return set("agreementBaseTextColorId", agreementBaseTextColorId);
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            return set("sloganTextSize", sloganTextSize);
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            return set("sloganTextColor", sloganTextColor);
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            return set("sloganOffsetY", sloganOffsetY);
        }
    }
}
