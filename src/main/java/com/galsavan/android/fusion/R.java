package com.galsavan.android.fusion;

public final class R {
    private R() {}
    public static final class xml {
        public static final int fusion_provider_paths = 2131689472;

        private xml() {}
    }
    public static final class style {
        public static final int fusion_activity_assist_style = 2131558750;
        public static final int helix_snipe_center_activity_style = 2131558751;
        public static final int helix_snipe_scale_activity_style = 2131558752;


        private style() {}
    }
    /**
     * String ID Holder
     */
    public static final class string {
        public static final int fusion_name = 2131492907;
        public static final int fusion_network_error_code_unknown = 2131492908;
        public static final int fusion_network_error_empty = 2131492909;
        public static final int fusion_network_error_resolve_host = 2131492910;
        public static final int fusion_network_error_response_empty = 2131492911;
        public static final int fusion_network_error_status_code = 2131492912;
        public static final int fusion_network_error_time_out = 2131492913;
        public static final int fusion_service_response_content_empty = 2131492914;
        public static final int fusion_service_response_content_format_error = 2131492915;
        public static final int fusion_service_response_content_parse_error = 2131492916;
        public static final int module_name = 2131492922;

        private string() {}
    }
    /**
     * Layout ID Holder
     */
    public static final class layout {

        public static final int fusion_activity_splash = 2131296286;

        private layout() {}
    }
    public static final class id {
        public static final int fusion_update_view_dialog_background_image = 2131165282;
        public static final int fusion_update_view_dialog_buttons_linear_layout = 2131165283;
        public static final int fusion_update_view_dialog_detail_text = 2131165284;
        public static final int fusion_update_view_dialog_main_text = 2131165285;
        public static final int fusion_update_view_dialog_upgrade_image = 2131165286;
        public static final int image_view_fusion_splash = 2131165313;
        public static final int layout_fusion_splash = 2131165329;
        private id() {}
    }
    public static final class drawable {
        public static final int fusion_splash = 2131099733;
        public static final int fusion_update_progress_btn_normal = 2131099734;
        public static final int fusion_update_progress_btn_pressed = 2131099735;
        public static final int fusion_update_progress_continue_btn = 2131099736;
        public static final int fusion_update_progress_pause_btn = 2131099737;
        public static final int fusion_update_view_dialog_background = 2131099738;
        public static final int fusion_update_view_dialog_background_image = 2131099739;
        public static final int fusion_update_view_dialog_button_background = 2131099740;
        public static final int fusion_update_view_dialog_exit_image = 2131099741;
        public static final int fusion_update_view_dialog_upgrade_image = 2131099742;
        public static final int fusion_update_view_progress_color = 2131099743;
        public static final int fusion_update_view_progress_indicator_image = 2131099744;
        private drawable() {}
    }
}
