package com.selberia.videoplayer;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131099688;
        public static int black_dialog_bg = 2131099689;
        public static int black_shadow_60 = 2131099690;
        public static int dark_gray = 2131099766;
        public static int gray = 2131099849;
        public static int grey_light = 2131099852;
        public static int red = 2131100608;
        public static int red_50 = 2131100609;
        public static int white = 2131100655;
        public static int white_f8 = 2131100656;

        private color() {
        }
    }

    public static final class drawable {
        public static int arrow_right = 2131230845;
        public static int custom_controls_audio = 2131231015;
        public static int custom_controls_audio_black = 2131231016;
        public static int custom_controls_caption = 2131231017;
        public static int custom_controls_caption_black = 2131231018;
        public static int custom_controls_full_screen_closed = 2131231019;
        public static int custom_controls_pause = 2131231020;
        public static int custom_controls_pip = 2131231021;
        public static int custom_controls_pip_black = 2131231022;
        public static int custom_controls_play = 2131231023;
        public static int custom_controls_settings = 2131231024;
        public static int exo_styled_controls_pause = 2131231096;
        public static int exo_styled_controls_play = 2131231097;
        public static int focus_indicator = 2131231112;
        public static int ic_feedback_forward_smooth = 2131231131;
        public static int ic_feedback_forward_ten_secs = 2131231132;
        public static int ic_feedback_pause = 2131231133;
        public static int ic_feedback_play = 2131231134;
        public static int ic_feedback_rewind_smooth = 2131231135;
        public static int ic_feedback_rewind_ten_secs = 2131231136;
        public static int ic_ff_24dp = 2131231137;
        public static int ic_live = 2131231172;
        public static int ic_live_red = 2131231173;
        public static int ic_rw_24dp = 2131231320;
        public static int scrubber_handle = 2131231570;

        private drawable() {
        }
    }

    public static final class font {
        public static int dm_sans_bold = 2131296256;
        public static int dm_sans_light = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static int action_feedback = 2131361864;
        public static int customSubtitle = 2131362042;
        public static int details_layout = 2131362057;
        public static int exo_artist = 2131362101;
        public static int exo_audio_custom = 2131362103;
        public static int exo_cast = 2131362108;
        public static int exo_duration = 2131362115;
        public static int exo_ffwd_custom = 2131362120;
        public static int exo_ffwd_with_amount = 2131362121;
        public static int exo_fullscreen_button = 2131362123;
        public static int exo_fullscreen_img = 2131362124;
        public static int exo_parent_control_layout = 2131362134;
        public static int exo_pip_custom = 2131362136;
        public static int exo_play_pause = 2131362138;
        public static int exo_position = 2131362140;
        public static int exo_position_live = 2131362141;
        public static int exo_position_seperator = 2131362142;
        public static int exo_progress = 2131362144;
        public static int exo_rew_custom = 2131362148;
        public static int exo_rew_with_amount = 2131362149;
        public static int exo_settings_custom = 2131362151;
        public static int exo_subtitle_custom = 2131362157;
        public static int exo_title = 2131362161;
        public static int gradient_subtitle_frame = 2131362195;
        public static int live_indicator = 2131362246;
        public static int live_indicator_dot = 2131362247;
        public static int settings_button_layout = 2131362494;
        public static int title_layout = 2131362584;

        private id() {
        }
    }

    public static final class layout {
        public static int exo_player_control_view = 2131558468;

        private layout() {
        }
    }

    public static final class string {
        public static int error_cleartext_not_permitted = 2131951882;
        public static int error_drm_unsupported_scheme = 2131951883;
        public static int error_generic = 2131951884;
        public static int error_instantiating_decoder = 2131951886;
        public static int error_no_decoder = 2131951906;
        public static int error_no_secure_decoder = 2131951907;
        public static int error_querying_decoders = 2131951908;
        public static int error_unsupported_audio = 2131951909;
        public static int error_unsupported_video = 2131951910;
        public static int ff_title = 2131951974;
        public static int pause_title = 2131952212;
        public static int play_title = 2131952214;
        public static int rw_title = 2131952231;

        private string() {
        }
    }

    public static final class style {
        public static int CustomCastChooserDialog = 2132017458;
        public static int CustomCastControllerDialog = 2132017459;
        public static int CustomControllerTheme = 2132017461;
        public static int CustomMediaRouteButtonStyle = 2132017462;
        public static int CustomMediaRouterTheme = 2132017463;
        public static int Theme_VideoPlayer = 2132017919;

        private style() {
        }
    }
}
