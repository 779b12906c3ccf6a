package io.sugo.heatmap;

public final class R {

    private R() {

    }

    public static final class attr {

        public static final int font = 2130968890;

        public static final int fontProviderAuthority = 2130968892;

        public static final int fontProviderCerts = 2130968893;

        public static final int fontProviderFetchStrategy = 2130968894;

        public static final int fontProviderFetchTimeout = 2130968895;

        public static final int fontProviderPackage = 2130968896;

        public static final int fontProviderQuery = 2130968897;

        public static final int fontStyle = 2130968898;

        public static final int fontWeight = 2130968900;

        private attr() {

        }

    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {

        }

    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099879;

        public static final int notification_icon_bg_color = 2131099880;

        public static final int notification_material_background_media_default_color = 2131099881;

        public static final int primary_text_default_material_dark = 2131099888;

        public static final int ripple_material_light = 2131099896;

        public static final int secondary_text_default_material_dark = 2131099899;

        public static final int secondary_text_default_material_light = 2131099900;

        private color() {

        }

    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165273;

        public static final int compat_button_inset_vertical_material = 2131165274;

        public static final int compat_button_padding_horizontal_material = 2131165275;

        public static final int compat_button_padding_vertical_material = 2131165276;

        public static final int compat_control_corner_material = 2131165277;

        public static final int notification_action_icon_size = 2131165509;

        public static final int notification_action_text_size = 2131165510;

        public static final int notification_big_circle_margin = 2131165511;

        public static final int notification_content_margin_start = 2131165512;

        public static final int notification_large_icon_height = 2131165513;

        public static final int notification_large_icon_width = 2131165514;

        public static final int notification_main_column_padding_top = 2131165515;

        public static final int notification_media_narrow_margin = 2131165516;

        public static final int notification_right_icon_size = 2131165517;

        public static final int notification_right_side_padding_top = 2131165518;

        public static final int notification_small_icon_background_padding = 2131165519;

        public static final int notification_small_icon_size_as_large = 2131165520;

        public static final int notification_subtext_size = 2131165521;

        public static final int notification_top_pad = 2131165522;

        public static final int notification_top_pad_large_text = 2131165523;

        private dimen() {

        }

    }

    public static final class drawable {

        public static final int notification_action_background = 2131231129;

        public static final int notification_bg = 2131231130;

        public static final int notification_bg_low = 2131231131;

        public static final int notification_bg_low_normal = 2131231132;

        public static final int notification_bg_low_pressed = 2131231133;

        public static final int notification_bg_normal = 2131231134;

        public static final int notification_bg_normal_pressed = 2131231135;

        public static final int notification_icon_background = 2131231136;

        public static final int notification_template_icon_bg = 2131231137;

        public static final int notification_template_icon_low_bg = 2131231138;

        public static final int notification_tile_bg = 2131231139;

        public static final int notify_panel_notification_icon_bg = 2131231141;

        private drawable() {

        }

    }

    public static final class id {

        public static final int action0 = 2131296303;

        public static final int action_container = 2131296311;

        public static final int action_divider = 2131296313;

        public static final int action_image = 2131296314;

        public static final int action_text = 2131296320;

        public static final int actions = 2131296321;

        public static final int async = 2131296339;

        public static final int blocking = 2131296385;

        public static final int cancel_action = 2131296433;

        public static final int chronometer = 2131296454;

        public static final int end_padder = 2131296560;

        public static final int forever = 2131296603;

        public static final int icon = 2131296663;

        public static final int icon_group = 2131296664;

        public static final int info = 2131296676;

        public static final int italic = 2131296678;

        public static final int line1 = 2131296769;

        public static final int line3 = 2131296771;

        public static final int media_actions = 2131296831;

        public static final int normal = 2131296892;

        public static final int notification_background = 2131296893;

        public static final int notification_main_column = 2131296895;

        public static final int notification_main_column_container = 2131296896;

        public static final int right_icon = 2131297016;

        public static final int right_side = 2131297017;

        public static final int status_bar_latest_event_content = 2131297121;

        public static final int text = 2131297148;

        public static final int text2 = 2131297149;

        public static final int time = 2131297163;

        public static final int title = 2131297170;

        private id() {

        }

    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131361797;

        public static final int status_bar_notification_info_maxnum = 2131361815;

        private integer() {

        }

    }

    public static final class layout {

        public static final int notification_action = 2131493076;

        public static final int notification_action_tombstone = 2131493077;

        public static final int notification_media_action = 2131493079;

        public static final int notification_media_cancel_action = 2131493080;

        public static final int notification_template_big_media = 2131493081;

        public static final int notification_template_big_media_custom = 2131493082;

        public static final int notification_template_big_media_narrow = 2131493083;

        public static final int notification_template_big_media_narrow_custom = 2131493084;

        public static final int notification_template_custom_big = 2131493085;

        public static final int notification_template_icon_group = 2131493086;

        public static final int notification_template_lines_media = 2131493087;

        public static final int notification_template_media = 2131493088;

        public static final int notification_template_media_custom = 2131493089;

        public static final int notification_template_part_chronometer = 2131493090;

        public static final int notification_template_part_time = 2131493091;

        private layout() {

        }

    }

    public static final class string {

        public static final int app_name = 2131820597;

        public static final int status_bar_notification_info_overflow = 2131821097;

        private string() {

        }

    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131886444;

        public static final int TextAppearance_Compat_Notification_Info = 2131886445;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886446;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131886447;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886448;

        public static final int TextAppearance_Compat_Notification_Media = 2131886449;

        public static final int TextAppearance_Compat_Notification_Time = 2131886450;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886451;

        public static final int TextAppearance_Compat_Notification_Title = 2131886452;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886453;

        public static final int Widget_Compat_NotificationActionContainer = 2131886677;

        public static final int Widget_Compat_NotificationActionText = 2131886678;

        private style() {

        }

    }

    public static final class styleable {

        public static final int[] FontFamily = {2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897};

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

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968890, 2130968898, 2130968899, 2130968900, 2130969377};

        private styleable() {

        }

    }

}
