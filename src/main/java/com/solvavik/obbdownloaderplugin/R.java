package com.solvavik.obbdownloaderplugin;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130903510;
        public static final int fontProviderAuthority = 2130903512;
        public static final int fontProviderCerts = 2130903513;
        public static final int fontProviderFetchStrategy = 2130903514;
        public static final int fontProviderFetchTimeout = 2130903515;
        public static final int fontProviderPackage = 2130903516;
        public static final int fontProviderQuery = 2130903517;
        public static final int fontStyle = 2130903519;
        public static final int fontWeight = 2130903521;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034884;
        public static final int notification_icon_bg_color = 2131034885;
        public static final int notification_material_background_media_default_color = 2131034886;
        public static final int primary_text_default_material_dark = 2131034891;
        public static final int ripple_material_light = 2131034897;
        public static final int secondary_text_default_material_dark = 2131034898;
        public static final int secondary_text_default_material_light = 2131034899;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099765;
        public static final int compat_button_inset_vertical_material = 2131099766;
        public static final int compat_button_padding_horizontal_material = 2131099767;
        public static final int compat_button_padding_vertical_material = 2131099768;
        public static final int compat_control_corner_material = 2131099769;
        public static final int notification_action_icon_size = 2131100314;
        public static final int notification_action_text_size = 2131100315;
        public static final int notification_big_circle_margin = 2131100316;
        public static final int notification_content_margin_start = 2131100317;
        public static final int notification_large_icon_height = 2131100318;
        public static final int notification_large_icon_width = 2131100319;
        public static final int notification_main_column_padding_top = 2131100320;
        public static final int notification_media_narrow_margin = 2131100321;
        public static final int notification_right_icon_size = 2131100322;
        public static final int notification_right_side_padding_top = 2131100323;
        public static final int notification_small_icon_background_padding = 2131100324;
        public static final int notification_small_icon_size_as_large = 2131100325;
        public static final int notification_subtext_size = 2131100326;
        public static final int notification_top_pad = 2131100327;
        public static final int notification_top_pad_large_text = 2131100328;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165710;
        public static final int notification_bg = 2131165711;
        public static final int notification_bg_low = 2131165712;
        public static final int notification_bg_low_normal = 2131165713;
        public static final int notification_bg_low_pressed = 2131165714;
        public static final int notification_bg_normal = 2131165715;
        public static final int notification_bg_normal_pressed = 2131165716;
        public static final int notification_icon_background = 2131165717;
        public static final int notification_template_icon_bg = 2131165718;
        public static final int notification_template_icon_low_bg = 2131165719;
        public static final int notification_tile_bg = 2131165720;
        public static final int notify_panel_notification_icon_bg = 2131165721;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131230773;
        public static final int action_container = 2131230784;
        public static final int action_divider = 2131230786;
        public static final int action_image = 2131230787;
        public static final int action_text = 2131230794;
        public static final int actions = 2131230795;
        public static final int async = 2131230847;
        public static final int blocking = 2131230869;
        public static final int cancel_action = 2131230892;
        public static final int chronometer = 2131230911;
        public static final int end_padder = 2131231003;
        public static final int forever = 2131231036;
        public static final int icon = 2131231196;
        public static final int icon_group = 2131231197;
        public static final int info = 2131231208;
        public static final int italic = 2131231215;
        public static final int line1 = 2131231229;
        public static final int line3 = 2131231230;
        public static final int media_actions = 2131231450;
        public static final int normal = 2131231523;
        public static final int notification_background = 2131231525;
        public static final int notification_main_column = 2131231526;
        public static final int notification_main_column_container = 2131231527;
        public static final int right_icon = 2131231585;
        public static final int right_side = 2131231586;
        public static final int status_bar_latest_event_content = 2131231656;
        public static final int text = 2131231686;
        public static final int text2 = 2131231687;
        public static final int time = 2131231709;
        public static final int title = 2131231710;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131296261;
        public static final int status_bar_notification_info_maxnum = 2131296320;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131427576;
        public static final int notification_action_tombstone = 2131427577;
        public static final int notification_media_action = 2131427578;
        public static final int notification_media_cancel_action = 2131427579;
        public static final int notification_template_big_media = 2131427580;
        public static final int notification_template_big_media_custom = 2131427581;
        public static final int notification_template_big_media_narrow = 2131427582;
        public static final int notification_template_big_media_narrow_custom = 2131427583;
        public static final int notification_template_custom_big = 2131427584;
        public static final int notification_template_icon_group = 2131427585;
        public static final int notification_template_lines_media = 2131427586;
        public static final int notification_template_media = 2131427587;
        public static final int notification_template_media_custom = 2131427588;
        public static final int notification_template_part_chronometer = 2131427589;
        public static final int notification_template_part_time = 2131427590;
    }

    public static final class string {
        private string() {}

        public static final int cancel_download_message = 2131755074;
        public static final int cancel_download_title = 2131755075;
        public static final int download_finished_message = 2131755127;
        public static final int download_finished_title = 2131755128;
        public static final int kilobytes_per_second = 2131755239;
        public static final int notification_channel_description = 2131755366;
        public static final int notification_channel_name = 2131755367;
        public static final int notification_download_complete = 2131755368;
        public static final int notification_download_failed = 2131755369;
        public static final int obb_mismatch_message = 2131755373;
        public static final int obb_mismatch_title = 2131755374;
        public static final int permission_denied_message = 2131755389;
        public static final int permission_denied_title = 2131755390;
        public static final int permission_request_message = 2131755391;
        public static final int permission_request_title = 2131755392;
        public static final int state_completed = 2131755416;
        public static final int state_connecting = 2131755417;
        public static final int state_downloading = 2131755418;
        public static final int state_failed = 2131755419;
        public static final int state_failed_cancelled = 2131755420;
        public static final int state_failed_fetching_url = 2131755421;
        public static final int state_failed_sdcard_full = 2131755422;
        public static final int state_failed_unlicensed = 2131755423;
        public static final int state_fetching_url = 2131755424;
        public static final int state_idle = 2131755425;
        public static final int state_paused_by_request = 2131755426;
        public static final int state_paused_network_setup_failure = 2131755427;
        public static final int state_paused_network_unavailable = 2131755428;
        public static final int state_paused_roaming = 2131755429;
        public static final int state_paused_sdcard_unavailable = 2131755430;
        public static final int state_paused_wifi_disabled = 2131755431;
        public static final int state_paused_wifi_unavailable = 2131755432;
        public static final int state_unknown = 2131755433;
        public static final int status_bar_notification_info_overflow = 2131755434;
        public static final int time_remaining = 2131755435;
        public static final int time_remaining_notification = 2131755436;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820988;
        public static final int TextAppearance_Compat_Notification_Info = 2131820989;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820990;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820991;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820992;
        public static final int TextAppearance_Compat_Notification_Media = 2131820993;
        public static final int TextAppearance_Compat_Notification_Time = 2131820994;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820995;
        public static final int TextAppearance_Compat_Notification_Title = 2131820996;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820997;
        public static final int Widget_Compat_NotificationActionContainer = 2131821346;
        public static final int Widget_Compat_NotificationActionText = 2131821347;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518 };
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903510, 2130903519, 2130903520, 2130903521, 2130904189 };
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
    }
}
