package com.google.firebase.firebase_common;

public final class R {
    private R() {}

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f120126;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f120127;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f120128;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120129;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f12012a;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f12012b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f12012c;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f12012d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f12012e;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f12012f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1201ef;
        public static final int Widget_Compat_NotificationActionText = 0x7f1201f0;

        private style() {}
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 0x7f110173;
        public static final int status_bar_notification_info_overflow = 0x7f1105ea;

        private string() {}
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;

        public static final int[] FontFamily = {
                0x7f040119, 0x7f04011a, 0x7f04011b,
                0x7f04011c, 0x7f04011d, 0x7f04011e
        };
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f,
                0x0101056f, 0x01010570, 0x7f040117,
                0x7f04011f, 0x7f040120, 0x7f040121,
                0x7f040292
        };

        private styleable() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f0c01da;
        public static final int notification_action_tombstone = 0x7f0c01db;
        public static final int notification_media_action = 0x7f0c01dc;
        public static final int notification_media_cancel_action = 0x7f0c01dd;
        public static final int notification_template_big_media = 0x7f0c01de;
        public static final int notification_template_big_media_custom = 0x7f0c01df;
        public static final int notification_template_big_media_narrow = 0x7f0c01e0;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c01e1;
        public static final int notification_template_custom_big = 0x7f0c01e2;
        public static final int notification_template_icon_group = 0x7f0c01e3;
        public static final int notification_template_lines_media = 0x7f0c01e4;
        public static final int notification_template_media = 0x7f0c01e5;
        public static final int notification_template_media_custom = 0x7f0c01e6;
        public static final int notification_template_part_chronometer = 0x7f0c01e7;
        public static final int notification_template_part_time = 0x7f0c01e8;

        private layout() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0004;
        public static final int google_play_services_version = 0x7f0a000e;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0015;

        private integer() {}
    }

    public static final class id {
        public static final int action0 = 0x7f09001e;
        public static final int action_container = 0x7f09002a;
        public static final int action_divider = 0x7f09002c;
        public static final int action_image = 0x7f09002d;
        public static final int action_text = 0x7f090034;
        public static final int actions = 0x7f090035;
        public static final int async = 0x7f090061;
        public static final int blocking = 0x7f090071;
        public static final int cancel_action = 0x7f090114;
        public static final int chronometer = 0x7f090172;
        public static final int end_padder = 0x7f09027c;
        public static final int forever = 0x7f0902c3;
        public static final int icon = 0x7f090304;
        public static final int icon_group = 0x7f090305;
        public static final int info = 0x7f09033e;
        public static final int italic = 0x7f090345;
        public static final int line1 = 0x7f0903d8;
        public static final int line3 = 0x7f0903d9;
        public static final int media_actions = 0x7f09046d;
        public static final int normal = 0x7f09049d;
        public static final int notification_background = 0x7f09049f;
        public static final int notification_main_column = 0x7f0904a0;
        public static final int notification_main_column_container = 0x7f0904a1;
        public static final int right_icon = 0x7f090541;
        public static final int right_side = 0x7f090542;
        public static final int status_bar_latest_event_content = 0x7f090604;
        public static final int text = 0x7f09063b;
        public static final int text2 = 0x7f09063d;
        public static final int time = 0x7f09067c;
        public static final int title = 0x7f090683;

        private id() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f08017d;
        public static final int notification_bg = 0x7f08017e;
        public static final int notification_bg_low = 0x7f08017f;
        public static final int notification_bg_low_normal = 0x7f080180;
        public static final int notification_bg_low_pressed = 0x7f080181;
        public static final int notification_bg_normal = 0x7f080182;
        public static final int notification_bg_normal_pressed = 0x7f080183;
        public static final int notification_icon_background = 0x7f080184;
        public static final int notification_template_icon_bg = 0x7f080185;
        public static final int notification_template_icon_low_bg = 0x7f080186;
        public static final int notification_tile_bg = 0x7f080187;
        public static final int notify_panel_notification_icon_bg = 0x7f080188;

        private drawable() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070354;
        public static final int compat_button_inset_vertical_material = 0x7f070355;
        public static final int compat_button_padding_horizontal_material = 0x7f070356;
        public static final int compat_button_padding_vertical_material = 0x7f070357;
        public static final int compat_control_corner_material = 0x7f070358;
        public static final int notification_action_icon_size = 0x7f070400;
        public static final int notification_action_text_size = 0x7f070401;
        public static final int notification_big_circle_margin = 0x7f070402;
        public static final int notification_content_margin_start = 0x7f070403;
        public static final int notification_large_icon_height = 0x7f070404;
        public static final int notification_large_icon_width = 0x7f070405;
        public static final int notification_main_column_padding_top = 0x7f070406;
        public static final int notification_media_narrow_margin = 0x7f070407;
        public static final int notification_right_icon_size = 0x7f070408;
        public static final int notification_right_side_padding_top = 0x7f070409;
        public static final int notification_small_icon_background_padding = 0x7f07040a;
        public static final int notification_small_icon_size_as_large = 0x7f07040b;
        public static final int notification_subtext_size = 0x7f07040c;
        public static final int notification_top_pad = 0x7f07040d;
        public static final int notification_top_pad_large_text = 0x7f07040e;

        private dimen() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0600a5;
        public static final int notification_icon_bg_color = 0x7f0600a6;
        public static final int notification_material_background_media_default_color = 0x7f0600a7;
        public static final int primary_text_default_material_dark = 0x7f0600b8;
        public static final int ripple_material_light = 0x7f0600c0;
        public static final int secondary_text_default_material_dark = 0x7f0600c2;
        public static final int secondary_text_default_material_light = 0x7f0600c3;

        private color() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {}
    }

    public static final class attr {
        public static final int font = 0x7f040117;
        public static final int fontProviderAuthority = 0x7f040119;
        public static final int fontProviderCerts = 0x7f04011a;
        public static final int fontProviderFetchStrategy = 0x7f04011b;
        public static final int fontProviderFetchTimeout = 0x7f04011c;
        public static final int fontProviderPackage = 0x7f04011d;
        public static final int fontProviderQuery = 0x7f04011e;
        public static final int fontStyle = 0x7f04011f;
        public static final int fontWeight = 0x7f040121;

        private attr() {}
    }
}
