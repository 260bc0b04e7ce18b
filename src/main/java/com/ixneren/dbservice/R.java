package com.ixneren.dbservice;

public final class R {

    public static final class attr {

        public static final int font = 2130968784;
        public static final int fontProviderAuthority = 2130968786;
        public static final int fontProviderCerts = 2130968787;
        public static final int fontProviderFetchStrategy = 2130968788;
        public static final int fontProviderFetchTimeout = 2130968789;
        public static final int fontProviderPackage = 2130968790;
        public static final int fontProviderQuery = 2130968791;
        public static final int fontStyle = 2130968792;
        public static final int fontWeight = 2130968793;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099890;
        public static final int notification_icon_bg_color = 2131099892;
        public static final int ripple_material_light = 2131099927;
        public static final int secondary_text_default_material_light = 2131099945;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165283;
        public static final int compat_button_inset_vertical_material = 2131165284;
        public static final int compat_button_padding_horizontal_material = 2131165285;
        public static final int compat_button_padding_vertical_material = 2131165286;
        public static final int compat_control_corner_material = 2131165287;
        public static final int notification_action_icon_size = 2131165405;
        public static final int notification_action_text_size = 2131165406;
        public static final int notification_big_circle_margin = 2131165407;
        public static final int notification_content_margin_start = 2131165408;
        public static final int notification_large_icon_height = 2131165409;
        public static final int notification_large_icon_width = 2131165410;
        public static final int notification_main_column_padding_top = 2131165411;
        public static final int notification_media_narrow_margin = 2131165412;
        public static final int notification_right_icon_size = 2131165413;
        public static final int notification_right_side_padding_top = 2131165414;
        public static final int notification_small_icon_background_padding = 2131165415;
        public static final int notification_small_icon_size_as_large = 2131165416;
        public static final int notification_subtext_size = 2131165417;
        public static final int notification_top_pad = 2131165418;
        public static final int notification_top_pad_large_text = 2131165419;
    }

    public static final class drawable {

        public static final int notification_action_background = 2131231475;
        public static final int notification_bg = 2131231476;
        public static final int notification_bg_low = 2131231477;
        public static final int notification_bg_low_normal = 2131231478;
        public static final int notification_bg_low_pressed = 2131231479;
        public static final int notification_bg_normal = 2131231480;
        public static final int notification_bg_normal_pressed = 2131231481;
        public static final int notification_icon_background = 2131231482;
        public static final int notification_template_icon_bg = 2131231483;
        public static final int notification_template_icon_low_bg = 2131231484;
        public static final int notification_tile_bg = 2131231485;
        public static final int notify_panel_notification_icon_bg = 2131231486;
        public static final int umeng_socialize_back_icon = 2131231839;
        public static final int umeng_socialize_btn_bg = 2131231840;
        public static final int umeng_socialize_copy = 2131231841;
        public static final int umeng_socialize_copyurl = 2131231842;
        public static final int umeng_socialize_delete = 2131231843;
        public static final int umeng_socialize_edit_bg = 2131231844;
        public static final int umeng_socialize_fav = 2131231845;
        public static final int umeng_socialize_menu_default = 2131231846;
        public static final int umeng_socialize_more = 2131231847;
        public static final int umeng_socialize_qq = 2131231848;
        public static final int umeng_socialize_qzone = 2131231849;
        public static final int umeng_socialize_share_music = 2131231850;
        public static final int umeng_socialize_share_video = 2131231851;
        public static final int umeng_socialize_share_web = 2131231852;
        public static final int umeng_socialize_sina = 2131231853;
        public static final int umeng_socialize_wechat = 2131231854;
        public static final int umeng_socialize_wxcircle = 2131231855;
    }

    public static final class id {

