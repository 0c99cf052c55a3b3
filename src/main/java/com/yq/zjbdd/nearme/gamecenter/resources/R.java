package com.yq.zjbdd.nearme.gamecenter.resources;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int agree = 0x7f0a0000;
        public static final int default_logo = 0x7f0a0003;
        public static final int guanggao1_bg = 0x7f0a0004;
        public static final int guanggao1_button_bg = 0x7f0a0005;
        public static final int guanggao1_close = 0x7f0a0006;
        public static final int guanggao1_title_bg = 0x7f0a0007;
        public static final int guanggao2_bg = 0x7f0a0008;
        public static final int guanggao2_btn = 0x7f0a0009;
        public static final int guanggao2_close = 0x7f0a000a;
        public static final int guanggao2_img_bg = 0x7f0a000b;
        public static final int guanggao3_bg = 0x7f0a000c;
        public static final int guanggao3_btn = 0x7f0a000d;
        public static final int guanggao3_close = 0x7f0a000e;
        public static final int refuse = 0x7f0a000f;
    }

    public static final class id {
        private id() {
        }

        public static final int agree_button = 0x7f07001b;
        public static final int close_image = 0x7f07003c;
        public static final int iv_ad_img = 0x7f070068;
        public static final int iv_close = 0x7f070069;
        public static final int iv_icon = 0x7f07006a;
        public static final int iv_logo = 0x7f07006b;
        public static final int native_ad_frame = 0x7f070077;
        public static final int privacy_content_text = 0x7f070086;
        public static final int privacy_detail_layout = 0x7f070087;
        public static final int privacy_text = 0x7f070088;
        public static final int privacy_tip_layout = 0x7f070089;
        public static final int refuse_button = 0x7f07008d;
        public static final int rl_ad_container = 0x7f070091;
        public static final int rl_ad_content = 0x7f070092;
        public static final int rl_ad_txt = 0x7f070093;
        public static final int rl_native_ad_container = 0x7f070094;
        public static final int tips_text = 0x7f0700bc;
        public static final int tv_action = 0x7f07017e;
        public static final int tv_ad_button = 0x7f07017f;
        public static final int tv_ad_desc = 0x7f070180;
        public static final int tv_ad_title = 0x7f070181;
        public static final int tv_desc = 0x7f070182;
        public static final int tv_title = 0x7f070183;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_privacy_statement = 0x7f09001d;
        public static final int pld_oppo_activity_splash = 0x7f09002f;
        public static final int pld_oppo_native_banner = 0x7f090030;
        public static final int pld_oppo_native_interstitial = 0x7f090031;
        public static final int pld_oppo_native_interstitial_new1 = 0x7f090032;
        public static final int pld_oppo_native_interstitial_new2 = 0x7f090033;
        public static final int pld_oppo_native_interstitial_new3 = 0x7f090034;
        public static final int pld_oppo_native_interstitial_new4 = 0x7f090035;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_Dialog_Custom = 0x7f0c011f;
    }

    public static final class xml {
        private xml() {
        }

        public static final int apk_file_paths = 0x7f0e0000;
        public static final int network_security_config = 0x7f0e0004;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int pld_oppo_load_failed_bg = 0x7f06008c;
        public static final int pld_oppo_native_banner_close_btn = 0x7f06008d;
        public static final int pld_oppo_native_inter_close_btn = 0x7f06008e;
        public static final int pld_oppo_native_logo_img = 0x7f06008f;
        public static final int privacy_dialog_bg = 0x7f060090;
    }

    public static final class string {
        private string() {
        }

        public static final int protocol_content = 0x7f0b0067;
    }
}
