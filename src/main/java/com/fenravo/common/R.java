package com.fenravo.common;

public final class R {
    public static final class anim {
        public static final int common_full_fade_in_01=0x7f04000d;
        public static final int common_full_fade_in_02=0x7f04000e;
        public static final int common_full_fade_out_01=0x7f04000f;
        public static final int common_full_fade_out_02=0x7f040010;
        public static final int common_full_hide_scale=0x7f040011;
        public static final int common_full_show_scale=0x7f040012;
        public static final int common_push_left_in=0x7f040013;
        public static final int common_push_left_out=0x7f040014;
        public static final int common_push_right_in=0x7f040015;
        public static final int common_push_right_out=0x7f040016;
        public static final int common_slide_fade_in_from_bottom=0x7f040017;
        public static final int common_slide_fade_in_from_top=0x7f040018;
        public static final int common_slide_fade_out_to_bottom=0x7f040019;
        public static final int common_slide_fade_out_to_top=0x7f04001a;
        public static final int common_slide_in_from_bottom=0x7f04001b;
        public static final int common_slide_in_from_top=0x7f04001c;
        public static final int common_slide_out_to_bottom=0x7f04001d;
        public static final int common_slide_out_to_top=0x7f04001e;
    }
    public static final class attr {
        public static final int animationStyle=0x7f0100f2;
        public static final int behindOffset=0x7f0100d5;
        public static final int behindScrollScale=0x7f0100d7;
        public static final int behindWidth=0x7f0100d6;
        public static final int drawableLoad=0x7f0100ed;
        public static final int drawableProgress=0x7f0100ee;
        public static final int drawablePull=0x7f0100ec;
        public static final int fadeDegree=0x7f0100dd;
        public static final int fadeEnabled=0x7f0100dc;
        public static final int hasNavigator=0x7f0100c8;
        public static final int hasScroller=0x7f0100c7;
        public static final int headerBackground=0x7f0100e1;
        public static final int headerLoadingText=0x7f0100e4;
        public static final int headerPaddingBottom=0x7f0100e6;
        public static final int headerPaddingLeft=0x7f0100e7;
        public static final int headerPaddingRight=0x7f0100e8;
        public static final int headerPaddingTop=0x7f0100e5;
        public static final int headerSubText=0x7f0100e3;
        public static final int headerSubTextColor=0x7f0100ea;
        public static final int headerText=0x7f0100e2;
        public static final int headerTextAppearance=0x7f0100f0;
        public static final int headerTextColor=0x7f0100e9;
        public static final int itemScrollVisible=0x7f0100d0;
        public static final int itemSpacing=0x7f0100d1;
        public static final int maxItem=0x7f0100cf;
        public static final int mode=0x7f0100d2;
        public static final int normalColor=0x7f0100ca;
        public static final int normalLineColor=0x7f0100cb;
        public static final int overScroll=0x7f0100ef;
        public static final int radius=0x7f0100cd;
        public static final int refreshMode=0x7f0100eb;
        public static final int refreshableViewBackground=0x7f0100e0;
        public static final int rotate=0x7f0100ce;
        public static final int rotateDrawableWhilePulling=0x7f0100f4;
        public static final int scrollingWhileRefreshingEnabled=0x7f0100f3;
        public static final int selectColor=0x7f0100c9;
        public static final int selectorDrawable=0x7f0100df;
        public static final int selectorEnabled=0x7f0100de;
        public static final int shadowDrawable=0x7f0100da;
        public static final int shadowWidth=0x7f0100db;
        public static final int spacing=0x7f0100cc;
        public static final int subHeaderTextAppearance=0x7f0100f1;
        public static final int touchModeAbove=0x7f0100d8;
        public static final int touchModeBehind=0x7f0100d9;
        public static final int viewAbove=0x7f0100d3;
        public static final int viewBehind=0x7f0100d4;
    }
    public static final class color {
        /** 범용 컬러
         */
        public static final int black=0x7f070035;
        public static final int gray=0x7f070037;
        public static final int transparent=0x7f070033;
        public static final int week_transparent=0x7f070034;
        public static final int white=0x7f070036;
    }
    public static final class dimen {
        public static final int banner_height=0x7f080042;
        /** CommonViewIndicator
         */
        public static final int indicator_corner_radius=0x7f080046;
        public static final int indicator_internal_padding=0x7f080047;
        public static final int indicator_right_padding=0x7f080045;
        public static final int shadow_width=0x7f080044;
        public static final int slidingmenu_offset=0x7f080043;
        public static final int header_footer_left_right_padding=0x7f080048;
        public static final int header_footer_top_bottom_padding=0x7f080049;
    }
    public static final class drawable {
        public static final int common_pull_to_refresh_indicator_bg_bottom=0x7f020095;
        public static final int common_pull_to_refresh_indicator_bg_top=0x7f020096;
        /** SlidingMenu Shadow
         */
        public static final int common_shadow_left=0x7f020098;
        public static final int common_shadow_right=0x7f020099;
        public static final int common_slide_menu_shadow=0x7f02009a;
        public static final int common_slide_menu_shadowright=0x7f02009b;
        public static final int common_stub_image=0x7f02009c;
        public static final int default_ptr_flip=0x7f02009d;
        public static final int default_ptr_rotate=0x7f02009e;
        public static final int ic_launcher=0x7f0200ce;
        public static final int icon_arrow_left=0x7f0200d0;
        public static final int icon_arrow_right=0x7f0200d1;
        public static final int indicator_arrow=0x7f0200fb;
        public static final int pubtrans_ic_mylocation_off=0x7f020177;
        public static final int pubtrans_ic_mylocation_on=0x7f020178;
    }
    public static final class id {
        public static final int admin_edit=0x7f0a00a4;
        public static final int admin_mode=0x7f0a00a3;
        public static final int asymmetry=0x7f0a000a;
        public static final int asymmetry_grid_content=0x7f0a00a8;
        public static final int asymmetry_grid_view=0x7f0a00a9;
        public static final int asymmetry_scroll_view=0x7f0a00a7;
        /** BannerView ID
         */
        public static final int banner_ViewFilpper=0x7f0a00ab;
        public static final int banner_container=0x7f0a00aa;
        public static final int banner_imgLeft=0x7f0a00ac;
        public static final int banner_imgRight=0x7f0a00ad;
        public static final int both=0x7f0a002b;
        public static final int btn_admin_cancel=0x7f0a00a6;
        public static final int btn_admin_ok=0x7f0a00a5;
        public static final int btn_log_clear=0x7f0a00b7;
        public static final int btn_log_item_touch=0x7f0a00b5;
        public static final int btn_log_transfer=0x7f0a00b6;
        public static final int disabled=0x7f0a002c;
        public static final int flip=0x7f0a0030;
        public static final int fl_inner=0x7f0a00b8;
        public static final int fullscreen=0x7f0a0029;
        public static final int left=0x7f0a0027;
        public static final int left_rotate=0x7f0a0025;
        public static final int location_alert_check=0x7f0a00b0;
        public static final int log_list=0x7f0a00b2;
        public static final int log_msg=0x7f0a00b4;
        public static final int log_tag=0x7f0a00b3;
        public static final int log_title=0x7f0a00b1;
        public static final int mainbanner_btnEventBanner=0x7f0a00af;
        public static final int mainbanner_progress=0x7f0a00ae;
        public static final int manualOnly=0x7f0a002d;
        public static final int margin=0x7f0a002a;
        public static final int pullFromEnd=0x7f0a002e;
        public static final int pullFromStart=0x7f0a002f;
        /** Common Pull to Refresh ID
         */
        public static final int pull_to_refresh_express=0x7f0a00b9;
        public static final int pull_to_refresh_image=0x7f0a00ba;
        public static final int pull_to_refresh_msg=0x7f0a00bc;
        public static final int pull_to_refresh_progress=0x7f0a00bb;
        public static final int pull_to_refresh_sub_text=0x7f0a00be;
        public static final int pull_to_refresh_text=0x7f0a00bd;
        public static final int right=0x7f0a0028;
        public static final int right_rotate=0x7f0a0026;
        public static final int rotate=0x7f0a0031;
        public static final int selected_view=0x7f0a0009;
        /** Common Slide Menu Main
         */
        public static final int slidingmenumain=0x7f0a00bf;
    }
    public static final class layout {
        /** Common Admin Dialog
         */
        public static final int common_admin_dialog=0x7f030024;
        /** Common Asymmetry
         */
        public static final int common_asymmetry=0x7f030025;
        /** BannerView Layout
         */
        public static final int common_banner=0x7f030026;
        public static final int common_banner_item=0x7f030027;
        public static final int common_error=0x7f030028;
        /** Location alert
         */
        public static final int common_location_alert=0x7f030029;
        public static final int common_log_table=0x7f03002a;
        public static final int common_log_table_item=0x7f03002b;
        public static final int common_log_table_top=0x7f03002c;
        public static final int common_main=0x7f03002d;
        /** Pull to Refresh Header
         */
        public static final int common_pull_to_refresh_header=0x7f03002e;
        /** Slide Menu
         */
        public static final int common_slide_menu=0x7f03002f;
    }
    public static final class string {
        public static final int admin_debug_mode=0x7f050042;
        public static final int admin_debug_mode_msg=0x7f050040;
        public static final int admin_normal_mode=0x7f050043;
        public static final int admin_normal_mode_msg=0x7f050041;
        public static final int admin_password_wrong_msg=0x7f05003e;
        public static final int admin_title=0x7f05003f;
        public static final int app_error_message=0x7f050054;
        public static final int app_error_title=0x7f050053;
        public static final int debug_alert=0x7f05003a;
        /** 설정 관련 텍스트
         */
        public static final int key_google_analytics=0x7f050014;
        public static final int key_logger=0x7f050013;
        public static final int location_access_alert=0x7f050036;
        public static final int location_access_detail_error=0x7f050048;
        public static final int location_access_error=0x7f050047;
        public static final int location_connect_setting_alert=0x7f050037;
        public static final int location_gps_setting_alert=0x7f050038;
        public static final int log_clear=0x7f050046;
        public static final int log_close=0x7f050045;
        public static final int log_title=0x7f050044;
        public static final int logger_table_touch_01=0x7f05004f;
        public static final int logger_table_touch_02=0x7f050050;
        public static final int logger_table_touch_03=0x7f050051;
        public static final int logger_table_touch_04=0x7f050052;
        public static final int login_check=0x7f050035;
        public static final int need_gps_message=0x7f050057;
        public static final int network_access_error=0x7f05003c;
        public static final int network_connect_error=0x7f05003b;
        public static final int network_data_error=0x7f05003d;
        public static final int pull_to_refresh_pull_label=0x7f05004c;
        public static final int pull_to_refresh_refreshing_label=0x7f05004e;
        public static final int pull_to_refresh_release_label=0x7f05004d;
        public static final int search_error_msg=0x7f050039;
        public static final int service_check_detail=0x7f050056;
        public static final int service_check_title=0x7f050055;
        public static final int str_alert=0x7f050016;
        public static final int str_alert_once_check=0x7f050026;
        public static final int str_call_error=0x7f05002d;
        public static final int str_cancel=0x7f050018;
        public static final int str_close=0x7f05001d;
        public static final int str_commect_fail=0x7f050025;
        public static final int str_commect_success=0x7f050024;
        public static final int str_database_init_error=0x7f05002b;
        public static final int str_delete=0x7f050019;
        public static final int str_error=0x7f05001c;
        public static final int str_finish_01=0x7f050020;
        public static final int str_finish_02=0x7f050021;
        public static final int str_loading_01=0x7f050027;
        public static final int str_location_access_msg=0x7f05002f;
        public static final int str_location_access_permit=0x7f050030;
        public static final int str_location_access_reject=0x7f050031;
        /** 위치정보 설정 관련
         */
        public static final int str_location_error_msg=0x7f05002e;
        public static final int str_login_01=0x7f050032;
        public static final int str_logout_01=0x7f050033;
        public static final int str_logout_02=0x7f050034;
        public static final int str_no=0x7f05001f;
        public static final int str_ok=0x7f050015;
        public static final int str_rerunning=0x7f05001b;
        public static final int str_retry=0x7f05001a;
        public static final int str_sdcard_save_error=0x7f05002a;
        public static final int str_sdcard_storage_error=0x7f050029;
        public static final int str_setting_01=0x7f050022;
        public static final int str_setting_02=0x7f050023;
        public static final int str_submit=0x7f050017;
        public static final int str_unkown_error=0x7f05002c;
        public static final int str_version_update=0x7f050028;
        public static final int str_yes=0x7f05001e;
        /** Update
         */
        public static final int update_alert_choose=0x7f05004a;
        public static final int update_alert_force=0x7f050049;
        public static final int version_check=0x7f05004b;
    }
    public static final class style {
        /** Application theme.
         */
        public static final int AppBaseTheme=0x7f0b011b;
        public static final int AppTheme=0x7f0b011c;
    }
    public static final class styleable {
        /** Attributes that can be used with a AsymmetryContentView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AsymmetryContentView_itemScrollVisible com.fenravo.common:itemScrollVisible}</code></td><td></td></tr>
           <tr><td><code>{@link #AsymmetryContentView_itemSpacing com.fenravo.common:itemSpacing}</code></td><td></td></tr>
           </table>
           @see #AsymmetryContentView_itemScrollVisible
           @see #AsymmetryContentView_itemSpacing
         */
        public static final int[] AsymmetryContentView = {
            0x7f0100d0, 0x7f0100d1
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#itemScrollVisible}
          attribute's value can be found in the {@link #AsymmetryContentView} array.
          @attr name com.fenravo.common:itemScrollVisible
        */
        public static final int AsymmetryContentView_itemScrollVisible = 0;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#itemSpacing}
          attribute's value can be found in the {@link #AsymmetryContentView} array.
          @attr name com.fenravo.common:itemSpacing
        */
        public static final int AsymmetryContentView_itemSpacing = 1;
        /** Attributes that can be used with a CommonBannerView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CommonBannerView_hasNavigator com.fenravo.common:hasNavigator}</code></td><td></td></tr>
           </table>
           @see #CommonBannerView_hasNavigator
         */
        public static final int[] CommonBannerView = {
            0x7f0100c8
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#hasNavigator}
          attribute's value can be found in the {@link #CommonBannerView} array.
          @attr name com.fenravo.common:hasNavigator
        */
        public static final int CommonBannerView_hasNavigator = 0;
        /** Attributes that can be used with a CommonContentWebView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CommonContentWebView_hasScroller com.fenravo.common:hasScroller}</code></td><td></td></tr>
           </table>
           @see #CommonContentWebView_hasScroller
         */
        public static final int[] CommonContentWebView = {
            0x7f0100c7
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#hasScroller}
          attribute's value can be found in the {@link #CommonContentWebView} array.
          @attr name com.fenravo.common:hasScroller
        */
        public static final int CommonContentWebView_hasScroller = 0;
        /** Attributes that can be used with a CommonHorizontalScrollView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CommonHorizontalScrollView_maxItem com.fenravo.common:maxItem}</code></td><td></td></tr>
           </table>
           @see #CommonHorizontalScrollView_maxItem
         */
        public static final int[] CommonHorizontalScrollView = {
            0x7f0100cf
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#maxItem}
          attribute's value can be found in the {@link #CommonHorizontalScrollView} array.
          @attr name com.fenravo.common:maxItem
        */
        public static final int CommonHorizontalScrollView_maxItem = 0;
        /** Attributes that can be used with a CommonVerticalTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CommonVerticalTextView_rotate com.fenravo.common:rotate}</code></td><td></td></tr>
           </table>
           @see #CommonVerticalTextView_rotate
         */
        public static final int[] CommonVerticalTextView = {
            0x7f0100ce
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#rotate}
          attribute's value can be found in the {@link #CommonVerticalTextView} array.
          @attr name com.fenravo.common:rotate
        */
        public static final int CommonVerticalTextView_rotate = 0;
        /** Attributes that can be used with a CommonViewIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CommonViewIndicator_normalColor com.fenravo.common:normalColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CommonViewIndicator_normalLineColor com.fenravo.common:normalLineColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CommonViewIndicator_radius com.fenravo.common:radius}</code></td><td></td></tr>
           <tr><td><code>{@link #CommonViewIndicator_selectColor com.fenravo.common:selectColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CommonViewIndicator_spacing com.fenravo.common:spacing}</code></td><td></td></tr>
           </table>
           @see #CommonViewIndicator_normalColor
           @see #CommonViewIndicator_normalLineColor
           @see #CommonViewIndicator_radius
           @see #CommonViewIndicator_selectColor
           @see #CommonViewIndicator_spacing
         */
        public static final int[] CommonViewIndicator = {
            0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#normalColor}
          attribute's value can be found in the {@link #CommonViewIndicator} array.
          @attr name com.fenravo.common:normalColor
        */
        public static final int CommonViewIndicator_normalColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#normalLineColor}
          attribute's value can be found in the {@link #CommonViewIndicator} array.
          @attr name com.fenravo.common:normalLineColor
        */
        public static final int CommonViewIndicator_normalLineColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#radius}
          attribute's value can be found in the {@link #CommonViewIndicator} array.
          @attr name com.fenravo.common:radius
        */
        public static final int CommonViewIndicator_radius = 4;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#selectColor}
          attribute's value can be found in the {@link #CommonViewIndicator} array.
          @attr name com.fenravo.common:selectColor
        */
        public static final int CommonViewIndicator_selectColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#spacing}
          attribute's value can be found in the {@link #CommonViewIndicator} array.
          @attr name com.fenravo.common:spacing
        */
        public static final int CommonViewIndicator_spacing = 3;
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_animationStyle com.fenravo.common:animationStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_drawableLoad com.fenravo.common:drawableLoad}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_drawableProgress com.fenravo.common:drawableProgress}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_drawablePull com.fenravo.common:drawablePull}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerBackground com.fenravo.common:headerBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerLoadingText com.fenravo.common:headerLoadingText}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerPaddingBottom com.fenravo.common:headerPaddingBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerPaddingLeft com.fenravo.common:headerPaddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerPaddingRight com.fenravo.common:headerPaddingRight}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerPaddingTop com.fenravo.common:headerPaddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerSubText com.fenravo.common:headerSubText}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerSubTextColor com.fenravo.common:headerSubTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerText com.fenravo.common:headerText}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerTextAppearance com.fenravo.common:headerTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerTextColor com.fenravo.common:headerTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_overScroll com.fenravo.common:overScroll}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_refreshMode com.fenravo.common:refreshMode}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_refreshableViewBackground com.fenravo.common:refreshableViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_rotateDrawableWhilePulling com.fenravo.common:rotateDrawableWhilePulling}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_scrollingWhileRefreshingEnabled com.fenravo.common:scrollingWhileRefreshingEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_subHeaderTextAppearance com.fenravo.common:subHeaderTextAppearance}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_animationStyle
           @see #PullToRefresh_drawableLoad
           @see #PullToRefresh_drawableProgress
           @see #PullToRefresh_drawablePull
           @see #PullToRefresh_headerBackground
           @see #PullToRefresh_headerLoadingText
           @see #PullToRefresh_headerPaddingBottom
           @see #PullToRefresh_headerPaddingLeft
           @see #PullToRefresh_headerPaddingRight
           @see #PullToRefresh_headerPaddingTop
           @see #PullToRefresh_headerSubText
           @see #PullToRefresh_headerSubTextColor
           @see #PullToRefresh_headerText
           @see #PullToRefresh_headerTextAppearance
           @see #PullToRefresh_headerTextColor
           @see #PullToRefresh_overScroll
           @see #PullToRefresh_refreshMode
           @see #PullToRefresh_refreshableViewBackground
           @see #PullToRefresh_rotateDrawableWhilePulling
           @see #PullToRefresh_scrollingWhileRefreshingEnabled
           @see #PullToRefresh_subHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 0x7f0100e4, 0x7f0100e5,
            0x7f0100e6, 0x7f0100e7, 0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb,
            0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
            0x7f0100f2, 0x7f0100f3, 0x7f0100f4
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#animationStyle}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:animationStyle
        */
        public static final int PullToRefresh_animationStyle = 18;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#drawableLoad}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:drawableLoad
        */
        public static final int PullToRefresh_drawableLoad = 13;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#drawableProgress}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:drawableProgress
        */
        public static final int PullToRefresh_drawableProgress = 14;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#drawablePull}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:drawablePull
        */
        public static final int PullToRefresh_drawablePull = 12;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerBackground
        */
        public static final int PullToRefresh_headerBackground = 1;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerLoadingText}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerLoadingText
        */
        public static final int PullToRefresh_headerLoadingText = 4;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerPaddingBottom}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerPaddingBottom
        */
        public static final int PullToRefresh_headerPaddingBottom = 6;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerPaddingLeft}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerPaddingLeft
        */
        public static final int PullToRefresh_headerPaddingLeft = 7;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerPaddingRight}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerPaddingRight
        */
        public static final int PullToRefresh_headerPaddingRight = 8;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerPaddingTop}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerPaddingTop
        */
        public static final int PullToRefresh_headerPaddingTop = 5;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerSubText}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerSubText
        */
        public static final int PullToRefresh_headerSubText = 3;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerSubTextColor
        */
        public static final int PullToRefresh_headerSubTextColor = 10;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerText}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerText
        */
        public static final int PullToRefresh_headerText = 2;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerTextAppearance
        */
        public static final int PullToRefresh_headerTextAppearance = 16;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#headerTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:headerTextColor
        */
        public static final int PullToRefresh_headerTextColor = 9;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#overScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:overScroll
        */
        public static final int PullToRefresh_overScroll = 15;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#refreshMode}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:refreshMode
        */
        public static final int PullToRefresh_refreshMode = 11;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#refreshableViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:refreshableViewBackground
        */
        public static final int PullToRefresh_refreshableViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#rotateDrawableWhilePulling}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:rotateDrawableWhilePulling
        */
        public static final int PullToRefresh_rotateDrawableWhilePulling = 20;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#scrollingWhileRefreshingEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:scrollingWhileRefreshingEnabled
        */
        public static final int PullToRefresh_scrollingWhileRefreshingEnabled = 19;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#subHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.fenravo.common:subHeaderTextAppearance
        */
        public static final int PullToRefresh_subHeaderTextAppearance = 17;
        /** Attributes that can be used with a SlidingMenu.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlidingMenu_behindOffset com.fenravo.common:behindOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_behindScrollScale com.fenravo.common:behindScrollScale}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_behindWidth com.fenravo.common:behindWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeDegree com.fenravo.common:fadeDegree}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeEnabled com.fenravo.common:fadeEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_mode com.fenravo.common:mode}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorDrawable com.fenravo.common:selectorDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorEnabled com.fenravo.common:selectorEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowDrawable com.fenravo.common:shadowDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowWidth com.fenravo.common:shadowWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeAbove com.fenravo.common:touchModeAbove}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeBehind com.fenravo.common:touchModeBehind}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_viewAbove com.fenravo.common:viewAbove}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_viewBehind com.fenravo.common:viewBehind}</code></td><td></td></tr>
           </table>
           @see #SlidingMenu_behindOffset
           @see #SlidingMenu_behindScrollScale
           @see #SlidingMenu_behindWidth
           @see #SlidingMenu_fadeDegree
           @see #SlidingMenu_fadeEnabled
           @see #SlidingMenu_mode
           @see #SlidingMenu_selectorDrawable
           @see #SlidingMenu_selectorEnabled
           @see #SlidingMenu_shadowDrawable
           @see #SlidingMenu_shadowWidth
           @see #SlidingMenu_touchModeAbove
           @see #SlidingMenu_touchModeBehind
           @see #SlidingMenu_viewAbove
           @see #SlidingMenu_viewBehind
         */
        public static final int[] SlidingMenu = {
            0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7,
            0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd,
            0x7f0100de, 0x7f0100df
        };
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#behindOffset}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:behindOffset
        */
        public static final int SlidingMenu_behindOffset = 3;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#behindScrollScale}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:behindScrollScale
        */
        public static final int SlidingMenu_behindScrollScale = 5;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#behindWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:behindWidth
        */
        public static final int SlidingMenu_behindWidth = 4;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#fadeDegree}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:fadeDegree
        */
        public static final int SlidingMenu_fadeDegree = 11;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#fadeEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:fadeEnabled
        */
        public static final int SlidingMenu_fadeEnabled = 10;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#mode}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:mode
        */
        public static final int SlidingMenu_mode = 0;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#selectorDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:selectorDrawable
        */
        public static final int SlidingMenu_selectorDrawable = 13;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#selectorEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:selectorEnabled
        */
        public static final int SlidingMenu_selectorEnabled = 12;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:shadowDrawable
        */
        public static final int SlidingMenu_shadowDrawable = 8;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#shadowWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:shadowWidth
        */
        public static final int SlidingMenu_shadowWidth = 9;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#touchModeAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:touchModeAbove
        */
        public static final int SlidingMenu_touchModeAbove = 6;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#touchModeBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:touchModeBehind
        */
        public static final int SlidingMenu_touchModeBehind = 7;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#viewAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:viewAbove
        */
        public static final int SlidingMenu_viewAbove = 1;
        /**
          <p>This symbol is the offset where the {@link com.fenravo.common.R.attr#viewBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.
          @attr name com.fenravo.common:viewBehind
        */
        public static final int SlidingMenu_viewBehind = 2;
    };
}
