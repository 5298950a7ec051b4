package com.fenrobex.user.twy;

public final class R {
	public static final class style {
		public static final int AppBaseTheme=0x7f0c000f;
		public static final int AppTheme=0x7f0c0010;
		public static final int StartAppTheme=0x7f0c0013;
		public static final int btn_left_style=0x7f0c0011;
		public static final int btn_right_style=0x7f0c0012;
		public static final int loading_dialog=0x7f0c0014;
		public static final int loading_dialog1=0x7f0c0015;
		public static final int dialog=0x7f0c0016;
		public static final int popwin_animation=0x7f0c0017;
		public static final int tallerBarStyle=0x7f0c0018;
		public static final int wrap=0x7f0c0019;
		public static final int wrap_match=0x7f0c001a;
		public static final int match_wrap=0x7f0c001b;
		public static final int match=0x7f0c001c;
		public static final int scv_noscrollbar_match=0x7f0c001e;
		public static final int scv_noscrollbar=0x7f0c001d;
		public static final int list_noscrollbar_transparent=0x7f0c001f;
		public static final int NoTitleDialog=0x7f0c0020;
		public static final int CustomTabPageIndicator=0x7f0c0022;
		public static final int CustomTabPageIndicator_Text=0x7f0c0023;
		public static final int StyledIndicators=0x7f0c0021;
		public static final int Theme_PageIndicatorDefaults=0x7f0c002b;
		public static final int Widget=0x7f0c002c;
		public static final int Widget_TabPageIndicator=0x7f0c002d;
		public static final int TextAppearance_TabPageIndicator=0x7f0c002e;
		public static final int Widget_IconPageIndicator=0x7f0c002f;
		public static final int blue_bottom_line_edit_text_style=0x7f0c000e;
		public static final int easy_dialog_style=0x7f0c000c;
		public static final int roomRatingBar=0x7f0c0024;
		public static final int fmlib_rating=0x7f0c0025;
		public static final int Transparent=0x7f0c0026;
		public static final int CustomDialog=0x7f0c002a;
		public static final int PromptDialogStyle=0x7f0c0028;
		public static final int floatDialog=0x7f0c0029;
		public static final int text_darkShadow_capture=0x7f0c0027;
		public static final int sdk_share_dialog=0x7f0c000b;
		public static final int grid_view=0x7f0c000a;
		public static final int transparent_dialog_style=0x7f0c0009;
		public static final int scroll_view=0x7f0c000d;
		public static final int dialog_default_style=0x7f0c0006;
		public static final int easy_dialog_edit_text_style=0x7f0c0008;
		public static final int dialog_title_text_style=0x7f0c0004;
		public static final int dialog_message_text_style=0x7f0c0005;
		public static final int dialog_button_text_style=0x7f0c0007;
		public static final int custom_dialog_message_text_style=0x7f0c0003;
		public static final int horizontal_light_thin_divider=0x7f0c0001;
		public static final int horizontal_deep_thick_divider=0x7f0c0002;
		public static final int list_view=0x7f0c0000;
	}
	public static final class string {
		public static final int wa_name=0x7f0b012a;
		public static final int wifi_connected=0x7f0b012c;
		public static final int wifi_creating_network=0x7f0b012d;
		public static final int wifi_modifying_network=0x7f0b012e;
		public static final int wifi_ssid_missing=0x7f0b012f;
		public static final int wifi_type_incorrect=0x7f0b0130;
		public static final int wifi_connect_failed=0x7f0b0131;
		public static final int wifi_ssid_label=0x7f0b0132;
		public static final int wifi_changing_network=0x7f0b012b;
		public static final int wifi_type_label=0x7f0b0133;
		public static final int update_failed=0x7f0b0061;
		public static final int without_content=0x7f0b0014;
		public static final int trans_voice_failed=0x7f0b002f;
		public static final int timer_default=0x7f0b003b;
		public static final int toolbar_mutli_new_msg_tips=0x7f0b014b;
		public static final int toolbar_new_msg_coming_ticker_text=0x7f0b014c;
		public static final int toolbar_new_msg_general_tips=0x7f0b014d;
		public static final int toolbar_add_buddy_request_tips=0x7f0b014e;
		public static final int toolbar_add_buddy_verify_tips=0x7f0b014f;
		public static final int toolbar_new_notification_general_tips=0x7f0b0150;
		public static final int team_transfer_without_member=0x7f0b007c;
		public static final int team_transfer_success=0x7f0b007f;
		public static final int team_transfer_failed=0x7f0b0080;
		public static final int transfer_team=0x7f0b0088;
		public static final int team_settings_name=0x7f0b0091;
		public static final int team_settings_set_name=0x7f0b0098;
		public static final int unsupport_title=0x7f0b0033;
		public static final int unsupport_desc=0x7f0b0034;
		public static final int video_play=0x7f0b0045;
		public static final int video_record=0x7f0b0046;
		public static final int video_record_symbol=0x7f0b0047;
		public static final int video_record_begin=0x7f0b0048;
		public static final int video_exception=0x7f0b004f;
		public static final int video_record_short=0x7f0b0052;
		public static final int title_about=0x7f0b0129;
		public static final int update_success=0x7f0b0060;
		public static final int unknow_size=0x7f0b00a9;
		public static final int waitfor_image_local=0x7f0b00ad;
		public static final int zxing_url=0x7f0b0134;
		public static final int title_activity_add_buddy=0x7f0b0158;
		public static final int weight=0x7f0b0172;
		public static final int week1=0x7f0b0174;
		public static final int week2=0x7f0b0175;
		public static final int week3=0x7f0b0176;
		public static final int week4=0x7f0b0177;
		public static final int week5=0x7f0b0178;
		public static final int week6=0x7f0b0179;
		public static final int week7=0x7f0b017a;
		public static final int title_activity_medicine=0x7f0b01cf;
		public static final int time_format_10=0x7f0b0389;
		public static final int time_format_16=0x7f0b038a;
		public static final int time_format_19=0x7f0b038b;
		public static final int timer_format=0x7f0b038c;
		public static final int timer_format1=0x7f0b038d;
		public static final int title_activity_sport=0x7f0b01e4;
		public static final int title_activity_sport_record=0x7f0b01e5;
		public static final int title_activity_sport_setting=0x7f0b01e6;
		
		
		public static final int update_now=0x7f0b0354;
		public static final int update_title=0x7f0b0355;
		public static final int update_download_failed=0x7f0b0356;
		
