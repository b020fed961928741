package com.ixvara.crazybricks;

public final class R {
    public static final class attr {
        public static final int adEventListenerClass=0x7f01000a;
        public static final int adInterval=0x7f010003;
        public static final int animation=0x7f010004;
        public static final int bgColor=0x7f01000e;
        public static final int defaultAdClickThru=0x7f010008;
        public static final int defaultAdImage=0x7f010007;
        public static final int displayMode=0x7f010002;
        public static final int mediaType=0x7f010001;
        public static final int placement=0x7f010000;
        public static final int publisherId=0x7f010006;
        public static final int renderAdOnCreate=0x7f01000c;
        public static final int requestMode=0x7f01000d;
        public static final int section=0x7f010009;
        public static final int siteId=0x7f010005;
        public static final int testMode=0x7f01000b;
        public static final int textColor=0x7f01000f;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int arrow_bonus=0x7f020001;
        public static final int arrow_bonus_text=0x7f020002;
        public static final int back_btn=0x7f020003;
        public static final int ball=0x7f020004;
        public static final int block1=0x7f020005;
        public static final int board=0x7f020006;
        public static final int bomb=0x7f020007;
        public static final int bonus_death=0x7f020008;
        public static final int bonus_extra_life2=0x7f020009;
        public static final int bonus_grow_pad=0x7f02000a;
        public static final int bonus_multi_ball=0x7f02000b;
        public static final int bonus_shrink_pad=0x7f02000c;
        public static final int bonus_sleep=0x7f02000d;
        public static final int bonus_text=0x7f02000e;
        public static final int brick=0x7f02000f;
        public static final int bricks_left=0x7f020010;
        public static final int bricks_left_text=0x7f020011;
        public static final int cloud=0x7f020012;
        public static final int control_circle=0x7f020013;
        public static final int control_circle_press=0x7f020014;
        public static final int crazy_bricks_title=0x7f020015;
        public static final int double_text=0x7f020016;
        public static final int electro=0x7f020017;
        public static final int end_score_text=0x7f020018;
        public static final int enter_you_name=0x7f020019;
        public static final int fly_score_text=0x7f02001a;
        public static final int game_completed=0x7f02001b;
        public static final int game_over=0x7f02001c;
        public static final int get_ready=0x7f02001d;
        public static final int go_btn=0x7f02001e;
        public static final int gravity_scale=0x7f02001f;
        public static final int green_ground=0x7f020020;
        public static final int ground=0x7f020021;
        public static final int hedgehog=0x7f020022;
        public static final int help_bonuses=0x7f020023;
        public static final int help_btn=0x7f020024;
        public static final int help_control=0x7f020025;
        public static final int help_game_modes=0x7f020026;
        public static final int help_game_touch=0x7f020027;
        public static final int help_gravity=0x7f020028;
        public static final int help_how_play=0x7f020029;
        public static final int highscores_title=0x7f02002a;
        public static final int icon=0x7f02002b;
        public static final int limit_game_title=0x7f02002c;
        public static final int main_menu=0x7f02002d;

        public static final int main_menu_items=0x7f02002e;
        public static final int main_text=0x7f02002f;
        public static final int next_btn=0x7f020030;
        public static final int paddle_area=0x7f020031;
        public static final int pruzin=0x7f020032;
        public static final int score_numbers=0x7f020033;
        public static final int score_text=0x7f020034;
        public static final int sound_icon=0x7f020035;
        public static final int speed_game_title=0x7f020036;
        public static final int stars=0x7f020037;
        public static final int start_limit_game_title=0x7f020038;
        public static final int start_speed_game_title=0x7f020039;
        public static final int start_touch_game_title=0x7f02003a;
        public static final int start_unlimited_game_title=0x7f02003b;
        public static final int time_left=0x7f02003c;
        public static final int touch_game_title=0x7f02003d;
        public static final int touch_game_title_small=0x7f02003e;
        public static final int unlim_game_title=0x7f02003f;
    }
    public static final class id {
        public static final int QWAd=0x7f060001;
        public static final int code_edit=0x7f060004;
        public static final int highscores_view=0x7f060000;
        public static final int menu_view=0x7f060002;
        public static final int reg_dialog_text=0x7f060003;
        public static final int reg_result_text=0x7f060005;
    }
    public static final class layout {
        public static final int highscores=0x7f030000;
        public static final int main=0x7f030001;
        public static final int registration_dialog=0x7f030002;
        public static final int registration_result=0x7f030003;
    }
    public static final class raw {
        public static final int ball=0x7f040000;
        public static final int bang=0x7f040001;
        public static final int bonus=0x7f040002;
        public static final int brick=0x7f040003;
        public static final int brick_brick=0x7f040004;
        public static final int button=0x7f040005;
        public static final int electro2=0x7f040006;
        public static final int lost_ball2=0x7f040007;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int how_to_unlock_help=0x7f050004;
        public static final int limit_game_description=0x7f050002;
        public static final int speed_game_description=0x7f050003;
        public static final int unlim_game_description=0x7f050001;
    }
    public static final class styleable {
        public static final int[] QWAdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int QWAdView_adEventListenerClass = 10;
        public static final int QWAdView_adInterval = 3;
        public static final int QWAdView_animation = 4;
        public static final int QWAdView_bgColor = 14;
        public static final int QWAdView_defaultAdClickThru = 8;
        public static final int QWAdView_defaultAdImage = 7;
        public static final int QWAdView_displayMode = 2;
        public static final int QWAdView_mediaType = 1;
        public static final int QWAdView_placement = 0;
        public static final int QWAdView_publisherId = 6;
        public static final int QWAdView_renderAdOnCreate = 12;
        public static final int QWAdView_requestMode = 13;
        public static final int QWAdView_section = 9;
        public static final int QWAdView_siteId = 5;
        public static final int QWAdView_testMode = 11;
        public static final int QWAdView_textColor = 15;
    }
}
