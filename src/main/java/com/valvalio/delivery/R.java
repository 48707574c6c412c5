package com.valvalio.delivery;

public final class R {
	public static final class anim {
		public static final int list_item_in = 0x7f040000;
		public static final int list_item_out = 0x7f040001;
		public static final int slide_in_down = 0x7f040002;
		public static final int slide_in_from_bottom = 0x7f040003;
		public static final int slide_in_from_top = 0x7f040004;
		public static final int slide_in_left = 0x7f040005;
		public static final int slide_in_right = 0x7f040006;
		public static final int slide_in_up = 0x7f040007;
		public static final int slide_out_down = 0x7f040008;
		public static final int slide_out_left = 0x7f040009;
		public static final int slide_out_right = 0x7f04000a;
		public static final int slide_out_to_bottom = 0x7f04000b;
		public static final int slide_out_to_top = 0x7f04000c;
		public static final int slide_out_up = 0x7f04000d;
		public static final int translate = 0x7f04000e;
	}
	public static final class attr {
		public static final int ptrAdapterViewBackground = 0x7f010022;
		public static final int ptrAnimationStyle = 0x7f01000c;
		public static final int ptrDrawable = 0x7f010006;
		public static final int ptrDrawableBottom = 0x7f010024;
		public static final int ptrDrawableEnd = 0x7f010008;
		public static final int ptrDrawableStart = 0x7f010007;
		public static final int ptrDrawableTop = 0x7f010023;
		public static final int ptrFriction = 0x7f010013;
		public static final int ptrGoogleProgressStyle = 0x7f01000f;
		public static final int ptrGoogleViewStyle = 0x7f01000e;
		public static final int ptrHeaderBackground = 0x7f010001;
		public static final int ptrHeaderSubTextColor = 0x7f010003;
		public static final int ptrHeaderTextAppearance = 0x7f01000a;
		public static final int ptrHeaderTextColor = 0x7f010002;
		public static final int ptrHideRefeshableViewWhileRefreshingDuration = 0x7f01001e;
		public static final int ptrHideRefeshableViewWhileRefreshingEnabled = 0x7f01001b;
		public static final int ptrIndicatorStyle = 0x7f01000d;
		public static final int ptrListViewExtrasEnabled = 0x7f010017;
		public static final int ptrMode = 0x7f010004;
		public static final int ptrOverScroll = 0x7f010009;
		public static final int ptrPullLabel = 0x7f010010;
		public static final int ptrRefeshableViewProgressBarOnCenterHeight = 0x7f010021;
		public static final int ptrRefeshableViewProgressBarOnCenterWidth = 0x7f010020;
		public static final int ptrRefreshLabel = 0x7f010011;
		public static final int ptrRefreshableViewBackground = 0x7f010000;
		public static final int ptrReleaseLabel = 0x7f010012;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010018;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010016;
		public static final int ptrSetGoogleViewLayoutSizeToActionbarHeight = 0x7f010019;
		public static final int ptrShowGoogleStyleViewAnimationDuration = 0x7f01001d;
		public static final int ptrShowGoogleStyleViewAnimationEnabled = 0x7f01001a;
		public static final int ptrShowIndicator = 0x7f010005;
		public static final int ptrSmoothScrollDuration = 0x7f010014;
		public static final int ptrSmoothScrollLongDuration = 0x7f010015;
		public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
		public static final int ptrViewRefeshableViewProgressBarOnCenterWhileRefreshingDuration = 0x7f01001f;
		public static final int ptrViewRefeshableViewProgressBarOnCenterWhileRefreshingEnabled = 0x7f01001c;
	}
	public static final class color {
		public static final int c_background = 0x7f0a0007;
		public static final int c_bedge_bg = 0x7f0a000a;
		public static final int c_btn_dept_list_nor = 0x7f0a0004;
		public static final int c_btn_dept_list_pre = 0x7f0a0003;
		public static final int c_btn_nor = 0x7f0a0001;
		public static final int c_btn_pre = 0x7f0a0002;
		public static final int c_btn_timepicker_nor = 0x7f0a0006;
		public static final int c_btn_timepicker_pre = 0x7f0a0005;
		public static final int c_font_default = 0x7f0a0009;
		public static final int c_font_dim = 0x7f0a000c;
		public static final int c_font_time = 0x7f0a000b;
		public static final int c_profile_bg = 0x7f0a0008;
		public static final int c_toast_bg = 0x7f0a0000;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
		public static final int header_footer_left_right_padding = 0x7f060005;
		public static final int header_footer_top_bottom_padding = 0x7f060006;
		public static final int header_pull_to_refresh_image_padding = 0x7f060007;
		public static final int indicator_corner_radius = 0x7f060003;
		public static final int indicator_internal_padding = 0x7f060004;
		public static final int indicator_right_padding = 0x7f060002;
	}
	public static final class drawable {
		public static final int ama_bi = 0x7f020000;
		public static final int bg_dialog = 0x7f020001;
		public static final int bg_edittext = 0x7f020002;
		public static final int bg_gallery_no_photo = 0x7f020003;
		public static final int bg_intro_login = 0x7f020004;
		public static final int bg_profile_bottom = 0x7f020005;
		public static final int bg_profile_top = 0x7f020006;
		public static final int btn_gallery_cancel_nor = 0x7f020007;
		public static final int btn_gallery_cancel_pre = 0x7f020008;
		public static final int btn_gallery_checkbox_nor = 0x7f020009;
		public static final int btn_gallery_checkbox_pre = 0x7f02000a;
		public static final int btn_gallery_ok_nor = 0x7f02000b;
		public static final int btn_gallery_ok_pre = 0x7f02000c;
		public static final int btn_or = 0x7f02000d;
		public static final int btn_or2 = 0x7f02000e;
		public static final int btn_web_close_nor = 0x7f02000f;
		public static final int btn_web_close_pre = 0x7f020010;
		public static final int btn_write_nor = 0x7f020011;
		public static final int btn_write_pre = 0x7f020012;
		public static final int default_ptr_flip = 0x7f020013;
		public static final int default_ptr_rotate = 0x7f020014;
		public static final int ic_launcher = 0x7f020015;
		public static final int ic_launcher_512 = 0x7f020016;
		public static final int img_login_id = 0x7f020017;
		public static final int img_login_pw = 0x7f020018;
		public static final int indicator_arrow = 0x7f020019;
		public static final int indicator_bg_bottom = 0x7f02001a;
		public static final int indicator_bg_top = 0x7f02001b;
		public static final int intro_ci = 0x7f02001c;
		public static final int login_ci = 0x7f02001d;
		public static final int logout = 0x7f02001e;
		public static final int main_ci = 0x7f02001f;
		public static final int progress_bg_holo_light = 0x7f020020;
		public static final int progress_horizontal_holo_light = 0x7f020021;
		public static final int progress_horizontal_holo_light_right = 0x7f020022;
		public static final int progress_indeterminate_horizontal_holo = 0x7f020023;
		public static final int progress_primary_holo_light = 0x7f020024;
		public static final int progress_secondary_holo_light = 0x7f020025;
		public static final int progressbar_indeterminate_holo1 = 0x7f020026;
		public static final int progressbar_indeterminate_holo2 = 0x7f020027;
		public static final int progressbar_indeterminate_holo3 = 0x7f020028;
		public static final int progressbar_indeterminate_holo4 = 0x7f020029;
		public static final int progressbar_indeterminate_holo5 = 0x7f02002a;
		public static final int progressbar_indeterminate_holo6 = 0x7f02002b;
		public static final int progressbar_indeterminate_holo7 = 0x7f02002c;
		public static final int progressbar_indeterminate_holo8 = 0x7f02002d;
		public static final int selector_btn_dialog_item = 0x7f02002e;
		public static final int selector_btn_dialog_item_text = 0x7f02002f;
		public static final int selector_btn_gallery_cancel = 0x7f020030;
		public static final int selector_btn_gallery_ok = 0x7f020031;
		public static final int selector_btn_orange_bottom = 0x7f020032;
		public static final int selector_btn_web_close = 0x7f020033;
		public static final int selector_btn_write = 0x7f020034;
		public static final int selector_checkbox_gallery_photo = 0x7f020035;
	}
	public static final class id {
		public static final int action_settings = 0x7f09004a;
		public static final int both = 0x7f090003;
		public static final int btn_cancel_cancel = 0x7f090039;
		public static final int btn_cancel_ok = 0x7f09003a;
		public static final int btn_dialog_pw_modify_cancel = 0x7f090037;
		public static final int btn_dialog_pw_modify_ok = 0x7f090038;
		public static final int btn_gallery_photo_btn_cancel = 0x7f090016;
		public static final int btn_gallery_photo_btn_submit = 0x7f090017;
		public static final int btn_login = 0x7f09001f;
		public static final int btn_photo_camera = 0x7f09002a;
		public static final int btn_photo_gallery = 0x7f09002b;
		public static final int btn_photo_zoom_close = 0x7f090026;
		public static final int btn_pofile_logout_cancel = 0x7f090031;
		public static final int btn_pofile_logout_ok = 0x7f090032;
		public static final int cancel_report = 0x7f09002e;
		public static final int cb_gallery_photo = 0x7f09003f;
		public static final int contentView = 0x7f09000c;
		public static final int dialog_photo_bg = 0x7f090028;
		public static final int disabled = 0x7f090004;
		public static final int et_dialog_before_pw = 0x7f090034;
		public static final int et_dialog_new_pw = 0x7f090035;
		public static final int et_dialog_new_pw_confirm = 0x7f090036;
		public static final int et_id = 0x7f09001c;
		public static final int et_pw = 0x7f09001e;
		public static final int fl_inner = 0x7f090043;
		public static final int fl_inner_for_google_style = 0x7f090040;
		public static final int google = 0x7f090005;
		public static final int gridview = 0x7f090000;
		public static final int gv_gallery_Photo = 0x7f090015;
		public static final int gv_gallery_folder = 0x7f090011;
		public static final int iv_gallery_folder = 0x7f09003b;
		public static final int iv_gallery_photo = 0x7f09003e;
		public static final int iv_id_img = 0x7f09001b;
		public static final int iv_logout = 0x7f090022;
		public static final int iv_pw_img = 0x7f09001d;
		public static final int line_title = 0x7f090023;
		public static final int ll_gallery_photo_btn_area = 0x7f090014;
		public static final int ll_gallery_photo_list = 0x7f090013;
		public static final int ll_intro = 0x7f090018;
		public static final int ll_login = 0x7f09001a;
		public static final int manualOnly = 0x7f090006;
		public static final int pullDownFromTop = 0x7f090007;
		public static final int pullFromEnd = 0x7f090008;
		public static final int pullFromStart = 0x7f090009;
		public static final int pullUpFromBottom = 0x7f09000a;
		public static final int pull_to_refresh_image = 0x7f090044;
		public static final int pull_to_refresh_progress = 0x7f090045;
		public static final int pull_to_refresh_sub_text = 0x7f090042;
		public static final int pull_to_refresh_text = 0x7f090041;
		public static final int pulling_left_progressbar = 0x7f090048;
		public static final int pulling_progress = 0x7f090046;
		public static final int pulling_right_progressbar = 0x7f090049;
		public static final int refreshing_progress = 0x7f090047;
		public static final int report_text = 0x7f09002c;
		public static final int rl_photo_dialog = 0x7f090029;
		public static final int rl_webdetail_title = 0x7f090024;
		public static final int scrollview = 0x7f090002;
		public static final int send_report = 0x7f09002d;
		public static final int signPopupClose = 0x7f09000b;
		public static final int signclear = 0x7f09000d;
		public static final int signconfirm = 0x7f09000e;
		public static final int tv_account = 0x7f090021;
		public static final int tv_detail_title = 0x7f090025;
		public static final int tv_dialog_edt = 0x7f090030;
		public static final int tv_dialog_msg = 0x7f09002f;
		public static final int tv_dialog_pw_modify_id = 0x7f090033;
		public static final int tv_folder_name = 0x7f09003d;
		public static final int tv_folder_photo_size = 0x7f09003c;
		public static final int tv_gallery_folder_title = 0x7f090010;
		public static final int tv_gallery_photo_title = 0x7f090012;
		public static final int tv_intro_state = 0x7f090019;
		public static final int tv_photo_null = 0x7f09000f;
		public static final int tv_title = 0x7f090020;
		public static final int webview = 0x7f090001;
		public static final int wv_detail = 0x7f090027;
	}
	public static final class layout {
		public static final int activity_finger_sign_appraisal = 0x7f030000;
		public static final int activity_gallery_folder = 0x7f030001;
		public static final int activity_gallery_photo = 0x7f030002;
		public static final int activity_intro = 0x7f030003;
		public static final int activity_login = 0x7f030004;
		public static final int activity_main = 0x7f030005;
		public static final int activity_webdetail = 0x7f030006;
		public static final int bug_report_view = 0x7f030007;
		public static final int dialog_logout = 0x7f030008;
		public static final int dialog_password_modify = 0x7f030009;
		public static final int dialog_web_common = 0x7f03000a;
		public static final int gallery_folder_grid_item = 0x7f03000b;
		public static final int gallery_photo_grid_item = 0x7f03000c;
		public static final int pull_to_refresh_header_google_style = 0x7f03000d;
		public static final int pull_to_refresh_header_horizontal = 0x7f03000e;
		public static final int pull_to_refresh_header_vertical = 0x7f03000f;
		public static final int pull_to_refresh_progress_google_style = 0x7f030010;
		public static final int pulling_progress_layout = 0x7f030011;
	}
	public static final class menu {
		public static final int main = 0x7f0b0000;
	}
	public static final class string {
		public static final int account_pw_modify = 0x7f070020;
		public static final int action_settings = 0x7f070001;
		public static final int after_pw = 0x7f070022;
		public static final int app_init = 0x7f07001c;
		public static final int app_name = 0x7f070000;
		public static final int before_pw = 0x7f070021;
		public static final int camera = 0x7f070010;
		public static final int cancel = 0x7f07000a;
		public static final int confirm_pw = 0x7f070023;
		public static final int edit_cancel = 0x7f070014;
		public static final int edit_comit = 0x7f070017;
		public static final int find_gallery = 0x7f07000e;
		public static final int find_img_in_folder = 0x7f07000f;
		public static final int finish = 0x7f07000d;
		public static final int gallery = 0x7f070011;
		public static final int hello_world = 0x7f070002;
		public static final int login_info_check = 0x7f07001f;
		public static final int max_file_attach = 0x7f070016;
		public static final int max_photo_attach = 0x7f07001b;
		public static final int modify_complet = 0x7f070028;
		public static final int network_check = 0x7f07001d;
		public static final int network_check_fail = 0x7f07001e;
		public static final int no = 0x7f07000c;
		public static final int no_photo = 0x7f070018;
		public static final int no_select_photo = 0x7f07001a;
		public static final int oder_cancel = 0x7f070015;
		public static final int ok = 0x7f070009;
		public static final int photo_attach = 0x7f070013;
		public static final int photo_attach_cancel = 0x7f070012;
		public static final int photo_load_fail = 0x7f070019;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070006;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070008;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f070007;
		public static final int pull_to_refresh_pull_label = 0x7f070003;
		public static final int pull_to_refresh_refreshing_label = 0x7f070005;
		public static final int pull_to_refresh_release_label = 0x7f070004;
		public static final int pw_different = 0x7f070024;
		public static final int pw_input_fail = 0x7f070025;
		public static final int pw_input_null = 0x7f070026;
		public static final int server_response_null = 0x7f070027;
		public static final int yes = 0x7f07000b;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}
	public static final class styleable {
		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
				0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
				0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
				0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 34;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 36;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 35;
		public static final int PullToRefresh_ptrFriction = 19;
		public static final int PullToRefresh_ptrGoogleProgressStyle = 15;
		public static final int PullToRefresh_ptrGoogleViewStyle = 14;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHideRefeshableViewWhileRefreshingDuration = 30;
		public static final int PullToRefresh_ptrHideRefeshableViewWhileRefreshingEnabled = 27;
		public static final int PullToRefresh_ptrIndicatorStyle = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 23;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrPullLabel = 16;
		public static final int PullToRefresh_ptrRefeshableViewProgressBarOnCenterHeight = 33;
		public static final int PullToRefresh_ptrRefeshableViewProgressBarOnCenterWidth = 32;
		public static final int PullToRefresh_ptrRefreshLabel = 17;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrReleaseLabel = 18;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 24;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 22;
		public static final int PullToRefresh_ptrSetGoogleViewLayoutSizeToActionbarHeight = 25;
		public static final int PullToRefresh_ptrShowGoogleStyleViewAnimationDuration = 29;
		public static final int PullToRefresh_ptrShowGoogleStyleViewAnimationEnabled = 26;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSmoothScrollDuration = 20;
		public static final int PullToRefresh_ptrSmoothScrollLongDuration = 21;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrViewRefeshableViewProgressBarOnCenterWhileRefreshingDuration = 31;
		public static final int PullToRefresh_ptrViewRefeshableViewProgressBarOnCenterWhileRefreshingEnabled = 28;
	}
	public static final class xml {
		public static final int pulltorefresh = 0x7f050000;
	}
}