		public static final int voice_downloading=0x7f0b03a0;
		public static final int voice_download_error=0x7f0b03a1;
		public static final int voice_cancel_recording=0x7f0b03a2;
		
		public static final int wx_login_cancel=0x7f0b03a3;
		public static final int wx_login_deny=0x7f0b03a4;
		public static final int wx_login_fail=0x7f0b03a5;
		public static final int wx_install_first=0x7f0b03aa;
		
		public static final int zsxn_service_title=0x7f0b03c3;
		public static final int zsxn_service=0x7f0b03c4;
		public static final int zsxn_service_term=0x7f0b03c5;
		
		public static final int voice_to_text=0x7f0b0024;
	}
	
	public static final class xml {
		public static final int device_filter=0x7f050000;
	}
	public static final class styleable {
		
		public static final int FlowLayout_android_orientation = 1;
		public static final int FlowLayout_layoutDirection = 2;
		

		public static final int LinePageIndicator_centered_=1;
		public static final int LinePageIndicator_selectedColor_=2;
		public static final int LinePageIndicator_strokeWidth_=3;
		public static final int LinePageIndicator_unselectedColor_=4;
		
		public static final int FlowLayout_android_gravity = 0;
		public static final int FlowLayout_weightDefault = 4;
		public static final int FlowLayout_debugDraw = 3;
		public static final int[] FlowLayout = {
			android.R.attr.gravity,
			android.R.attr.orientation,
			0x7f010044,
			0x7f010045,
			0x7f010046
		};
		public static final int FlowLayout_LayoutParams_android_layout_gravity = 0;
		public static final int FlowLayout_LayoutParams_layout_newLine = 1;
		public static final int FlowLayout_LayoutParams_layout_weight = 2;
		public static final int[] FlowLayout_LayoutParams = {
			android.R.attr.layout_gravity,
			0x7f010047,
			0x7f010048
		};
		
		
		public static final int RoundProgressBar_bitmap=13;
	    public static final int RoundProgressBar_roundColor=0;
	    public static final int RoundProgressBar_roundProgressColor = 1;
	    public static final int RoundProgressBar_roundWidth=2;
	    public static final int RoundProgressBar_roundProgressWidth = 3;
	    public static final int RoundProgressBar_textColor=4;
	    public static final int RoundProgressBar_textSize=5;
	    public static final int RoundProgressBar_max=7;
	    public static final int RoundProgressBar_rpb_style=8;
	    public static final int RoundProgressBar_showTextOrProgress=9;
	    public static final int RoundProgressBar_state=10;
	    public static final int RoundProgressBar_startAngle=11;
	    public static final int RoundProgressBar_goal=12;
	    public static final int RoundProgressBar_distance=6;
	    public static final int RoundProgressBar_rpb_bottom=14;
	    public static final int RoundProgressBar_rpb_title=15;
	    public static final int RoundProgressBar_rpb_titleColor=16;
	    public static final int RoundProgressBar_rpb_bottomColor=17;
	    public static final int RoundProgressBar_rpb_bottomtextSize=18;
	    public static final int RoundProgressBar_rpb_bitmaporcircle = 19;
	    public static final int RoundProgressBar_showGoal = 20;
	    public static final int[] RoundProgressBar = {
	            0x7f010019,
	            0x7f01001a,
	            0x7f01001b,
	            0x7f01001c,
	            0x7f01001d,
	            0x7f01001e,
	            0x7f01001f,
	            0x7f010020,
	            0x7f010021,
	            0x7f010022,
	            0x7f010023,
	            0x7f010024,
	            0x7f010025,
	            0x7f010026,
	            0x7f010027,
	            0x7f010028,
	            0x7f010029,
	            0x7f01002a,
	            0x7f01002b,
	            0x7f01002c,
	            0x7f01002d
	        };
		
		
		public static final int CirclePageIndicator_android_orientation = 0;
	    public static final int CirclePageIndicator_android_background = 1;
	    public static final int CirclePageIndicator_centered_ = 2;
	    public static final int CirclePageIndicator_strokeWidth_ = 3;
	    public static final int CirclePageIndicator_fillColor = 4;
	    public static final int CirclePageIndicator_pageColor = 5;
	    public static final int CirclePageIndicator_radius_ = 6;
	    public static final int CirclePageIndicator_snap = 7;
	    public static final int CirclePageIndicator_strokeColor = 8;
	    public static final int[] CirclePageIndicator = {
	        android.R.attr.orientation,
	        android.R.attr.background,
	        0x7f01004f,
	        0x7f010051,
	        0x7f010053,
	        0x7f010054,
	        0x7f010055,
	        0x7f010056,
	        0x7f010057
	    };
	    
