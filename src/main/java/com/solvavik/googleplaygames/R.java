package com.solvavik.googleplaygames;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130968680;
        public static final int circleCrop = 2130968694;
        public static final int colorScheme = 2130968709;
        public static final int font = 2130968774;
        public static final int fontProviderAuthority = 2130968776;
        public static final int fontProviderCerts = 2130968777;
        public static final int fontProviderFetchStrategy = 2130968778;
        public static final int fontProviderFetchTimeout = 2130968779;
        public static final int fontProviderPackage = 2130968780;
        public static final int fontProviderQuery = 2130968781;
        public static final int fontStyle = 2130968783;
        public static final int fontWeight = 2130968785;
        public static final int imageAspectRatio = 2130968796;
        public static final int imageAspectRatioAdjust = 2130968797;
        public static final int scopeUris = 2130968892;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 2131099761;
        public static final int common_google_signin_btn_text_dark_default = 2131099762;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099763;
        public static final int common_google_signin_btn_text_dark_focused = 2131099764;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099765;
        public static final int common_google_signin_btn_text_light = 2131099766;
        public static final int common_google_signin_btn_text_light_default = 2131099767;
        public static final int common_google_signin_btn_text_light_disabled = 2131099768;
        public static final int common_google_signin_btn_text_light_focused = 2131099769;
        public static final int common_google_signin_btn_text_light_pressed = 2131099770;
        public static final int common_google_signin_btn_tint = 2131099771;
        public static final int notification_action_color_filter = 2131099918;
        public static final int notification_icon_bg_color = 2131099919;
        public static final int notification_material_background_media_default_color = 2131099920;
        public static final int primary_text_default_material_dark = 2131099925;
        public static final int ripple_material_light = 2131099930;
        public static final int secondary_text_default_material_dark = 2131099931;
        public static final int secondary_text_default_material_light = 2131099932;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165342;
        public static final int compat_button_inset_vertical_material = 2131165343;
        public static final int compat_button_padding_horizontal_material = 2131165344;
        public static final int compat_button_padding_vertical_material = 2131165345;
        public static final int compat_control_corner_material = 2131165346;
        public static final int notification_action_icon_size = 2131165431;
        public static final int notification_action_text_size = 2131165432;
        public static final int notification_big_circle_margin = 2131165433;
        public static final int notification_content_margin_start = 2131165434;
        public static final int notification_large_icon_height = 2131165435;
        public static final int notification_large_icon_width = 2131165436;
        public static final int notification_main_column_padding_top = 2131165437;
        public static final int notification_media_narrow_margin = 2131165438;
        public static final int notification_right_icon_size = 2131165439;
        public static final int notification_right_side_padding_top = 2131165440;
        public static final int notification_small_icon_background_padding = 2131165441;
        public static final int notification_small_icon_size_as_large = 2131165442;
        public static final int notification_subtext_size = 2131165443;
        public static final int notification_top_pad = 2131165444;
        public static final int notification_top_pad_large_text = 2131165445;
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131230991;
        public static final int common_google_signin_btn_icon_dark = 2131230992;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230993;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230994;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230995;
        public static final int common_google_signin_btn_icon_disabled = 2131230996;
        public static final int common_google_signin_btn_icon_light = 2131230997;
        public static final int common_google_signin_btn_icon_light_focused = 2131230998;
        public static final int common_google_signin_btn_icon_light_normal = 2131230999;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231000;
        public static final int common_google_signin_btn_text_dark = 2131231001;
        public static final int common_google_signin_btn_text_dark_focused = 2131231002;
        public static final int common_google_signin_btn_text_dark_normal = 2131231003;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231004;
        public static final int common_google_signin_btn_text_disabled = 2131231005;
        public static final int common_google_signin_btn_text_light = 2131231006;
        public static final int common_google_signin_btn_text_light_focused = 2131231007;
        public static final int common_google_signin_btn_text_light_normal = 2131231008;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231009;
        public static final int googleg_disabled_color_18 = 2131231101;
        public static final int googleg_standard_color_18 = 2131231102;
        public static final int notification_action_background = 2131231261;
        public static final int notification_bg = 2131231262;
        public static final int notification_bg_low = 2131231263;
        public static final int notification_bg_low_normal = 2131231264;
        public static final int notification_bg_low_pressed = 2131231265;
        public static final int notification_bg_normal = 2131231266;
        public static final int notification_bg_normal_pressed = 2131231267;
        public static final int notification_icon_background = 2131231268;
        public static final int notification_template_icon_bg = 2131231269;
        public static final int notification_template_icon_low_bg = 2131231270;
        public static final int notification_tile_bg = 2131231271;
        public static final int notify_panel_notification_icon_bg = 2131231272;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131361836;
        public static final int action_container = 2131361844;
        public static final int action_divider = 2131361846;
        public static final int action_image = 2131361847;
        public static final int action_text = 2131361854;
        public static final int actions = 2131361855;
        public static final int adjust_height = 2131361869;
        public static final int adjust_width = 2131361870;
        public static final int async = 2131361948;
        public static final int auto = 2131361949;
        public static final int blocking = 2131361962;
        public static final int cancel_action = 2131361974;
        public static final int chronometer = 2131361982;
        public static final int dark = 2131362010;
        public static final int end_padder = 2131362022;
        public static final int forever = 2131362050;
        public static final int icon = 2131362188;
        public static final int icon_group = 2131362189;
        public static final int icon_only = 2131362190;
        public static final int info = 2131362196;
        public static final int italic = 2131362211;
        public static final int light = 2131362219;
        public static final int line1 = 2131362220;
        public static final int line3 = 2131362221;
        public static final int media_actions = 2131362389;
        public static final int none = 2131362418;
        public static final int normal = 2131362419;
        public static final int notification_background = 2131362420;
        public static final int notification_main_column = 2131362421;
        public static final int notification_main_column_container = 2131362422;
        public static final int right_icon = 2131362456;
        public static final int right_side = 2131362457;
        public static final int standard = 2131362490;
        public static final int status_bar_latest_event_content = 2131362492;
        public static final int text = 2131362514;
        public static final int text2 = 2131362515;
        public static final int time = 2131362526;
        public static final int title = 2131362527;
        public static final int wide = 2131362568;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131427333;
        public static final int google_play_services_version = 2131427341;
        public static final int status_bar_notification_info_maxnum = 2131427346;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131558584;
        public static final int notification_action_tombstone = 2131558585;
        public static final int notification_media_action = 2131558586;
        public static final int notification_media_cancel_action = 2131558587;
        public static final int notification_template_big_media = 2131558588;
        public static final int notification_template_big_media_custom = 2131558589;
        public static final int notification_template_big_media_narrow = 2131558590;
        public static final int notification_template_big_media_narrow_custom = 2131558591;
        public static final int notification_template_custom_big = 2131558592;
        public static final int notification_template_icon_group = 2131558593;
        public static final int notification_template_lines_media = 2131558594;
        public static final int notification_template_media = 2131558595;
        public static final int notification_template_media_custom = 2131558596;
        public static final int notification_template_part_chronometer = 2131558597;
        public static final int notification_template_part_time = 2131558598;
    }

    public static final class string {
        private string() {}

        public static final int common_google_play_services_enable_button = 2131886218;
        public static final int common_google_play_services_enable_text = 2131886219;
        public static final int common_google_play_services_enable_title = 2131886220;
        public static final int common_google_play_services_install_button = 2131886221;
        public static final int common_google_play_services_install_text = 2131886222;
        public static final int common_google_play_services_install_title = 2131886223;
        public static final int common_google_play_services_notification_channel_name = 2131886224;
        public static final int common_google_play_services_notification_ticker = 2131886225;
        public static final int common_google_play_services_unknown_issue = 2131886226;
        public static final int common_google_play_services_unsupported_text = 2131886227;
        public static final int common_google_play_services_update_button = 2131886228;
        public static final int common_google_play_services_update_text = 2131886229;
        public static final int common_google_play_services_update_title = 2131886230;
        public static final int common_google_play_services_updating_text = 2131886231;
        public static final int common_google_play_services_wear_update_text = 2131886232;
        public static final int common_open_on_phone = 2131886233;
        public static final int common_signin_button_text = 2131886234;
        public static final int common_signin_button_text_long = 2131886235;
        public static final int status_bar_notification_info_overflow = 2131886442;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131951900;
        public static final int TextAppearance_Compat_Notification_Info = 2131951901;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131951902;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131951903;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131951904;
        public static final int TextAppearance_Compat_Notification_Media = 2131951905;
        public static final int TextAppearance_Compat_Notification_Time = 2131951906;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131951907;
        public static final int TextAppearance_Compat_Notification_Title = 2131951908;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131951909;
        public static final int Widget_Compat_NotificationActionContainer = 2131952019;
        public static final int Widget_Compat_NotificationActionText = 2131952020;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968774, 2130968783, 2130968784, 2130968785, 2130968965 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] LoadingImageView = { 2130968694, 2130968796, 2130968797 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 2130968680, 2130968709, 2130968892 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