        public static final int action_container = 2131296276;
        public static final int action_divider = 2131296278;
        public static final int action_image = 2131296279;
        public static final int action_text = 2131296285;
        public static final int actions = 2131296287;
        public static final int async = 2131296348;
        public static final int blocking = 2131296361;
        public static final int chronometer = 2131296500;
        public static final int dataBinding = 2131296553;
        public static final int forever = 2131296700;
        public static final int icon = 2131296789;
        public static final int icon_group = 2131296791;
        public static final int info = 2131296834;
        public static final int italic = 2131296855;
        public static final int line1 = 2131297002;
        public static final int line3 = 2131297003;
        public static final int normal = 2131297129;
        public static final int notification_background = 2131297135;
        public static final int notification_main_column = 2131297138;
        public static final int notification_main_column_container = 2131297139;
        public static final int onAttachStateChangeListener = 2131297144;
        public static final int onDateChanged = 2131297145;
        public static final int progress_bar_parent = 2131297165;
        public static final int right_icon = 2131297270;
        public static final int right_side = 2131297271;
        public static final int root = 2131297304;
        public static final int socialize_image_view = 2131297447;
        public static final int socialize_text_view = 2131297448;
        public static final int text = 2131297519;
        public static final int text2 = 2131297520;
        public static final int textWatcher = 2131297523;
        public static final int time = 2131297532;
        public static final int title = 2131297537;
        public static final int umeng_back = 2131297873;
        public static final int umeng_del = 2131297874;
        public static final int umeng_image_edge = 2131297875;
        public static final int umeng_share_btn = 2131297876;
        public static final int umeng_share_icon = 2131297877;
        public static final int umeng_socialize_follow = 2131297882;
        public static final int umeng_socialize_follow_check = 2131297883;
        public static final int umeng_socialize_share_bottom_area = 2131297884;
        public static final int umeng_socialize_share_edittext = 2131297885;
        public static final int umeng_socialize_share_titlebar = 2131297886;
        public static final int umeng_socialize_share_word_num = 2131297887;
        public static final int umeng_socialize_titlebar = 2131297888;
        public static final int umeng_title = 2131297889;
        public static final int umeng_web_title = 2131297890;
        public static final int webView = 2131297985;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131361806;
    }

    public static final class layout {

        public static final int notification_action = 2131427589;
        public static final int notification_action_tombstone = 2131427590;
        public static final int notification_template_custom_big = 2131427597;
        public static final int notification_template_icon_group = 2131427598;
        public static final int notification_template_part_chronometer = 2131427602;
        public static final int notification_template_part_time = 2131427603;
        public static final int socialize_share_menu_item = 2131427662;
        public static final int umeng_socialize_oauth_dialog = 2131427711;
        public static final int umeng_socialize_share = 2131427712;
    }

    public static final class string {

        public static final int app_name = 2131624014;
        public static final int status_bar_notification_info_overflow = 2131624358;
        public static final int umeng_socialize_sharetodouban = 2131624749;
        public static final int umeng_socialize_sharetolinkin = 2131624750;
        public static final int umeng_socialize_sharetorenren = 2131624751;
        public static final int umeng_socialize_sharetosina = 2131624752;
        public static final int umeng_socialize_sharetotencent = 2131624753;
        public static final int umeng_socialize_sharetotwitter = 2131624754;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131689755;
        public static final int TextAppearance_Compat_Notification_Info = 2131689756;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689758;
        public static final int TextAppearance_Compat_Notification_Time = 2131689761;
        public static final int TextAppearance_Compat_Notification_Title = 2131689763;
        public static final int Theme_UMDefault = 2131689807;
        public static final int Widget_Compat_NotificationActionContainer = 2131689890;
        public static final int Widget_Compat_NotificationActionText = 2131689891;
        public static final int umeng_socialize_popup_dialog = 2131689954;
    }

    public static final class styleable {

        public static final int[] FontFamily = {
                2130968786, 2130968787, 2130968788, 2130968789,
                2130968790, 2130968791
        };
        public static final int[] FontFamilyFont = {
                2130968784, 2130968792, 2130968793
        };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