	    public static final int TitlePageIndicator_clipPadding = 4;
	    public static final int TitlePageIndicator_android_textColor = 1;
	    public static final int TitlePageIndicator_titlePadding = 13;
	    public static final int TitlePageIndicator_footerColor = 5;
	    public static final int TitlePageIndicator_linePosition = 11;
	    public static final int TitlePageIndicator_android_textSize = 0;
	    public static final int TitlePageIndicator_footerLineHeight = 6;
	    public static final int TitlePageIndicator_android_background = 2;
	    public static final int TitlePageIndicator_footerIndicatorHeight = 8;
	    public static final int TitlePageIndicator_footerIndicatorStyle = 7;
	    public static final int TitlePageIndicator_selectedColor_ = 3;
	    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
	    public static final int TitlePageIndicator_topPadding = 14;
	    public static final int TitlePageIndicator_footerPadding = 10;
	    public static final int TitlePageIndicator_selectedBold = 12;
	    public static final int[] TitlePageIndicator = {android.R.attr.textSize,
	        android.R.attr.textColor,
	        android.R.attr.background,
	        0x7f010050,
	        0x7f01005c,
	        0x7f01005d,
	        0x7f01005e,
	        0x7f01005f,
	        0x7f010060,
	        0x7f010061,
	        0x7f010062,
	        0x7f010063,
	        0x7f010064,
	        0x7f010065,
	        0x7f010066
	    };
	    
	    public static final int LinePageIndicator_android_background = 0;
	    public static final int LinePageIndicator_lineWidth = 5;
	    public static final int LinePageIndicator_gapWidth = 6;
	    public static final int[] LinePageIndicator = {android.R.attr.background,
	        0x7f01004f,
	        0x7f010050,
	        0x7f010051,
	        0x7f010052,
	        0x7f01005a,
	        0x7f01005b
	    };
	    
	    public static final int UnderlinePageIndicator_android_background = 0;
	    public static final int UnderlinePageIndicator_selectedColor_ = 1;
	    public static final int UnderlinePageIndicator_fadeDelay = 3;
	    public static final int UnderlinePageIndicator_fadeLength = 4;
	    public static final int UnderlinePageIndicator_fades = 2;
	    public static final int[] UnderlinePageIndicator = {android.R.attr.background,
	        0x7f010050,
	        0x7f010067,
	        0x7f010068,
	        0x7f010069
	    };
	    
