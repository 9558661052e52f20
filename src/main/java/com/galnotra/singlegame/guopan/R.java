package com.galnotra.singlegame.guopan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class string {

        public static final int drm_dialog_message_check_failed = 0x7f050015;

        public static final int drm_dialog_message_check_failed_without_name = 0x7f050016;

        public static final int drm_dialog_message_gamebox_agreement = 0x7f050017;

        public static final int drm_dialog_message_get_sign_failed = 0x7f050018;

        public static final int drm_dialog_message_hiapp_agreement = 0x7f050019;

        public static final int drm_dialog_message_hiapp_not_installed = 0x7f05001a;

        public static final int drm_dialog_message_no_internet = 0x7f05001b;

        public static final int drm_dialog_message_not_logged = 0x7f05001c;

        public static final int drm_dialog_message_other_errorcode = 0x7f05001d;

        public static final int drm_dialog_message_over_limit = 0x7f05001e;

        public static final int drm_dialog_message_over_limit_without_name = 0x7f05001f;

        public static final int drm_dialog_message_user_interrupt = 0x7f050020;

        public static final int drm_dialog_message_waiting = 0x7f050021;

        public static final int drm_dialog_text_buy = 0x7f050022;

        public static final int drm_dialog_text_hasknow = 0x7f050023;

        public static final int drm_dialog_text_install = 0x7f050024;

        public static final int drm_dialog_text_login = 0x7f050025;

        public static final int drm_dialog_text_ok = 0x7f050026;

        public static final int drm_dialog_text_quit = 0x7f050027;

        public static final int drm_dialog_text_retry = 0x7f050028;

        public static final int app_name = 0x7f050035;
    }

    public static final class style {

        public static final int TranslucentTheme = 0x7f0700a0;
    }
}
