package jp.co.zenledex.lib.GPGS;

public final class R {
	public static final class attr {
		public static int buttonSize=0x7f010003;
		public static int circleCrop=0x7f010002;
		public static int colorScheme=0x7f010004;
		public static int imageAspectRatio=0x7f010001;
		public static int imageAspectRatioAdjust=0x7f010000;
		public static int scopeUris=0x7f010005;
	}
	public static final class color {
		public static int common_google_signin_btn_text_dark=0x7f040010;
		public static int common_google_signin_btn_text_dark_default=0x7f040000;
		public static int common_google_signin_btn_text_dark_disabled=0x7f040001;
		public static int common_google_signin_btn_text_dark_focused=0x7f040002;
		public static int common_google_signin_btn_text_dark_pressed=0x7f040003;
		public static int common_google_signin_btn_text_light=0x7f040011;
		public static int common_google_signin_btn_text_light_default=0x7f040004;
		public static int common_google_signin_btn_text_light_disabled=0x7f040005;
		public static int common_google_signin_btn_text_light_focused=0x7f040006;
		public static int common_google_signin_btn_text_light_pressed=0x7f040007;
		public static int common_plus_signin_btn_text_dark=0x7f040012;
		public static int common_plus_signin_btn_text_dark_default=0x7f040008;
		public static int common_plus_signin_btn_text_dark_disabled=0x7f040009;
		public static int common_plus_signin_btn_text_dark_focused=0x7f04000a;
		public static int common_plus_signin_btn_text_dark_pressed=0x7f04000b;
		public static int common_plus_signin_btn_text_light=0x7f040013;
		public static int common_plus_signin_btn_text_light_default=0x7f04000c;
		public static int common_plus_signin_btn_text_light_disabled=0x7f04000d;
		public static int common_plus_signin_btn_text_light_focused=0x7f04000e;
		public static int common_plus_signin_btn_text_light_pressed=0x7f04000f;
	}
	public static final class drawable {
		public static int common_full_open_on_phone=0x7f020000;
		public static int common_google_signin_btn_icon_dark=0x7f020001;
		public static int common_google_signin_btn_icon_dark_disabled=0x7f020002;
		public static int common_google_signin_btn_icon_dark_focused=0x7f020003;
		public static int common_google_signin_btn_icon_dark_normal=0x7f020004;
		public static int common_google_signin_btn_icon_dark_pressed=0x7f020005;
		public static int common_google_signin_btn_icon_light=0x7f020006;
		public static int common_google_signin_btn_icon_light_disabled=0x7f020007;
		public static int common_google_signin_btn_icon_light_focused=0x7f020008;
		public static int common_google_signin_btn_icon_light_normal=0x7f020009;
		public static int common_google_signin_btn_icon_light_pressed=0x7f02000a;
		public static int common_google_signin_btn_text_dark=0x7f02000b;
		public static int common_google_signin_btn_text_dark_disabled=0x7f02000c;
		public static int common_google_signin_btn_text_dark_focused=0x7f02000d;
		public static int common_google_signin_btn_text_dark_normal=0x7f02000e;
		public static int common_google_signin_btn_text_dark_pressed=0x7f02000f;
		public static int common_google_signin_btn_text_light=0x7f020010;
		public static int common_google_signin_btn_text_light_disabled=0x7f020011;
		public static int common_google_signin_btn_text_light_focused=0x7f020012;
		public static int common_google_signin_btn_text_light_normal=0x7f020013;
		public static int common_google_signin_btn_text_light_pressed=0x7f020014;
		public static int common_ic_googleplayservices=0x7f020015;
		public static int common_plus_signin_btn_icon_dark=0x7f020016;
		public static int common_plus_signin_btn_icon_dark_disabled=0x7f020017;
		public static int common_plus_signin_btn_icon_dark_focused=0x7f020018;
		public static int common_plus_signin_btn_icon_dark_normal=0x7f020019;
		public static int common_plus_signin_btn_icon_dark_pressed=0x7f02001a;
		public static int common_plus_signin_btn_icon_light=0x7f02001b;
		public static int common_plus_signin_btn_icon_light_disabled=0x7f02001c;
		public static int common_plus_signin_btn_icon_light_focused=0x7f02001d;
		public static int common_plus_signin_btn_icon_light_normal=0x7f02001e;
		public static int common_plus_signin_btn_icon_light_pressed=0x7f02001f;
		public static int common_plus_signin_btn_text_dark=0x7f020020;
		public static int common_plus_signin_btn_text_dark_disabled=0x7f020021;
		public static int common_plus_signin_btn_text_dark_focused=0x7f020022;
		public static int common_plus_signin_btn_text_dark_normal=0x7f020023;
		public static int common_plus_signin_btn_text_dark_pressed=0x7f020024;
		public static int common_plus_signin_btn_text_light=0x7f020025;
		public static int common_plus_signin_btn_text_light_disabled=0x7f020026;
		public static int common_plus_signin_btn_text_light_focused=0x7f020027;
		public static int common_plus_signin_btn_text_light_normal=0x7f020028;
		public static int common_plus_signin_btn_text_light_pressed=0x7f020029;
		public static int ic_plusone_medium_off_client=0x7f02002a;
		public static int ic_plusone_small_off_client=0x7f02002b;
		public static int ic_plusone_standard_off_client=0x7f02002c;
		public static int ic_plusone_tall_off_client=0x7f02002d;
	}
	public static final class id {
		public static int adjust_height=0x7f060000;
		public static int adjust_width=0x7f060001;
		public static int auto=0x7f060006;
		public static int dark=0x7f060007;
		public static int icon_only=0x7f060003;
		public static int light=0x7f060008;
		public static int none=0x7f060002;
		public static int standard=0x7f060004;
		public static int wide=0x7f060005;
	}
	public static final class integer {
		public static int google_play_services_version=0x7f050000;
	}
	public static final class string {
		public static int common_google_play_services_enable_button=0x7f030000;
		public static int common_google_play_services_enable_text=0x7f030001;
		public static int common_google_play_services_enable_title=0x7f030002;
		public static int common_google_play_services_install_button=0x7f030003;
		public static int common_google_play_services_install_text_phone=0x7f030004;
		public static int common_google_play_services_install_text_tablet=0x7f030005;
		public static int common_google_play_services_install_title=0x7f030006;
		public static int common_google_play_services_notification_ticker=0x7f030007;
		public static int common_google_play_services_unknown_issue=0x7f030008;
		public static int common_google_play_services_unsupported_text=0x7f030009;
		public static int common_google_play_services_unsupported_title=0x7f03000a;
		public static int common_google_play_services_update_button=0x7f03000b;
		public static int common_google_play_services_update_text=0x7f03000c;
		public static int common_google_play_services_update_title=0x7f03000d;
		public static int common_google_play_services_updating_text=0x7f03000e;
		public static int common_google_play_services_updating_title=0x7f03000f;
		public static int common_google_play_services_wear_update_text=0x7f030010;
		public static int common_open_on_phone=0x7f030011;
		public static int common_signin_button_text=0x7f030012;
		public static int common_signin_button_text_long=0x7f030013;
	}
	public static final class styleable {
		public static final int[] LoadingImageView={
			0x7f010000, 0x7f010001, 0x7f010002
		};
		public static int LoadingImageView_circleCrop=2;
		public static int LoadingImageView_imageAspectRatio=1;
		public static int LoadingImageView_imageAspectRatioAdjust=0;
		public static final int[] SignInButton={
			0x7f010003, 0x7f010004, 0x7f010005
		};
		public static int SignInButton_buttonSize=0;
		public static int SignInButton_colorScheme=1;
		public static int SignInButton_scopeUris=2;
	}
}
