package com.solvavik.obbdownloaderplugin;

public final class R {

	private R() {
		// no instances.
    }

	public static final class attr {

        private attr() {
            // no instances.
        }

        public static final int font = 2130968774;
        public static final int fontProviderAuthority = 2130968776;
        public static final int fontProviderCerts = 2130968777;
        public static final int fontProviderFetchStrategy = 2130968778;
        public static final int fontProviderFetchTimeout = 2130968779;
        public static final int fontProviderPackage = 2130968780;
        public static final int fontProviderQuery = 2130968781;
        public static final int fontStyle = 2130968783;
        public static final int fontWeight = 2130968785;
    }
    public static final class bool {

        private bool() {
            // no instances.
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    public static final class color {

        private color() {
            // no instances.
        }

        public static final int notification_action_color_filter = 2131099918;
        public static final int notification_icon_bg_color = 2131099919;
        public static final int notification_material_background_media_default_color = 2131099920;
        public static final int primary_text_default_material_dark = 2131099925;
        public static final int ripple_material_light = 2131099930;
        public static final int secondary_text_default_material_dark = 2131099931;
        public static final int secondary_text_default_material_light = 2131099932;
    }
    public static final class dimen {

        private dimen() {
            // no instances.
        }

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

        private drawable() {
            // no instances.
        }

        public static final int ic_notification = 2131231125;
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

        private id() {
            // no instances.
        }

        public static final int action0 = 2131361836;
        public static final int action_container = 2131361844;
        public static final int action_divider = 2131361846;
        public static final int action_image = 2131361847;
        public static final int action_text = 2131361854;
        public static final int actions = 2131361855;
        public static final int async = 2131361948;
        public static final int blocking = 2131361962;
        public static final int cancel_action = 2131361974;
        public static final int chronometer = 2131361982;
        public static final int end_padder = 2131362022;
        public static final int forever = 2131362050;
        public static final int icon = 2131362188;
        public static final int icon_group = 2131362189;
        public static final int info = 2131362196;
        public static final int italic = 2131362211;
        public static final int line1 = 2131362220;
        public static final int line3 = 2131362221;
        public static final int media_actions = 2131362389;
        public static final int normal = 2131362419;
        public static final int notification_background = 2131362420;
        public static final int notification_main_column = 2131362421;
        public static final int notification_main_column_container = 2131362422;
        public static final int right_icon = 2131362456;
        public static final int right_side = 2131362457;
        public static final int status_bar_latest_event_content = 2131362492;
        public static final int text = 2131362514;
        public static final int text2 = 2131362515;
        public static final int time = 2131362526;
        public static final int title = 2131362527;
    }
    public static final class integer {

        private integer() {
            // no instances.
        }

        public static final int cancel_button_image_alpha = 2131427333;
        public static final int status_bar_notification_info_maxnum = 2131427346;
    }
    public static final class layout {

        private layout() {
            // no instances.
        }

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

        private string() {
            // no instances.
        }

        public static final int cancel_download_message = 2131886193;
        public static final int cancel_download_title = 2131886194;
        public static final int download_finished_message = 2131886241;
        public static final int download_finished_title = 2131886242;
        public static final int kilobytes_per_second = 2131886343;
        public static final int notification_channel_description = 2131886377;
        public static final int notification_channel_name = 2131886378;
        public static final int notification_download_complete = 2131886379;
        public static final int notification_download_failed = 2131886380;
        public static final int obb_mismatch_message = 2131886384;
        public static final int obb_mismatch_title = 2131886385;
        public static final int permission_denied_message = 2131886394;
        public static final int permission_denied_title = 2131886395;
        public static final int permission_request_message = 2131886396;
        public static final int permission_request_title = 2131886397;
        public static final int state_completed = 2131886424;
        public static final int state_connecting = 2131886425;
        public static final int state_downloading = 2131886426;
        public static final int state_failed = 2131886427;
        public static final int state_failed_cancelled = 2131886428;
        public static final int state_failed_fetching_url = 2131886429;
        public static final int state_failed_sdcard_full = 2131886430;
        public static final int state_failed_unlicensed = 2131886431;
        public static final int state_fetching_url = 2131886432;
        public static final int state_idle = 2131886433;
        public static final int state_paused_by_request = 2131886434;
        public static final int state_paused_network_setup_failure = 2131886435;
        public static final int state_paused_network_unavailable = 2131886436;
        public static final int state_paused_roaming = 2131886437;
        public static final int state_paused_sdcard_unavailable = 2131886438;
        public static final int state_paused_wifi_disabled = 2131886439;
        public static final int state_paused_wifi_unavailable = 2131886440;
        public static final int state_unknown = 2131886441;
        public static final int status_bar_notification_info_overflow = 2131886442;
        public static final int time_remaining = 2131886443;
        public static final int time_remaining_notification = 2131886444;
    }
    public static final class style {

        private style() {
            // no instances.
        }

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

        private styleable() {
            // no instances.
        }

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
    }
}
