package com.meldelia.dahanghai.huawei;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 */
public final class R {

	public static final class attr {
	}

	public static final class id {
		public static final int btnCkAccountBack = 0x7f08003c;
		public static final int btnCkAccountConfirm = 0x7f08000b;
		public static final int btnCkAccountLongout = 0x7f080014;
		public static final int btnCkAccountPlayGame = 0x7f080042;
		public static final int btnCkAccountRegister = 0x7f080041;
		public static final int btnCkAccountSendEmail = 0x7f08000a;
		public static final int btn_hide_float = 0x7f080038;
		public static final int btn_left = 0x7f08000c;
		public static final int btn_right = 0x7f08000d;
		public static final int btn_show_float = 0x7f080037;
		public static final int cbCkAccountAgreeTerms = 0x7f080047;
		public static final int cbCkAccountRememberPassword = 0x7f080043;
		public static final int ckpay_game_actually_paid = 0x7f080029;
		public static final int ckpay_game_actually_paid_label = 0x7f080028;
		public static final int ckpay_game_back_game_btn = 0x7f080036;
		public static final int ckpay_game_order_code = 0x7f080033;
		public static final int ckpay_game_pay_ali_line = 0x7f08002d;
		public static final int ckpay_game_pay_ali_rb = 0x7f080021;
		public static final int ckpay_game_pay_btn = 0x7f08002a;
		public static final int ckpay_game_pay_center_rl = 0x7f08001a;
		public static final int ckpay_game_pay_easypay_alipay_rb = 0x7f080026;
		public static final int ckpay_game_pay_easypay_rb = 0x7f080023;
		public static final int ckpay_game_pay_easypay_weixin_rb = 0x7f080025;
		public static final int ckpay_game_pay_iappay_rb = 0x7f080022;
		public static final int ckpay_game_pay_midas_rb = 0x7f08002f;
		public static final int ckpay_game_pay_result_rl = 0x7f08001b;
		public static final int ckpay_game_pay_rg = 0x7f08001e;
		public static final int ckpay_game_pay_wft_wx_line = 0x7f08002c;
		public static final int ckpay_game_pay_wft_wx_rb = 0x7f080020;
		public static final int ckpay_game_pay_wx_line = 0x7f08002b;
		public static final int ckpay_game_pay_wx_rb = 0x7f08001f;
		public static final int ckpay_game_pay_yinlian_line = 0x7f08002e;
		public static final int ckpay_game_pay_yinlian_rb = 0x7f080027;
		public static final int ckpay_game_pay_zx_wft_rb = 0x7f080024;
		public static final int ckpay_game_previous = 0x7f080030;
		public static final int ckpay_game_product_amount = 0x7f08001d;
		public static final int ckpay_game_product_name = 0x7f08001c;
		public static final int ckpay_game_product_name_result = 0x7f080035;
		public static final int ckpay_game_recharge_account = 0x7f080034;
		public static final int dhh_dialog_view = 0x7f080000;
		public static final int dhh_img = 0x7f080001;
		public static final int dhh_tipTextView = 0x7f080002;
		public static final int etCkAccountEmail = 0x7f080008;
		public static final int etCkAccountEmailCode = 0x7f080009;
		public static final int etCkAccountLoginPassword = 0x7f080040;
		public static final int etCkAccountLoginUsername = 0x7f08003e;
		public static final int etCkAccountPassword = 0x7f080018;
		public static final int etCkAccountPasswordNew = 0x7f080017;
		public static final int etCkAccountPasswordOld = 0x7f080016;
		public static final int etCkAccountUser = 0x7f080048;
		public static final int etCkAccountUsername = 0x7f080039;
		public static final int etCkAccountVerCode = 0x7f08003a;
		public static final int fab = 0x7f080019;
		public static final int imageCkAccountBack = 0x7f08000e;
		public static final int imageView = 0x7f080003;
		public static final int ivCkAccountClose = 0x7f08003d;
		public static final int ivCkAccountSelect = 0x7f08003f;
		public static final int ivShowCode = 0x7f08003b;
		public static final int layoutBack = 0x7f080006;
		public static final int layoutCkAccount = 0x7f08000f;
		public static final int layoutCkAccountBack = 0x7f080010;
		public static final int layoutCkKefu = 0x7f080015;
		public static final int ll_menu = 0x7f080049;
		public static final int pj_float_view = 0x7f08004c;
		public static final int pj_float_view_icon_imageView = 0x7f08004d;
		public static final int pj_float_view_icon_notify = 0x7f08004e;
		public static final int progress_horizontal = 0x7f080005;
		public static final int rl_loading = 0x7f08004f;
		public static final int tbCkAccountPassword = 0x7f080046;
		public static final int text = 0x7f080004;
		public static final int tvCkAccountEmail = 0x7f080011;
		public static final int tvCkAccountEmailName = 0x7f080045;
		public static final int tvCkAccountForgetPassword = 0x7f080044;
		public static final int tvCkAccountPassword = 0x7f080013;
		public static final int tvCkAccountPhone = 0x7f080012;
		public static final int tvCkAccountUsername = 0x7f080007;
		public static final int tv_account = 0x7f08004a;
		public static final int tv_ckpay_game_pay_back = 0x7f080032;
		public static final int tv_ckpay_game_pay_service = 0x7f080031;
		public static final int tv_feedback = 0x7f08004b;
		public static final int tx_loading = 0x7f080050;
	}

