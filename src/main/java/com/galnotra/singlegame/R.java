package com.galnotra.singlegame;

public final class R {
   public static final class string {
      public static final int app_name = 2131034165;
      public static final int drm_dialog_message_check_failed = 2131034133;
      public static final int drm_dialog_message_check_failed_without_name = 2131034134;
      public static final int drm_dialog_message_gamebox_agreement = 2131034135;
      public static final int drm_dialog_message_get_sign_failed = 2131034136;
      public static final int drm_dialog_message_hiapp_agreement = 2131034137;
      public static final int drm_dialog_message_hiapp_not_installed = 2131034138;
      public static final int drm_dialog_message_no_internet = 2131034139;
      public static final int drm_dialog_message_not_logged = 2131034140;
      public static final int drm_dialog_message_other_errorcode = 2131034141;
      public static final int drm_dialog_message_over_limit = 2131034142;
      public static final int drm_dialog_message_over_limit_without_name = 2131034143;
      public static final int drm_dialog_message_user_interrupt = 2131034144;
      public static final int drm_dialog_message_waiting = 2131034145;
      public static final int drm_dialog_text_buy = 2131034146;
      public static final int drm_dialog_text_hasknow = 2131034147;
      public static final int drm_dialog_text_install = 2131034148;
      public static final int drm_dialog_text_login = 2131034149;
      public static final int drm_dialog_text_ok = 2131034150;
      public static final int drm_dialog_text_quit = 2131034151;
      public static final int drm_dialog_text_retry = 2131034152;
   }

   public static final class style {
      public static final int TranslucentTheme = 2131165344;
   }
}
