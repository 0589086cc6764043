package com.bitmovin.player.ui.web;

public final class R {

    private R() {
    }

    public static final class id {
        public static int ad_container = 2131361875;
        public static int bmp_content_frame = 2131361925;
        public static int bmp_shutter = 2131361958;
        public static int poster_image = 2131362435;

        private id() {
        }
    }

    public static final class layout {
        public static int view_bitmovin_player = 2131558596;

        private layout() {
        }
    }
}