	public static final class anim {
		public static final int dhh_loading = 0x7f040000;
		public static final int loading = 0x7f040001;
		public static final int pj_loading_anim = 0x7f040002;
	}

	public static final class layout {
		public static final int activity_ck_account_bind_email = 0x7f030002;
		public static final int activity_ck_account_bind_phone = 0x7f030003;
		public static final int activity_ck_account_center = 0x7f030004;
		public static final int activity_ck_account_forget_password = 0x7f030005;
		public static final int activity_ck_account_unbind_email_1 = 0x7f030006;
		public static final int activity_ck_account_unbind_email_2 = 0x7f030007;
		public static final int activity_main = 0x7f030008;
		public static final int ckpay_game_pay_activity = 0x7f030009;
		public static final int ckpay_game_pay_center = 0x7f03000a;
		public static final int ckpay_game_pay_header = 0x7f03000b;
		public static final int ckpay_game_pay_result = 0x7f03000c;
		public static final int content_main = 0x7f03000d;
		public static final int dhh_loading_dialog = 0x7f030000;
		public static final int dialog_ck_account_forget_password = 0x7f03000e;
		public static final int dialog_ck_account_login = 0x7f03000f;
		public static final int dialog_ck_account_modify_password = 0x7f030010;
		public static final int dialog_ck_account_register = 0x7f030011;
		public static final int dialog_ck_account_register_new = 0x7f030012;
		public static final int line_vertical = 0x7f030013;
		public static final int pj_widget_float_view = 0x7f030014;
		public static final int sb_notification = 0x7f030001;
		public static final int view_ck_kefu = 0x7f030015;
		public static final int window_dialog_landscape = 0x7f030016;
		public static final int window_dialog_portrait = 0x7f030017;
		public static final int window_transparent = 0x7f030018;
	}

	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		public static final int ck_account_arrow_down = 0x7f020003;
		public static final int ck_account_arrow_left = 0x7f020004;
		public static final int ck_account_arrow_right = 0x7f020005;
		public static final int ck_account_button_txt_selector = 0x7f020006;
		public static final int ck_account_input = 0x7f020007;
		public static final int ck_account_input_shape = 0x7f020008;
		public static final int ck_account_kefu_close = 0x7f020009;
		public static final int ck_account_kefu_shape = 0x7f02000a;
		public static final int ck_account_kefu_title_shaonian = 0x7f02000b;
		public static final int ck_account_kefu_title_shaoniu = 0x7f02000c;
		public static final int ck_account_kefu_touxiang = 0x7f02000d;
		public static final int ck_account_kefu_weixin_layout_shape = 0x7f02000e;
		public static final int ck_account_kefu_weixin_shape = 0x7f02000f;
		public static final int ck_account_left_bg_selector = 0x7f020010;
		public static final int ck_account_left_btn_bg_selector = 0x7f020011;
		public static final int ck_account_left_no_selected_shape = 0x7f020012;
		public static final int ck_account_left_selected_shape = 0x7f020013;
		public static final int ck_account_login_close = 0x7f020014;
		public static final int ck_account_logo = 0x7f020015;
		public static final int ck_account_nav_back = 0x7f020016;
		public static final int ck_account_right_bg_selector = 0x7f020017;
		public static final int ck_account_right_btn_bg_selector = 0x7f020018;
		public static final int ck_account_right_no_selected_shape = 0x7f020019;
		public static final int ck_account_right_selected_shape = 0x7f02001a;
		public static final int ck_account_toggle_btn = 0x7f02001b;
		public static final int ck_account_toggle_btn_checked = 0x7f02001c;
		public static final int ck_account_toggle_btn_unchecked = 0x7f02001d;
		public static final int ck_account_weixin_gongzhonghao = 0x7f02001e;
		public static final int ckpay_game_btn_click_green_selector = 0x7f02001f;
		public static final int ckpay_game_btn_radio = 0x7f020020;
		public static final int ckpay_game_line = 0x7f020021;
		public static final int ckpay_game_pay_ali_icon = 0x7f020022;
		public static final int ckpay_game_pay_back = 0x7f020023;
		public static final int ckpay_game_pay_failed_icon = 0x7f020024;
		public static final int ckpay_game_pay_prompt_icon = 0x7f020025;
		public static final int ckpay_game_pay_radio_checked = 0x7f020026;
		public static final int ckpay_game_pay_radio_unchecked = 0x7f020027;
		public static final int ckpay_game_pay_service = 0x7f020028;
		public static final int ckpay_game_pay_wave_line = 0x7f020029;
		public static final int ckpay_game_pay_wx_icon = 0x7f02002a;
		public static final int ckpay_game_pay_yinlian_icon = 0x7f02002b;
		public static final int ckpay_game_previous = 0x7f02002c;
		public static final int ckpay_game_wave = 0x7f02002d;
		public static final int dhh_loading_icon = 0x7f020001;
		public static final int ic_launcher = 0x7f020002;
		public static final int loading = 0x7f02002e;
		public static final int pj_anim_background = 0x7f02002f;
		public static final int pj_image_float_left = 0x7f020030;
		public static final int pj_image_float_logo = 0x7f020031;
		public static final int pj_image_float_right = 0x7f020032;
		public static final int pj_menu_account = 0x7f020033;
		public static final int pj_menu_bg = 0x7f020034;
		public static final int pj_menu_fb = 0x7f020035;
		public static final int window_dialog_bg_land = 0x7f020036;
		public static final int window_dialog_bg_port = 0x7f020037;
	}

	public static final class string {
		public static final int action_settings = 0x7f070018;
		public static final int app_name = 0x7f070000;
		public static final int ck_account_back = 0x7f070025;
		public static final int ck_account_confirm = 0x7f070026;
		public static final int ck_account_center_bind_email_hint = 0x7f070032;
		public static final int ck_account_center_bind_emial = 0x7f070030;
		public static final int ck_account_center_bind_phone = 0x7f070035;
		public static final int ck_account_center_bind_phone_code_hint = 0x7f070037;
		public static final int ck_account_center_bind_phone_hint = 0x7f070036;
		public static final int ck_account_center_confirm_password_hint = 0x7f070034;
		public static final int ck_account_center_current_password_hint = 0x7f070033;
		public static final int ck_account_center_modify_password_title = 0x7f07002f;
		public static final int ck_account_center_title = 0x7f07002e;
		public static final int ck_account_center_unbind_emial = 0x7f070031;
		public static final int ck_account_error_2001 = 0x7f070038;
		public static final int ck_account_error_2002 = 0x7f070039;
		public static final int ck_account_error_2003 = 0x7f07003a;
		public static final int ck_account_error_2004 = 0x7f07003b;
		public static final int ck_account_error_2006 = 0x7f07003c;
		public static final int ck_account_error_2008 = 0x7f07003d;
		public static final int ck_account_error_2009 = 0x7f07003e;
		public static final int ck_account_error_2010 = 0x7f07003f;
		public static final int ck_account_error_2016 = 0x7f070040;
		public static final int ck_account_error_2017 = 0x7f070041;
		public static final int ck_account_error_2020 = 0x7f070042;
		public static final int ck_account_forget_password_no_bind_email_hint = 0x7f070029;
		public static final int ck_account_forget_password_title = 0x7f070027;
		public static final int ck_account_forget_password_ver_code_hint = 0x7f070028;
		public static final int ck_account_kefu_title1 = 0x7f070043;
		public static final int ck_account_kefu_title1_content = 0x7f070044;
		public static final int ck_account_kefu_title1_content2 = 0x7f070045;
		public static final int ck_account_kefu_title1_content3 = 0x7f070046;
		public static final int ck_account_kefu_title2 = 0x7f070047;
		public static final int ck_account_kefu_title3 = 0x7f070048;
		public static final int ck_account_login_password_forget = 0x7f07001d;
		public static final int ck_account_login_password_hint = 0x7f07001b;
		public static final int ck_account_login_password_remember = 0x7f07001c;
		public static final int ck_account_login_play_game = 0x7f07001f;
		public static final int ck_account_login_quick_register = 0x7f07001e;
		public static final int ck_account_login_title = 0x7f070019;
		public static final int ck_account_login_username_hint = 0x7f07001a;
		public static final int ck_account_modify_password_email_code_hint = 0x7f07002c;
		public static final int ck_account_modify_password_hint = 0x7f07002b;
		public static final int ck_account_modify_password_phone_code_hint = 0x7f07002d;
		public static final int ck_account_modify_password_title = 0x7f07002a;
		public static final int ck_account_register = 0x7f070024;
		public static final int ck_account_register_agree_terms = 0x7f070023;
		public static final int ck_account_register_hint = 0x7f070021;
		public static final int ck_account_register_title = 0x7f070020;
		public static final int ck_account_register_username_hint = 0x7f070022;
		public static final int ck_doing_tip = 0x7f070017;
		public static final int ol_cancel = 0x7f070004;
		public static final int ol_exitgame = 0x7f070002;
		public static final int ol_ok = 0x7f070003;
		public static final int ol_speech_begin = 0x7f070011;
		public static final int ol_speech_begin_error = 0x7f070012;
		public static final int ol_tishi = 0x7f070001;
		public static final int ol_translate_error = 0x7f070013;
		public static final int ol_weixin_cancel = 0x7f070015;
		public static final int ol_weixin_notinstall = 0x7f070016;
		public static final int ol_weixin_success = 0x7f070014;
		public static final int sb_askupdatefullpkg = 0x7f070010;
		public static final int sb_askupdatesmallpkg = 0x7f07000f;
		public static final int sb_checknet = 0x7f07000d;
		public static final int sb_downloaddone = 0x7f07000e;
		public static final int sb_downloaderror = 0x7f07000c;
		public static final int sb_gotosettings = 0x7f070008;
		public static final int sb_nonetwork = 0x7f070007;
		public static final int sb_pleasewait = 0x7f07000b;
		public static final int sb_touchonceagain = 0x7f070005;
		public static final int sb_updateto = 0x7f07000a;
		public static final int sb_updating = 0x7f070009;
		public static final int sd_notEnoughSpace = 0x7f070006;
	}

	public static final class menu {
		public static final int menu_main = 0x7f0a0000;
	}

	public static final class color {
		public static final int ck_account_left_btn_bg = 0x7f090005;
		public static final int ck_account_login_content_bg = 0x7f090004;
		public static final int ck_account_login_title_bg = 0x7f090003;
		public static final int ck_account_right_btn_bg = 0x7f090006;
		public static final int colorAccent = 0x7f090002;
		public static final int colorPrimary = 0x7f090000;
		public static final int colorPrimaryDark = 0x7f090001;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
		public static final int fab_margin = 0x7f060002;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f050000;
		public static final int AppTheme = 0x7f050001;
		public static final int CKAccountLoginDialogStyle = 0x7f050012;
		public static final int CKPayDialogStyle = 0x7f05000c;
		public static final int CKPayRadioButton = 0x7f05000d;
		public static final int CKPayRadioButtonAlipay = 0x7f05000f;
		public static final int CKPayRadioButtonUPMP = 0x7f050010;
		public static final int CKPayRadioButtonWX = 0x7f05000e;
		public static final int activityTheme = 0x7f050011;
		public static final int ckpay_game_black_text_14 = 0x7f050006;
		public static final int ckpay_game_black_text_16 = 0x7f050007;
		public static final int ckpay_game_black_text_18 = 0x7f050008;
		public static final int ckpay_game_gray_text_16 = 0x7f050009;
		public static final int ckpay_game_green_button = 0x7f05000b;
		public static final int ckpay_game_orange_text_16 = 0x7f05000a;
		public static final int ckpay_game_pay_space_layout = 0x7f050003;
		public static final int ckpay_game_title_color = 0x7f050004;
		public static final int ckpay_game_title_label_color = 0x7f050005;
		public static final int dhh_loading_dialog = 0x7f050002;
	}
}
