package com.qualara.lib.push;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131755547;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689502;
        public static final int hms_abort = 2131689539;
        public static final int hms_abort_message = 2131689540;
        public static final int hms_bindfaildlg_message = 2131689541;
        public static final int hms_bindfaildlg_title = 2131689542;
        public static final int hms_cancel = 2131689543;
        public static final int hms_check_failure = 2131689544;
        public static final int hms_check_no_update = 2131689545;
        public static final int hms_checking = 2131689546;
        public static final int hms_confirm = 2131689547;
        public static final int hms_download_failure = 2131689548;
        public static final int hms_download_no_space = 2131689549;
        public static final int hms_download_retry = 2131689550;
        public static final int hms_downloading = 2131689551;
        public static final int hms_downloading_loading = 2131689552;
        public static final int hms_downloading_new = 2131689553;
        public static final int hms_gamebox_name = 2131689554;
        public static final int hms_install = 2131689555;
        public static final int hms_install_message = 2131689556;
        public static final int hms_push_channel = 2131689557;
        public static final int hms_retry = 2131689558;
        public static final int hms_update = 2131689559;
        public static final int hms_update_message = 2131689560;
        public static final int hms_update_message_new = 2131689561;
        public static final int hms_update_title = 2131689562;
        public static final int upsdk_app_dl_installing = 2131689672;
        public static final int upsdk_app_download_info_new = 2131689673;
        public static final int upsdk_app_size = 2131689674;
        public static final int upsdk_app_version = 2131689675;
        public static final int upsdk_cancel = 2131689676;
        public static final int upsdk_checking_update_prompt = 2131689677;
        public static final int upsdk_choice_update = 2131689678;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131689679;
        public static final int upsdk_detail = 2131689680;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131689681;
        public static final int upsdk_install = 2131689682;
        public static final int upsdk_no_available_network_prompt_toast = 2131689683;
        public static final int upsdk_ota_app_name = 2131689684;
        public static final int upsdk_ota_cancel = 2131689685;
        public static final int upsdk_ota_force_cancel_new = 2131689686;
        public static final int upsdk_ota_notify_updatebtn = 2131689687;
        public static final int upsdk_ota_title = 2131689688;
        public static final int upsdk_storage_utils = 2131689689;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131689690;
        public static final int upsdk_third_app_dl_install_failed = 2131689691;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131689692;
        public static final int upsdk_update_check_no_new_version = 2131689693;
        public static final int upsdk_updating = 2131689694;

        private string() {
        }
    }

    public static final class layout {
        public static final int dypush_bar_image_notification = 2131427381;
        public static final int dypush_notification = 2131427382;
        public static final int dypush_notification_view;
        public static final int hms_download_progress = 2131427387;
        public static final int hwpush_buttons_layout = 2131427388;
        public static final int hwpush_icons_layout = 2131427389;
        public static final int hwpush_layout2 = 2131427390;
        public static final int hwpush_layout4 = 2131427391;
        public static final int hwpush_layout7 = 2131427392;
        public static final int hwpush_layout8 = 2131427393;
        public static final int push_expandable_big_image_notification = 2131427419;
        public static final int push_expandable_big_text_notification = 2131427420;
        public static final int push_pure_pic_notification = 2131427421;
        public static final int upsdk_app_dl_progress_dialog = 2131427430;
        public static final int upsdk_ota_update_view = 2131427431;

        private layout() {
        }

        static {
            dypush_notification_view = 2131427383;
        }
    }

    public static final class id {
        public static final int action = 2131230766;
        public static final int allsize_textview = 2131230795;
        public static final int appsize_textview = 2131230797;
        public static final int big_pic = 2131230820;
        public static final int cancel_bg = 2131230835;
        public static final int cancel_imageview = 2131230836;
        public static final int content_layout = 2131230857;
        public static final int content_textview = 2131230858;
        public static final int divider = 2131230873;
        public static final int download_info_progress = 2131230874;
        public static final int hms_message_text = 2131230908;
        public static final int hms_progress_bar = 2131230909;
        public static final int hms_progress_text = 2131230910;
        public static final int icon = 2131230913;
        public static final int line1 = 2131230944;
        public static final int line3 = 2131230945;
        public static final int linear_buttons = 2131230946;
        public static final int linear_icons = 2131230947;
        public static final int name_layout = 2131230962;
        public static final int name_textview = 2131230963;
        public static final int notification_bar_image = 2131230969;
        public static final int notification_large_icon;
        public static final int notification_large_icon1 = 2131230971;
        public static final int notification_large_icon2 = 2131230972;
        public static final int notification_small_icon;
        public static final int notification_text;
        public static final int notification_title;
        public static final int push_big_bigtext_defaultView = 2131231002;
        public static final int push_big_bigview_defaultView = 2131231003;
        public static final int push_big_defaultView = 2131231004;
        public static final int push_big_notification = 2131231005;
        public static final int push_big_notification_content = 2131231006;
        public static final int push_big_notification_date = 2131231007;
        public static final int push_big_notification_icon = 2131231008;
        public static final int push_big_notification_icon2 = 2131231009;
        public static final int push_big_notification_title = 2131231010;
        public static final int push_big_pic_default_Content = 2131231011;
        public static final int push_big_text_notification_area = 2131231012;
        public static final int push_pure_bigview_banner = 2131231013;
        public static final int push_pure_bigview_expanded = 2131231014;
        public static final int right_btn = 2131231024;
        public static final int scroll_layout = 2131231039;
        public static final int size_layout = 2131231060;
        public static final int small_btn = 2131231062;
        public static final int smallicon = 2131231063;
        public static final int status_bar_latest_event_content = 2131231080;
        public static final int text = 2131231097;
        public static final int third_app_dl_progress_text = 2131231106;
        public static final int third_app_dl_progressbar = 2131231107;
        public static final int third_app_warn_text = 2131231108;
        public static final int title = 2131231110;
        public static final int upush_notification1 = 2131231141;
        public static final int upush_notification2 = 2131231142;
        public static final int version_layout = 2131231144;
        public static final int version_textview = 2131231145;

        private id() {
        }

        static {
            notification_large_icon = 2131230970;
            notification_small_icon = 2131230975;
            notification_text = 2131230976;
            notification_title = 2131230977;
        }
    }

    public static final class drawable {
        public static final int stat_sys_third_app_notify = 2131165345;
        public static final int upsdk_btn_emphasis_normal_layer = 2131165363;
        public static final int upsdk_cancel_bg = 2131165364;
        public static final int upsdk_cancel_normal = 2131165365;
        public static final int upsdk_cancel_pressed_bg = 2131165366;
        public static final int upsdk_third_download_bg = 2131165367;
        public static final int upsdk_update_all_button = 2131165368;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int emui_master_body_2 = 2131099797;
        public static final int emui_master_subtitle = 2131099798;
        public static final int margin_l = 2131099826;
        public static final int margin_m = 2131099827;
        public static final int margin_xs = 2131099828;

        private dimen() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131034211;
        public static final int emui_color_gray_10 = 2131034212;
        public static final int emui_color_gray_7 = 2131034213;
        public static final int upsdk_blue_text_007dff = 2131034297;
        public static final int upsdk_category_button_select_pressed = 2131034298;
        public static final int upsdk_white = 2131034299;

        private color() {
        }
    }
}