	    public static final int[] ViewfinderView = {};
	    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
	    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
	    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
	    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
	    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	    public static final int[] ViewPagerIndicator = {
	        0x7f010049,
	        0x7f01004a,
	        0x7f01004b,
	        0x7f01004c,
	        0x7f01004d,
	        0x7f01004e
	    };
	    public static final int PullToRefresh_ptrHeaderBackground = 1;
	    public static final int PullToRefresh_ptrHeaderTextColor = 4;
	    public static final int PullToRefresh_ptrHeaderSubTextColor = 5;
	    public static final int PullToRefresh_ptrMode = 8;
	    public static final int PullToRefresh_ptrShowIndicator = 9;
	    public static final int PullToRefresh_ptrDrawable = 10;
	    public static final int PullToRefresh_ptrDrawableStart = 11;
	    public static final int PullToRefresh_ptrDrawableEnd = 12;
	    public static final int PullToRefresh_ptrOverScroll = 13;
	    public static final int PullToRefresh_ptrHeaderTextAppearance = 6;
	    public static final int PullToRefresh_ptrHeaderSubTextAppearance = 7;
	    public static final int PullToRefresh_ptrAnimationStyle = 14;
	    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 15;
	    public static final int PullToRefresh_ptrListViewExtrasEnabled = 16;
	    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 17;
	    public static final int PullToRefresh_ptrAdapterViewBackground = 18;
	    public static final int PullToRefresh_ptrDrawableTop = 19;
	    public static final int PullToRefresh_ptrDrawableBottom = 20;
	    
	    public static final int PullToRefresh_ptrHeaderBackgroundEnd = 3;
	    public static final int PullToRefresh_ptrHeaderBackground_twy = 22;
	    public static final int PullToRefresh_ptrHeaderTextColor_twy = 23;
	    public static final int PullToRefresh_ptrHeaderSubTextColor_twy = 24;
	    public static final int PullToRefresh_ptrMode_twy = 25;
	    public static final int PullToRefresh_ptrShowIndicator_twy = 26;
	    public static final int PullToRefresh_ptrDrawable_twy = 27;
	    public static final int PullToRefresh_ptrDrawableStart_twy = 28;
	    public static final int PullToRefresh_ptrDrawableEnd_twy = 29;
	    public static final int PullToRefresh_ptrOverScroll_twy = 30;
	    public static final int PullToRefresh_ptrHeaderTextAppearance_twy = 31;
	    public static final int PullToRefresh_ptrSubHeaderTextAppearance_twy = 32;
	    public static final int PullToRefresh_ptrAnimationStyle_twy = 33;
	    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled_twy = 34;
	    public static final int PullToRefresh_ptrListViewExtrasEnabled_twy = 35;
	    public static final int PullToRefresh_ptrRotateDrawableWhilePulling_twy = 36;
	    public static final int PullToRefresh_ptrAdapterViewBackground_twy = 37;
	    
	    public static final int PullToRefresh_ptrRefreshableViewBackground_twy = 21;
	    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
	    
	    public static final int PullToRefresh_ptrHeaderBackgroundStart = 2;

	    public static final int PullToRefresh_ptrDrawableTop_twy = 38;

	    public static final int PullToRefresh_ptrDrawableBottom_twy = 39;
	    
	    public static final int[] PullToRefresh = {
	        0x7f010004,
	        0x7f010005,
	        0x7f010006,
	        0x7f010007,
	        0x7f010008,
	        0x7f010009,
	        0x7f01000a,
	        0x7f01000b,
	        0x7f01000c,
	        0x7f01000d,
	        0x7f01000e,
	        0x7f01000f,
	        0x7f010010,
	        0x7f010011,
	        0x7f010012,
	        0x7f010013,
	        0x7f010014,
	        0x7f010015,
	        0x7f010016,
	        0x7f010017,
	        0x7f010018,
	        0x7f010031,
	        0x7f010032,
	        0x7f010033,
	        0x7f010034,
	        0x7f010035,
	        0x7f010036,
	        0x7f010037,
	        0x7f010038,
	        0x7f010039,
	        0x7f01003a,
	        0x7f01003b,
	        0x7f01003c,
	        0x7f01003d,
	        0x7f01003e,
	        0x7f01003f,
	        0x7f010040,
	        0x7f010041,
	        0x7f010042,
	        0x7f010043
	    };
	    
	    public static final int CircleImageView_civ_border_width = 0;
	    public static final int CircleImageView_civ_border_color = 1;
	    public static final int CircleImageView_civ_border_overlay = 2;
	    public static final int CircleImageView_civ_fill_color = 3;
	    public static final int CircleImageView_border_width = 4;
	    public static final int CircleImageView_border_color = 5;
	    public static final int CircleImageView_border_overlay = 6;
	    public static final int[] CircleImageView = {
	        0x7f010000,
	        0x7f010001,
	        0x7f010002,
	        0x7f010003,
	        0x7f01002e,
	        0x7f01002f,
	        0x7f010030
	    };
	    
	}
}
