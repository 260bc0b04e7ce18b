package cn.com.chinatelecom.account.sdk;

public final class R {

    public static final class string {
        public static final int app_name = 2131624014;
        public static final int ct_account_auth_custom_privacy_text = 2131624148;
        public static final int ct_account_auth_privacy_text = 2131624149;
        public static final int ct_account_brand_text = 2131624150;
    }

    public static final class anim {
        public static final int ct_account_rotate_anim_iv = 2130771995;
    }

    public static final class drawable {
        public static final int ct_account_brand_logo = 2131230990;
    }

    public static final class style {
        public static final int CtAuthDialog = 2131689649;
    }
}
