package com.dratevex.android;

public final class R {
    public static final class anim {
        public static final int fade = 0x7f040000;
        public static final int hold = 0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int White = 0x7f050000;
    }
    public static final class drawable {
        public static final int bg_preview = 0x7f020000;
        public static final int bt_filter_off = 0x7f020001;
        public static final int bt_filter_on = 0x7f020002;
        public static final int bt_home_off = 0x7f020003;
        public static final int bt_home_on = 0x7f020004;
        public static final int bt_new_off = 0x7f020005;
        public static final int bt_new_on = 0x7f020006;
        public static final int bt_ok = 0x7f020007;
        public static final int bt_save_off = 0x7f020008;
        public static final int bt_save_on = 0x7f020009;
        public static final int bt_share_off = 0x7f02000a;
        public static final int bt_share_on = 0x7f02000b;
        public static final int calc = 0x7f02000c;
        public static final int calc_v = 0x7f02000d;
        public static final int first = 0x7f02000e;
        public static final int first_2nd = 0x7f02000f;
        public static final int first_2nd_v = 0x7f020010;
        public static final int first_effect_bg = 0x7f020011;
        public static final int first_on = 0x7f020012;
        public static final int first_second_third_1st_v = 0x7f020013;
        public static final int first_third_1st = 0x7f020014;
        public static final int ic_menu_close = 0x7f020015;
        public static final int ic_menu_home = 0x7f020016;
        public static final int icon = 0x7f020017;
        public static final int second = 0x7f020018;
        public static final int second_4th_third_5th = 0x7f020019;
        public static final int second_4th_third_5th_v = 0x7f02001a;
        public static final int second_5th_third_6th = 0x7f02001b;
        public static final int second_5th_third_6th_v = 0x7f02001c;
        public static final int second_effect_bg = 0x7f02001d;
        public static final int second_on = 0x7f02001e;
        public static final int second_third_2nd = 0x7f02001f;
        public static final int second_third_2nd_v = 0x7f020020;
        public static final int secondbis_1st = 0x7f020021;
        public static final int secondbis_1st_v = 0x7f020022;
        public static final int select_bg = 0x7f020023;
        public static final int select_header = 0x7f020024;
        public static final int selector_bt_filter = 0x7f020025;
        public static final int selector_bt_home = 0x7f020026;
        public static final int selector_bt_new = 0x7f020027;
        public static final int selector_bt_save = 0x7f020028;
        public static final int selector_bt_share = 0x7f020029;
        public static final int splash_bg = 0x7f02002a;
        public static final int stroke = 0x7f02002b;
        public static final int stroke_v = 0x7f02002c;
        public static final int third = 0x7f02002d;
        public static final int third_3rd = 0x7f02002e;
        public static final int third_4th = 0x7f02002f;
        public static final int third_4th_v = 0x7f020030;
        public static final int third_7th = 0x7f020031;
        public static final int third_7th_v = 0x7f020032;
        public static final int third_effect_bg = 0x7f020033;
        public static final int third_on = 0x7f020034;
        public static final int third_second_3rd_v = 0x7f020035;
    }
    public static final class id {
        public static final int bChoosePhoto = 0x7f090001;
        public static final int bNewFilter = 0x7f090007;
        public static final int bNewPhoto = 0x7f090006;
        public static final int bSave = 0x7f090008;
        public static final int bSelectFilter = 0x7f090010;
        public static final int bShare = 0x7f090009;
        public static final int bTakePhoto = 0x7f090000;
        public static final int backtohome = 0x7f090011;
        public static final int exit = 0x7f090012;
        public static final int ivPhoto = 0x7f090002;
        public static final int ivThumb = 0x7f090003;
        public static final int llFilter = 0x7f09000a;
        public static final int llMenu = 0x7f090004;
        public static final int lltestFilter = 0x7f09000b;
        public static final int lltestMenu = 0x7f090005;
        public static final int rbFirstEffect = 0x7f09000d;
        public static final int rbSecondEffect = 0x7f09000e;
        public static final int rbThirdEffect = 0x7f09000f;
        public static final int rgSelectFilter = 0x7f09000c;
    }
    public static final class layout {
        public static final int activity_home = 0x7f030000;
        public static final int activity_preview = 0x7f030001;
        public static final int activity_splashscreen = 0x7f030002;
    }
    public static final class menu {
        public static final int menu = 0x7f080000;
        public static final int menu_home = 0x7f080001;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int choose_photo = 0x7f060002;
        public static final int confirm_save = 0x7f06000b;
        public static final int exit = 0x7f060012;
        public static final int filter = 0x7f060004;
        public static final int home_return = 0x7f060011;
        public static final int no = 0x7f06000d;
        public static final int ok = 0x7f06000f;
        public static final int share_with = 0x7f06000e;
        public static final int take_photo = 0x7f060001;
        public static final int yes = 0x7f06000c;
        public static final int save = 0x7f060005;
        public static final int share = 0x7f060006;
        public static final int process_title = 0x7f060007;
        public static final int process_progress = 0x7f060008;
        public static final int share_text = 0x7f060010;
        public static final int record_title = 0x7f060009;
        public static final int record_progress = 0x7f06000a;
        public static final int photo = 0x7f060003;
        public static final int read_error = 0x7f060013;
        public static final int save_error = 0x7f060014;
    }
    public static final class style {
        public static final int Dratevex = 0x7f070000;
        public static final int Dratevex_Animations = 0x7f070001;
        public static final int Dratevex_Home = 0x7f070003;
        public static final int Dratevex_Home_BT = 0x7f070004;
        public static final int Dratevex_Preview = 0x7f070005;
        public static final int Dratevex_Preview_BT = 0x7f07000f;
        public static final int Dratevex_Preview_FilterLayout = 0x7f07000d;
        public static final int Dratevex_Preview_FilterLayout_RB = 0x7f07000e;
        public static final int Dratevex_Preview_LinearLayout = 0x7f07000a;
        public static final int Dratevex_Preview_LinearLayout_Inner = 0x7f07000c;
        public static final int Dratevex_Preview_LinearLayout_Land = 0x7f07000b;
        public static final int Dratevex_Preview_Photo = 0x7f070006;
        public static final int Dratevex_Preview_Thumb = 0x7f070007;
        public static final int Dratevex_Preview_Thumb_Land = 0x7f070008;
        public static final int Dratevex_Preview_Thumb_Land_LDPI = 0x7f070009;
        public static final int Dratevex_SplashScreen = 0x7f070002;
    }
}
