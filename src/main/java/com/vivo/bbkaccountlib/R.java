package com.vivo.bbkaccountlib;

public final class R {
	private R() {
	}

	public static final class layout {
		public static final int oauth_account_title = 2131427396;

		public static final int oauth_authorizelayout = 2131427397;

		public static final int oauth_vivo_common_header_view = 2131427398;

		private layout() {
		}
	}

	public static final class string {
		public static final int authorize = 2131623972;

		public static final int vivo_account_web_ssl_error_content = 2131624069;

		public static final int vivo_account_web_ssl_error_continue = 2131624070;

		public static final int vivo_account_web_ssl_error_exit = 2131624071;

		public static final int vivo_account_web_ssl_error_title = 2131624072;

		public static final int vivo_account_webview_error_hint = 2131624073;

		public static final int vivo_account_webview_refresh = 2131624074;

		private string() {
		}
	}

	public static final class dimen {
		public static final int account_activity_title_size = 2131165259;

		public static final int account_title_line_height = 2131165260;

		public static final int bbkcloud_title_left_botton_marginleftright = 2131165261;

		public static final int bbkwindowTitleButtonTextSize = 2131165262;

		public static final int bbkwindowTitleTextSize = 2131165263;

		public static final int change_pwd_lable_paddingLeft = 2131165264;

		public static final int header_view_left_image_margin_left = 2131165328;

		public static final int header_view_left_image_margin_right = 2131165329;

		public static final int header_view_left_maxwidth = 2131165330;

		public static final int header_view_middle_padding_left = 2131165331;

		public static final int header_view_middle_padding_right = 2131165332;

		public static final int small_title_text_size = 2131165786;

		public static final int titleBarDefaultHeight = 2131165841;

		private dimen() {
		}
	}

	public static final class color {
		public static final int account_title_bg = 2131099675;

		public static final int account_title_line_bg = 2131099676;

		public static final int header_view_middle_title_color = 2131099712;

		public static final int light_title_color = 2131099715;

		public static final int small_title_text_color = 2131099755;

		public static final int text_color_title = 2131099764;

		private color() {
		}
	}

	public static final class drawable {
		public static final int account_activity_background_drawable = 2131230809;

		public static final int account_activity_title_bar = 2131230810;

		public static final int account_webprogress_head = 2131230811;

		public static final int account_webprogress_highlight = 2131230812;

		public static final int account_webprogress_tail = 2131230813;

		public static final int account_webview_connect_fail = 2131230814;

		public static final int back_btn_drawable = 2131230817;

		public static final int back_btn_normal = 2131230818;

		public static final int back_btn_presss = 2131230819;

		private drawable() {
		}
	}

	public static final class id {
		public static final int comm_retry_btn = 2131296329;

		public static final int container = 2131296331;

		public static final int header_view = 2131296400;

		public static final int iv_net_error = 2131296466;

		public static final int layout_error_page = 2131296492;

		public static final int layout_web_content = 2131296501;

		public static final int left_button = 2131296504;

		public static final int left_view = 2131296509;

		public static final int middle_title = 2131296541;

		public static final int middle_view = 2131296542;

		public static final int right_button = 2131296611;

		public static final int right_view = 2131296618;

		public static final int small_title = 2131296725;

		public static final int title = 2131296764;

		public static final int titleLayout = 2131296766;

		public static final int titleLeftBtn = 2131296767;

		public static final int titleLeftBtntextview = 2131296768;

		public static final int titleLeftBtnview = 2131296769;

		public static final int titleRightBtn = 2131296770;

		public static final int titleRightBtntextview = 2131296771;

		public static final int title_bar = 2131296773;

		public static final int title_bottom_line = 2131296774;

		public static final int titlelayout = 2131296777;

		public static final int top_layout = 2131296780;

		public static final int tv_net_error_hint = 2131296841;

		public static final int web_progress = 2131296933;

		public static final int webview_layout = 2131296935;

		private id() {
		}
	}

}
