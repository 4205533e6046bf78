/*
 * Holds a flat table of named int constants, with no methods, no instance state and no behaviour
 * beyond the values. Every value shares the upper half 0x7f0a, and the lower half counts up by one
 * per line from 0x0000 at ALT to 0x0391 at zoomSeekBar, so all 914 constants are distinct and a
 * value minus 0x7f0a0000 gives its position in the listing. Names run in plain character-code
 * order, capitals before lower case, so LEFT and left, or RIGHT and right, are separate entries
 * with unrelated numbers. Each field is a static final int set from a literal, so Java treats it
 * as a compile-time constant, and any class that reads one gets the number copied in when that
 * class is compiled.
 */
package com.zalvenix.bermi;

/**
 * The class is final and every member is static, so nothing can subclass it to add or shadow a
 * constant, and every value is reached as ViewIds.name with no instance needed.
 */
public final class ViewIds {

    /**
     * The first entry takes the shared base itself, 0x7f0a0000, which is position 0. Every later
     * value is this base plus its position, so the table needs no other rule to keep its numbers
     * unique.
     */
    public static final int ALT = 0x7f0a0000;
    /**
     * Because these fields are compile-time constants, they may be used directly as case labels in
     * a switch over an int. A changed value only reaches other classes once those classes are
     * compiled again.
     */
    public static final int CTRL = 0x7f0a0001;
    /**
     * CropOverlayView comes after CTRL because only the second characters differ: 'T' has code 84
     * and 'r' has code 114, so the all-capital name sorts first.
     */
    public static final int CropOverlayView = 0x7f0a0002;
    public static final int CropProgressBar = 0x7f0a0003;
    public static final int FUNCTION = 0x7f0a0004;
    public static final int ImageView_image = 0x7f0a0005;
    /**
     * LEFT is 0x7f0a0006, while the lower-case left further down is 0x7f0a01e5. The two differ
     * only in letter case, but their values are 0x1df (479) apart, so they can never be swapped
     * for each other.
     */
    public static final int LEFT = 0x7f0a0006;
    public static final int META = 0x7f0a0007;
    public static final int RIGHT = 0x7f0a0008;
    public static final int SHIFT = 0x7f0a0009;
    public static final int SYM = 0x7f0a000a;
    /**
     * The first name starting with a lower-case letter takes 0x7f0a000b (11). The eleven names
     * starting with a capital all sort ahead of it, since capitals have lower character codes.
     */
    public static final int accessibility_action_clickable_span = 0x7f0a000b;
    /**
     * The numbered accessibility_custom_action_ series runs from 0x7f0a000c to 0x7f0a002b, 32
     * entries in all. Its suffixes are ordered as text, not as numbers, so _10 through _19 follow
     * _1 directly. Adding n to the value of _0 therefore does not give action n. For example, _0
     * plus 2 is 0x7f0a000e, which is _10, while _2 is really 0x7f0a0018.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a000c;
    public static final int accessibility_custom_action_1 = 0x7f0a000d;
    /**
     * _10 lands one past _1 because the text "10" sorts before "2". That makes _10 the third entry
     * of the series, at 0x7f0a000e.
     */
    public static final int accessibility_custom_action_10 = 0x7f0a000e;
    public static final int accessibility_custom_action_11 = 0x7f0a000f;
    public static final int accessibility_custom_action_12 = 0x7f0a0010;
    public static final int accessibility_custom_action_13 = 0x7f0a0011;
    public static final int accessibility_custom_action_14 = 0x7f0a0012;
    public static final int accessibility_custom_action_15 = 0x7f0a0013;
    public static final int accessibility_custom_action_16 = 0x7f0a0014;
    public static final int accessibility_custom_action_17 = 0x7f0a0015;
    public static final int accessibility_custom_action_18 = 0x7f0a0016;
    public static final int accessibility_custom_action_19 = 0x7f0a0017;
    /**
     * _2 appears only after _19, because its single character '2' follows every suffix that starts
     * with '1'. Its value, 0x7f0a0018, is twelve past _0, not two.
     */
    public static final int accessibility_custom_action_2 = 0x7f0a0018;
    public static final int accessibility_custom_action_20 = 0x7f0a0019;
    public static final int accessibility_custom_action_21 = 0x7f0a001a;
    public static final int accessibility_custom_action_22 = 0x7f0a001b;
    public static final int accessibility_custom_action_23 = 0x7f0a001c;
    public static final int accessibility_custom_action_24 = 0x7f0a001d;
    public static final int accessibility_custom_action_25 = 0x7f0a001e;
    public static final int accessibility_custom_action_26 = 0x7f0a001f;
    public static final int accessibility_custom_action_27 = 0x7f0a0020;
    public static final int accessibility_custom_action_28 = 0x7f0a0021;
    public static final int accessibility_custom_action_29 = 0x7f0a0022;
    /**
     * _3 follows _29 and comes before _30 and _31, because "3" is a prefix of both and a shorter
     * prefix sorts first. It takes 0x7f0a0023.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a0023;
    public static final int accessibility_custom_action_30 = 0x7f0a0024;
    public static final int accessibility_custom_action_31 = 0x7f0a0025;
    /**
     * _4 through _9 fill the last six slots of the series, so _9 ends it at 0x7f0a002b. The next
     * name, accountTitleView, continues at 0x7f0a002c with no gap.
     */
    public static final int accessibility_custom_action_4 = 0x7f0a0026;
    public static final int accessibility_custom_action_5 = 0x7f0a0027;
    public static final int accessibility_custom_action_6 = 0x7f0a0028;
    public static final int accessibility_custom_action_7 = 0x7f0a0029;
    public static final int accessibility_custom_action_8 = 0x7f0a002a;
    public static final int accessibility_custom_action_9 = 0x7f0a002b;
    /**
     * accountTitleView sorts before account_panel because the capital 'T' (84) has a lower code
     * than the underscore (95). This camel-case-before-underscore pattern repeats throughout the
     * table wherever two names share a prefix.
     */
    public static final int accountTitleView = 0x7f0a002c;
    public static final int account_panel = 0x7f0a002d;
    /**
     * action0 sorts before actionBtn because the digit '0' (48) comes before the capital 'B' (66).
     * Digits sort ahead of capitals, and capitals ahead of underscores and lower-case letters.
     */
    public static final int action0 = 0x7f0a002e;
    public static final int actionBtn = 0x7f0a002f;
    /**
     * actionBtn and actionButton share "actionB" and split on 't' (116) against 'u' (117), which
     * gives 0x7f0a002f and 0x7f0a0030.
     */
    public static final int actionButton = 0x7f0a0030;
    public static final int action_bar = 0x7f0a0031;
    public static final int action_bar_activity_content = 0x7f0a0032;
    public static final int action_bar_container = 0x7f0a0033;
    public static final int action_bar_root = 0x7f0a0034;
    public static final int action_bar_spinner = 0x7f0a0035;
    public static final int action_bar_subtitle = 0x7f0a0036;
    public static final int action_bar_title = 0x7f0a0037;
    public static final int action_container = 0x7f0a0038;
    public static final int action_context_bar = 0x7f0a0039;
    public static final int action_divider = 0x7f0a003a;
    public static final int action_image = 0x7f0a003b;
    public static final int action_menu_divider = 0x7f0a003c;
    public static final int action_menu_presenter = 0x7f0a003d;
    public static final int action_mode_bar = 0x7f0a003e;
    public static final int action_mode_bar_stub = 0x7f0a003f;
    public static final int action_mode_close_button = 0x7f0a0040;
    public static final int action_text = 0x7f0a0041;
    public static final int actions = 0x7f0a0042;
    public static final int activity_chooser_view_content = 0x7f0a0043;
    /**
     * adView (0x7f0a0044) sorts ahead of the ad_ names because 'V' (86) comes before '_' (95).
     */
    public static final int adView = 0x7f0a0044;
    public static final int ad_advertiser = 0x7f0a0045;
    public static final int ad_body = 0x7f0a0046;
    public static final int ad_disclaimer = 0x7f0a0047;
    public static final int ad_full_id = 0x7f0a0048;
    public static final int ad_headline = 0x7f0a0049;
    public static final int ad_image = 0x7f0a004a;
    public static final int ad_small_id = 0x7f0a004b;
    public static final int ad_time = 0x7f0a004c;
    public static final int ad_video = 0x7f0a004d;
    /**
     * add follows ad_video rather than coming before it, because the underscore (95) in "ad_"
     * sorts ahead of the 'd' (100) in "add".
     */
    public static final int add = 0x7f0a004e;
    public static final int addIconView = 0x7f0a004f;
    public static final int addressInput = 0x7f0a0050;
    public static final int addressTitleView = 0x7f0a0051;
    public static final int addressView = 0x7f0a0052;
    public static final int adjust_height = 0x7f0a0053;
    public static final int adjust_width = 0x7f0a0054;
    public static final int advertiserView = 0x7f0a0055;
    public static final int album_checked = 0x7f0a0056;
    public static final int album_layout = 0x7f0a0057;
    public static final int album_name = 0x7f0a0058;
    public static final int album_recycleview = 0x7f0a0059;
    public static final int album_shadow = 0x7f0a005a;
    public static final int album_size = 0x7f0a005b;
    public static final int album_thumbnail = 0x7f0a005c;
    public static final int alertTitle = 0x7f0a005d;
    public static final int all = 0x7f0a005e;
    public static final int alphabet = 0x7f0a005f;
    public static final int always = 0x7f0a0060;
    public static final int amount = 0x7f0a0061;
    public static final int amountInput = 0x7f0a0062;
    public static final int amountTitleView = 0x7f0a0063;
    public static final int amountUnitView = 0x7f0a0064;
    public static final int announcementNotificationView = 0x7f0a0065;
    public static final int appBar = 0x7f0a0066;
    public static final int appBarLayout = 0x7f0a0067;
    public static final int app_video_brightness = 0x7f0a0068;
    public static final int app_video_brightness_box = 0x7f0a0069;
    public static final int app_video_brightness_icon = 0x7f0a006a;
    public static final int arrowIconView = 0x7f0a006b;
    public static final int async = 0x7f0a006c;
    public static final int auto = 0x7f0a006d;
    public static final int automatic = 0x7f0a006e;
    public static final int available_amount = 0x7f0a006f;
    /**
     * avalBalanceTitleView follows available_amount because "avai" sorts before "aval": 'i' (105)
     * comes before 'l' (108).
     */
    public static final int avalBalanceTitleView = 0x7f0a0070;
    public static final int avalBalanceView = 0x7f0a0071;
    public static final int avatar = 0x7f0a0072;
    public static final int avatarView = 0x7f0a0073;
    public static final int back = 0x7f0a0074;
    /**
     * backButton is 0x7f0a0075 and back_btn is 0x7f0a0076. They are two separate entries with
     * different values, not two spellings of one value.
     */
    public static final int backButton = 0x7f0a0075;
    public static final int back_btn = 0x7f0a0076;
    public static final int back_btn_shadow = 0x7f0a0077;
    public static final int back_tiny = 0x7f0a0078;
    /**
     * background comes after all the back_ names because the underscore (95) sorts before 'g'
     * (103). That puts it at 0x7f0a0079, after back_tiny.
     */
    public static final int background = 0x7f0a0079;
    public static final int backgroundView = 0x7f0a007a;
    public static final int balanceContainer = 0x7f0a007b;
    public static final int barrier = 0x7f0a007c;
    public static final int beginning = 0x7f0a007d;
    public static final int bermAmount = 0x7f0a007e;
    public static final int bermAmountStub = 0x7f0a007f;
    public static final int bermAmountTextView = 0x7f0a0080;
    public static final int bermBalance = 0x7f0a0081;
    public static final int bermBalanceTextView = 0x7f0a0082;
    public static final int bermTextView = 0x7f0a0083;
    public static final int bermTickerView = 0x7f0a0084;
    public static final int bgView = 0x7f0a0085;
    public static final int bio = 0x7f0a0086;
    public static final int blocking = 0x7f0a0087;
    public static final int bodyView = 0x7f0a0088;
    public static final int bottom = 0x7f0a0089;
    public static final int bottomContainer = 0x7f0a008a;
    public static final int bottom_comment_input_container = 0x7f0a008b;
    public static final int bottom_hr = 0x7f0a008c;
    public static final int bottom_line = 0x7f0a008d;
    public static final int bottom_progressbar = 0x7f0a008e;
    public static final int bottom_text = 0x7f0a008f;
    public static final int box_count = 0x7f0a0090;
    public static final int browser_actions_header_text = 0x7f0a0091;
    public static final int browser_actions_menu_item_icon = 0x7f0a0092;
    public static final int browser_actions_menu_item_text = 0x7f0a0093;
    public static final int browser_actions_menu_items = 0x7f0a0094;
    public static final int browser_actions_menu_view = 0x7f0a0095;
    public static final int bt_login_signIn = 0x7f0a0096;
    public static final int btn_start_login = 0x7f0a0097;
    public static final int btn_start_register = 0x7f0a0098;
    public static final int button = 0x7f0a0099;
    public static final int buttonContainer = 0x7f0a009a;
    public static final int buttonPanel = 0x7f0a009b;
    public static final int buttonsStack = 0x7f0a009c;
    public static final int cameraButtonAnimation = 0x7f0a009d;
    public static final int cameraPreviewContainer = 0x7f0a009e;
    public static final int camera_img = 0x7f0a009f;
    public static final int camera_layout = 0x7f0a00a0;
    public static final int cancel = 0x7f0a00a1;
    public static final int cancel_action = 0x7f0a00a2;
    public static final int cancel_button = 0x7f0a00a3;
    public static final int caption_edit_text = 0x7f0a00a4;
    public static final int captureButton = 0x7f0a00a5;
    public static final int card = 0x7f0a00a6;
    public static final int cat_and_cup = 0x7f0a00a7;
    public static final int categ = 0x7f0a00a8;
    public static final int categ_container = 0x7f0a00a9;
    public static final int categ_pager = 0x7f0a00aa;
    public static final int center = 0x7f0a00ab;
    public static final int centerCrop = 0x7f0a00ac;
    public static final int centerInside = 0x7f0a00ad;
    public static final int center_body = 0x7f0a00ae;
    public static final int center_horizontal = 0x7f0a00af;
    public static final int center_tabs = 0x7f0a00b0;
    public static final int center_vertical = 0x7f0a00b1;
    public static final int chains = 0x7f0a00b2;
    public static final int challengesRecyclerView = 0x7f0a00b3;
    public static final int change_environment = 0x7f0a00b4;
    public static final int change_photo = 0x7f0a00b5;
    public static final int check_in_badge = 0x7f0a00b6;
    public static final int check_mark = 0x7f0a00b7;
    public static final int checkbox = 0x7f0a00b8;
    public static final int checked = 0x7f0a00b9;
    public static final int checkinLineLeft = 0x7f0a00ba;
    public static final int checkinLineRight = 0x7f0a00bb;
    public static final int checkinSubtitle = 0x7f0a00bc;
    /**
     * childFragmentContainer is 0x7f0a00bd and child_fragment_container is 0x7f0a00be. A lookup by
     * one of these values never matches something tagged with the other.
     */
    public static final int childFragmentContainer = 0x7f0a00bd;
    public static final int child_fragment_container = 0x7f0a00be;
    public static final int choose_ok_btn = 0x7f0a00bf;
    public static final int choose_preview_btn = 0x7f0a00c0;
    public static final int chronometer = 0x7f0a00c1;
    public static final int claim_now = 0x7f0a00c2;
    public static final int clickArea = 0x7f0a00c3;
    public static final int clip_horizontal = 0x7f0a00c4;
    public static final int clip_vertical = 0x7f0a00c5;
    public static final int close = 0x7f0a00c6;
    public static final int closeButtonContainer = 0x7f0a00c7;
    public static final int codeView = 0x7f0a00c8;
    /**
     * coin is followed directly by coin1 to coin6. With single-digit suffixes the order is
     * numeric, so coin1 plus k gives coin(k+1) for k from 0 to 5: coin1 plus 3 is 0x7f0a00cd,
     * which is coin4.
     */
    public static final int coin = 0x7f0a00c9;
    public static final int coin1 = 0x7f0a00ca;
    public static final int coin2 = 0x7f0a00cb;
    public static final int coin3 = 0x7f0a00cc;
    public static final int coin4 = 0x7f0a00cd;
    public static final int coin5 = 0x7f0a00ce;
    public static final int coin6 = 0x7f0a00cf;
    /**
     * coinFinal follows coin6 at 0x7f0a00d0, because '6' (54) sorts before 'F' (70). So coin1 plus
     * 6 lands on coinFinal, and any step past that leaves the coin names entirely.
     */
    public static final int coinFinal = 0x7f0a00d0;
    public static final int coinMap = 0x7f0a00d1;
    public static final int coinMapContainer = 0x7f0a00d2;
    public static final int coinSplashGuideline = 0x7f0a00d3;
    public static final int collapseActionView = 0x7f0a00d4;
    /**
     * The names sharing this prefix form one contiguous run, from 0x7f0a00d5 to 0x7f0a00de. Any
     * name in the table that sorts between two of them would take a value inside that run.
     */
    public static final int com_facebook_body_frame = 0x7f0a00d5;
    public static final int com_facebook_button_xout = 0x7f0a00d6;
    public static final int com_facebook_device_auth_instructions = 0x7f0a00d7;
    public static final int com_facebook_fragment_container = 0x7f0a00d8;
    public static final int com_facebook_login_fragment_progress_bar = 0x7f0a00d9;
    public static final int com_facebook_smart_instructions_0 = 0x7f0a00da;
    public static final int com_facebook_smart_instructions_or = 0x7f0a00db;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a00dc;
    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a00dd;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a00de;
    /**
     * comment comes after the prefixed run because '_' (95) sorts before 'm' (109). That puts it
     * at 0x7f0a00df.
     */
    public static final int comment = 0x7f0a00df;
    public static final int commentTapView = 0x7f0a00e0;
    public static final int comment_container = 0x7f0a00e1;
    public static final int comment_count = 0x7f0a00e2;
    public static final int comment_marquee = 0x7f0a00e3;
    public static final int comment_user_name = 0x7f0a00e4;
    /**
     * The common_dialog_ names run from 0x7f0a00e5 to 0x7f0a00ed and follow comment_user_name,
     * because "comme" sorts before "commo".
     */
    public static final int common_dialog_btn_middle_divider = 0x7f0a00e5;
    public static final int common_dialog_cancel_btn = 0x7f0a00e6;
    public static final int common_dialog_content_container = 0x7f0a00e7;
    public static final int common_dialog_content_text = 0x7f0a00e8;
    public static final int common_dialog_ok_btn = 0x7f0a00e9;
    public static final int common_dialog_title_logo = 0x7f0a00ea;
    public static final int common_dialog_title_progress = 0x7f0a00eb;
    public static final int common_dialog_title_root = 0x7f0a00ec;
    public static final int common_dialog_title_text = 0x7f0a00ed;
    public static final int confirm = 0x7f0a00ee;
    public static final int confirmation_code = 0x7f0a00ef;
    public static final int contactListView = 0x7f0a00f0;
    public static final int container = 0x7f0a00f1;
    public static final int container_constraint_layout = 0x7f0a00f2;
    public static final int content = 0x7f0a00f3;
    public static final int contentNotificationView = 0x7f0a00f4;
    public static final int contentPanel = 0x7f0a00f5;
    public static final int content_layout = 0x7f0a00f6;
    public static final int content_scroll = 0x7f0a00f7;
    public static final int convertBermSplashGuideline = 0x7f0a00f8;
    public static final int convertSuccessSplash = 0x7f0a00f9;
    public static final int coordinator = 0x7f0a00fa;
    public static final int countTextView = 0x7f0a00fb;
    public static final int cover = 0x7f0a00fc;
    public static final int createdTimeView = 0x7f0a00fd;
    public static final int crop_area = 0x7f0a00fe;
    public static final int currency = 0x7f0a00ff;
    public static final int currencyCodeTextView = 0x7f0a0100;
    public static final int currency_picker = 0x7f0a0101;
    public static final int currency_picker_container = 0x7f0a0102;
    public static final int current = 0x7f0a0103;
    public static final int custom = 0x7f0a0104;
    public static final int customPanel = 0x7f0a0105;
    public static final int customViewGroup = 0x7f0a0106;
    public static final int custom_full_id = 0x7f0a0107;
    public static final int custom_small_id = 0x7f0a0108;
    public static final int dark = 0x7f0a0109;
    public static final int date = 0x7f0a010a;
    public static final int dateView = 0x7f0a010b;
    public static final int datetime = 0x7f0a010c;
    /**
     * day1 to day7 are consecutive, from 0x7f0a010d to 0x7f0a0113, so day1 plus k gives day(k+1)
     * for k from 0 to 6. Adding 7 already reaches decor_content_parent at 0x7f0a0114.
     */
    public static final int day1 = 0x7f0a010d;
    public static final int day2 = 0x7f0a010e;
    public static final int day3 = 0x7f0a010f;
    public static final int day4 = 0x7f0a0110;
    public static final int day5 = 0x7f0a0111;
    public static final int day6 = 0x7f0a0112;
    public static final int day7 = 0x7f0a0113;
    public static final int decor_content_parent = 0x7f0a0114;
    public static final int defaultStrategy = 0x7f0a0115;
    public static final int default_activity_button = 0x7f0a0116;
    public static final int deleteButton = 0x7f0a0117;
    public static final int deleteButtonContainer = 0x7f0a0118;
    public static final int deleteIconView = 0x7f0a0119;
    public static final int deleteTextView = 0x7f0a011a;
    public static final int delete_container = 0x7f0a011b;
    public static final int depositingTextView = 0x7f0a011c;
    public static final int desc = 0x7f0a011d;
    public static final int description = 0x7f0a011e;
    public static final int description1 = 0x7f0a011f;
    public static final int description2 = 0x7f0a0120;
    public static final int descriptionTextView = 0x7f0a0121;
    public static final int descriptionView = 0x7f0a0122;
    public static final int design_bottom_sheet = 0x7f0a0123;
    public static final int design_menu_item_action_area = 0x7f0a0124;
    public static final int design_menu_item_action_area_stub = 0x7f0a0125;
    public static final int design_menu_item_text = 0x7f0a0126;
    public static final int design_navigation_view = 0x7f0a0127;
    public static final int details = 0x7f0a0128;
    public static final int diagramView = 0x7f0a0129;
    public static final int dialogContainer = 0x7f0a012a;
    public static final int dialog_button = 0x7f0a012b;
    public static final int dialog_check_name = 0x7f0a012c;
    public static final int dimensions = 0x7f0a012d;
    public static final int direct = 0x7f0a012e;
    public static final int disableHome = 0x7f0a012f;
    public static final int disclaimerContainer = 0x7f0a0130;
    public static final int disclaimerText = 0x7f0a0131;
    public static final int disclaimerView = 0x7f0a0132;
    public static final int dismiss = 0x7f0a0133;
    public static final int dismissButton = 0x7f0a0134;
    public static final int display_always = 0x7f0a0135;
    public static final int divider = 0x7f0a0136;
    /**
     * dot1 to dot7 occupy 0x7f0a0137 to 0x7f0a013d in numeric order. dot1 plus 6 is dot7, and dot1
     * plus 7 is doubleTapTutorialContainerStub.
     */
    public static final int dot1 = 0x7f0a0137;
    public static final int dot2 = 0x7f0a0138;
    public static final int dot3 = 0x7f0a0139;
    public static final int dot4 = 0x7f0a013a;
    public static final int dot5 = 0x7f0a013b;
    public static final int dot6 = 0x7f0a013c;
    public static final int dot7 = 0x7f0a013d;
    public static final int doubleTapTutorialContainerStub = 0x7f0a013e;
    public static final int doubleTapTutorialImage = 0x7f0a013f;
    public static final int downloadProgressBar = 0x7f0a0140;
    public static final int downloadProgressContainer = 0x7f0a0141;
    public static final int draftButton = 0x7f0a0142;
    public static final int draftListView = 0x7f0a0143;
    public static final int draftView = 0x7f0a0144;
    public static final int drawer_layout = 0x7f0a0145;
    public static final int duration_image_tip = 0x7f0a0146;
    public static final int duration_progressbar = 0x7f0a0147;
    public static final int edit_query = 0x7f0a0148;
    public static final int edittext = 0x7f0a0149;
    public static final int email = 0x7f0a014a;
    public static final int emailSignUpButton = 0x7f0a014b;
    public static final int emailView = 0x7f0a014c;
    public static final int empty_txt = 0x7f0a014d;
    public static final int empty_view = 0x7f0a014e;
    public static final int end = 0x7f0a014f;
    public static final int end_padder = 0x7f0a0150;
    public static final int enterAlways = 0x7f0a0151;
    public static final int enterAlwaysCollapsed = 0x7f0a0152;
    public static final int enterButton = 0x7f0a0153;
    public static final int equivFiatAmountView = 0x7f0a0154;
    public static final int equivToContainer = 0x7f0a0155;
    public static final int equivToTitle = 0x7f0a0156;
    public static final int error = 0x7f0a0157;
    public static final int et_login_account = 0x7f0a0158;
    public static final int et_login_password = 0x7f0a0159;
    public static final int eth_address = 0x7f0a015a;
    public static final int eth_amount = 0x7f0a015b;
    public static final int eth_entrance = 0x7f0a015c;
    public static final int exitIcon = 0x7f0a015d;
    public static final int exitUntilCollapsed = 0x7f0a015e;
    /**
     * The exo_ names form an unbroken block of 22 values, from 0x7f0a015f to 0x7f0a0174, ordered
     * by the text after the prefix: "ad_overlay" sorts before "artwork", and
     * "track_selection_view" is last.
     */
    public static final int exo_ad_overlay = 0x7f0a015f;
    public static final int exo_artwork = 0x7f0a0160;
    public static final int exo_buffering = 0x7f0a0161;
    public static final int exo_content_frame = 0x7f0a0162;
    public static final int exo_controller = 0x7f0a0163;
    public static final int exo_controller_placeholder = 0x7f0a0164;
    public static final int exo_duration = 0x7f0a0165;
    public static final int exo_error_message = 0x7f0a0166;
    public static final int exo_ffwd = 0x7f0a0167;
    public static final int exo_next = 0x7f0a0168;
    public static final int exo_overlay = 0x7f0a0169;
    public static final int exo_pause = 0x7f0a016a;
    public static final int exo_play = 0x7f0a016b;
    public static final int exo_position = 0x7f0a016c;
    public static final int exo_prev = 0x7f0a016d;
    public static final int exo_progress = 0x7f0a016e;
    public static final int exo_repeat_toggle = 0x7f0a016f;
    public static final int exo_rew = 0x7f0a0170;
    public static final int exo_shuffle = 0x7f0a0171;
    public static final int exo_shutter = 0x7f0a0172;
    public static final int exo_subtitles = 0x7f0a0173;
    public static final int exo_track_selection_view = 0x7f0a0174;
    /**
     * expand_activities_button follows the exo_ block because "exo" sorts before "exp", since 'o'
     * (111) comes before 'p' (112).
     */
    public static final int expand_activities_button = 0x7f0a0175;
    public static final int expanded_menu = 0x7f0a0176;
    public static final int exploreTutorialCloseButton = 0x7f0a0177;
    public static final int explore_tutorial_container = 0x7f0a0178;
    public static final int facebookLoginButton = 0x7f0a0179;
    public static final int facebook_login = 0x7f0a017a;
    public static final int facebook_share = 0x7f0a017b;
    public static final int fiatBalanceTextView = 0x7f0a017c;
    public static final int fiatTickerView = 0x7f0a017d;
    public static final int fiatViewContainer = 0x7f0a017e;
    public static final int fill = 0x7f0a017f;
    public static final int fill_horizontal = 0x7f0a0180;
    public static final int fill_vertical = 0x7f0a0181;
    public static final int filled = 0x7f0a0182;
    public static final int fingerImage = 0x7f0a0183;
    public static final int fingerStub = 0x7f0a0184;
    public static final int finish_txt = 0x7f0a0185;
    public static final int first_hr = 0x7f0a0186;
    /**
     * fit sorts first as the bare prefix. It is followed by fitBottomStart, fitCenter, fitEnd,
     * fitStart and fitXY, in the order of their capitals B, C, E, S and X, which gives 0x7f0a0187
     * to 0x7f0a018c.
     */
    public static final int fit = 0x7f0a0187;
    public static final int fitBottomStart = 0x7f0a0188;
    public static final int fitCenter = 0x7f0a0189;
    public static final int fitEnd = 0x7f0a018a;
    public static final int fitStart = 0x7f0a018b;
    public static final int fitXY = 0x7f0a018c;
    /**
     * fixed comes after the fit names because "fit" sorts before "fix": 't' (116) comes before 'x'
     * (120).
     */
    public static final int fixed = 0x7f0a018d;
    public static final int fixed_height = 0x7f0a018e;
    public static final int fixed_width = 0x7f0a018f;
    public static final int flashButton = 0x7f0a0190;
    public static final int flashButtonContainer = 0x7f0a0191;
    public static final int flipButton = 0x7f0a0192;
    public static final int flipButtonContainer = 0x7f0a0193;
    public static final int focusCrop = 0x7f0a0194;
    public static final int follow_container_reference = 0x7f0a0195;
    public static final int follow_tutorial_container = 0x7f0a0196;
    public static final int follow_tutorial_title = 0x7f0a0197;
    public static final int followers = 0x7f0a0198;
    public static final int following = 0x7f0a0199;
    public static final int forever = 0x7f0a019a;
    public static final int forget_password = 0x7f0a019b;
    public static final int fragmentContainer = 0x7f0a019c;
    public static final int full_id = 0x7f0a019d;
    public static final int full_screen_spinner = 0x7f0a019e;
    public static final int fullscreen = 0x7f0a019f;
    public static final int gameCenter = 0x7f0a01a0;
    public static final int ghost_view = 0x7f0a01a1;
    public static final int gone = 0x7f0a01a2;
    public static final int googleLoginButton = 0x7f0a01a3;
    public static final int google_login = 0x7f0a01a4;
    public static final int gotItButton = 0x7f0a01a5;
    public static final int got_it = 0x7f0a01a6;
    public static final int greeting = 0x7f0a01a7;
    public static final int greeting_container_view = 0x7f0a01a8;
    public static final int group_divider = 0x7f0a01a9;
    public static final int groups = 0x7f0a01aa;
    public static final int hardware = 0x7f0a01ab;
    public static final int hashtagTextView = 0x7f0a01ac;
    public static final int hashtag_hint = 0x7f0a01ad;
    public static final int hashtag_icon = 0x7f0a01ae;
    /**
     * headLineView (0x7f0a01af) and headlineView (0x7f0a01b1) differ only in the case of one
     * letter. header sits between them because 'L' (76) comes before 'e' (101), which comes before
     * 'l' (108).
     */
    public static final int headLineView = 0x7f0a01af;
    public static final int header = 0x7f0a01b0;
    /**
     * headlineView is two positions past headLineView, so code that means one of these names
     * cannot use the other's value.
     */
    public static final int headlineView = 0x7f0a01b1;
    public static final int heart = 0x7f0a01b2;
    public static final int heart_shadow = 0x7f0a01b3;
    public static final int helpButton = 0x7f0a01b4;
    public static final int helpLink = 0x7f0a01b5;
    public static final int helpTextView = 0x7f0a01b6;
    public static final int hintView = 0x7f0a01b7;
    public static final int hint_invalid = 0x7f0a01b8;
    public static final int home = 0x7f0a01b9;
    public static final int homeAsUp = 0x7f0a01ba;
    public static final int hr = 0x7f0a01bb;
    /**
     * icon, iconContainer, iconView and then the icon_ names show the ordering rule: the bare word
     * first, then capitals, then the underscore. That gives 0x7f0a01bc through 0x7f0a01c1.
     */
    public static final int icon = 0x7f0a01bc;
    public static final int iconContainer = 0x7f0a01bd;
    public static final int iconView = 0x7f0a01be;
    public static final int icon_group = 0x7f0a01bf;
    public static final int icon_only = 0x7f0a01c0;
    public static final int icon_shield = 0x7f0a01c1;
    public static final int ifRoom = 0x7f0a01c2;
    public static final int image = 0x7f0a01c3;
    public static final int imageView = 0x7f0a01c4;
    public static final int image_items_ok = 0x7f0a01c5;
    public static final int image_logo = 0x7f0a01c6;
    public static final int importantView = 0x7f0a01c7;
    public static final int info = 0x7f0a01c8;
    public static final int inline = 0x7f0a01c9;
    public static final int innerContainer = 0x7f0a01ca;
    public static final int inputExtractAccessories = 0x7f0a01cb;
    public static final int inputExtractAction = 0x7f0a01cc;
    public static final int input_comment = 0x7f0a01cd;
    public static final int invisible = 0x7f0a01ce;
    public static final int invite = 0x7f0a01cf;
    public static final int inviteBtn = 0x7f0a01d0;
    public static final int inviteContactsButton = 0x7f0a01d1;
    public static final int inviteFriendsBanner = 0x7f0a01d2;
    public static final int inviteFriendsBannerText = 0x7f0a01d3;
    public static final int iostEntrance = 0x7f0a01d4;
    public static final int iostIconView = 0x7f0a01d5;
    public static final int italic = 0x7f0a01d6;
    public static final int item_choose_layout = 0x7f0a01d7;
    public static final int item_touch_helper_previous_elevation = 0x7f0a01d8;
    public static final int jump_ad = 0x7f0a01d9;
    public static final int keyboard = 0x7f0a01da;
    public static final int keyboard_container = 0x7f0a01db;
    public static final int label = 0x7f0a01dc;
    public static final int labeled = 0x7f0a01dd;
    public static final int large = 0x7f0a01de;
    public static final int largeLabel = 0x7f0a01df;
    public static final int largeReward = 0x7f0a01e0;
    public static final int layout_bottom = 0x7f0a01e1;
    public static final int layout_top = 0x7f0a01e2;
    public static final int learnMoreBtn = 0x7f0a01e3;
    public static final int learn_more_link = 0x7f0a01e4;
    /**
     * left is 0x7f0a01e5, far from LEFT at 0x7f0a0006. Names that differ only in case are ordered
     * apart, because all capital-first names come before any lower-case name.
     */
    public static final int left = 0x7f0a01e5;
    public static final int leftIcon = 0x7f0a01e6;
    public static final int left_divider = 0x7f0a01e7;
    public static final int left_text = 0x7f0a01e8;
    public static final int left_vertical_line = 0x7f0a01e9;
    public static final int light = 0x7f0a01ea;
    public static final int like = 0x7f0a01eb;
    public static final int likeCountIconView = 0x7f0a01ec;
    public static final int likeCountStub = 0x7f0a01ed;
    public static final int likeCountTextView = 0x7f0a01ee;
    public static final int like_container = 0x7f0a01ef;
    public static final int like_count = 0x7f0a01f0;
    public static final int like_count_shadow = 0x7f0a01f1;
    public static final int liked_videos = 0x7f0a01f2;
    public static final int line1 = 0x7f0a01f3;
    public static final int line3 = 0x7f0a01f4;
    public static final int linear_layout_container = 0x7f0a01f5;
    public static final int listMode = 0x7f0a01f6;
    /**
     * loadingView is 0x7f0a01fa and loading_view is 0x7f0a01fc. loading_overlay sorts between them
     * because "loading_o" comes before "loading_v".
     */
    public static final int listView = 0x7f0a01f7;
    public static final int list_item = 0x7f0a01f8;
    public static final int loading = 0x7f0a01f9;
    public static final int loadingView = 0x7f0a01fa;
    public static final int loading_overlay = 0x7f0a01fb;
    public static final int loading_view = 0x7f0a01fc;
    public static final int lock_screen = 0x7f0a01fd;
    public static final int log_out = 0x7f0a01fe;
    public static final int loginButton = 0x7f0a01ff;
    public static final int loginHintView = 0x7f0a0200;
    public static final int logoView = 0x7f0a0201;
    public static final int lottie_layer_name = 0x7f0a0202;
    /**
     * mainButton (0x7f0a0203), mainButtonOverlay (0x7f0a0204) and main_button (0x7f0a0205) are
     * three separate values. The camel-case pair sorts first because 'B' comes before '_'.
     */
    public static final int mainButton = 0x7f0a0203;
    public static final int mainButtonOverlay = 0x7f0a0204;
    public static final int main_button = 0x7f0a0205;
    public static final int main_tab_view_pager = 0x7f0a0206;
    public static final int masked = 0x7f0a0207;
    public static final int mediaView = 0x7f0a0208;
    public static final int media_actions = 0x7f0a0209;
    public static final int media_font_layout = 0x7f0a020a;
    public static final int media_item = 0x7f0a020b;
    public static final int media_item_check = 0x7f0a020c;
    public static final int media_layout = 0x7f0a020d;
    public static final int media_recycleview = 0x7f0a020e;
    public static final int media_result = 0x7f0a020f;
    public static final int menu_image_item_selected = 0x7f0a0210;
    public static final int message = 0x7f0a0211;
    public static final int message1 = 0x7f0a0212;
    public static final int message2 = 0x7f0a0213;
    public static final int messageView = 0x7f0a0214;
    public static final int messenger_send_button = 0x7f0a0215;
    public static final int middle = 0x7f0a0216;
    public static final int minWithdrawalView = 0x7f0a0217;
    public static final int mini = 0x7f0a0218;
    public static final int minimumWithdrawText = 0x7f0a0219;
    public static final int minusIconView = 0x7f0a021a;
    public static final int more = 0x7f0a021b;
    public static final int more_replies_container = 0x7f0a021c;
    public static final int more_replies_progress_bar = 0x7f0a021d;
    /**
     * The mtrl_ names follow more_replies_progress_bar because "mo" sorts before "mt". They take
     * 0x7f0a021e and 0x7f0a021f.
     */
    public static final int mtrl_child_content_container = 0x7f0a021e;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a021f;
    /**
     * multi_picker_layout comes before multiply because the underscore (95) sorts ahead of 'p'
     * (112).
     */
    public static final int multi_picker_layout = 0x7f0a0220;
    public static final int multiply = 0x7f0a0221;
    public static final int my_videos = 0x7f0a0222;
    public static final int name = 0x7f0a0223;
    public static final int nameView = 0x7f0a0224;
    public static final int nav_top_bar = 0x7f0a0225;
    public static final int navigation = 0x7f0a0226;
    public static final int navigation_header_container = 0x7f0a0227;
    public static final int netReceivedContainer = 0x7f0a0228;
    public static final int netReceivedTitleView = 0x7f0a0229;
    public static final int netReceivedView = 0x7f0a022a;
    public static final int never = 0x7f0a022b;
    public static final int never_display = 0x7f0a022c;
    public static final int newUserRewardBadge = 0x7f0a022d;
    public static final int newUserRewardImage = 0x7f0a022e;
    public static final int next = 0x7f0a022f;
    public static final int nextButton = 0x7f0a0230;
    public static final int nextPageButtonContainer = 0x7f0a0231;
    public static final int nextStepBtn = 0x7f0a0232;
    public static final int noFollowingView = 0x7f0a0233;
    public static final int noNetworkView = 0x7f0a0234;
    public static final int noNetworkViewStub = 0x7f0a0235;
    public static final int noResultView = 0x7f0a0236;
    public static final int nonExistent = 0x7f0a0237;
    public static final int none = 0x7f0a0238;
    public static final int normal = 0x7f0a0239;
    public static final int notice = 0x7f0a023a;
    public static final int notificationBarLayout = 0x7f0a023b;
    public static final int notification_background = 0x7f0a023c;
    public static final int notification_main_column = 0x7f0a023d;
    public static final int notification_main_column_container = 0x7f0a023e;
    public static final int number = 0x7f0a023f;
    public static final int off = 0x7f0a0240;
    public static final int on = 0x7f0a0241;
    public static final int onTouch = 0x7f0a0242;
    public static final int one = 0x7f0a0243;
    public static final int open_graph = 0x7f0a0244;
    public static final int optional = 0x7f0a0245;
    public static final int orSignUpWith = 0x7f0a0246;
    public static final int otherRewardText = 0x7f0a0247;
    public static final int outline = 0x7f0a0248;
    public static final int oval = 0x7f0a0249;
    public static final int packed = 0x7f0a024a;
    public static final int page = 0x7f0a024b;
    public static final int pageLoadingView = 0x7f0a024c;
    public static final int pager = 0x7f0a024d;
    public static final int parallax = 0x7f0a024e;
    public static final int parent = 0x7f0a024f;
    public static final int parentPanel = 0x7f0a0250;
    public static final int parent_layout = 0x7f0a0251;
    public static final int parent_matrix = 0x7f0a0252;
    public static final int password = 0x7f0a0253;
    public static final int passwordView = 0x7f0a0254;
    public static final int paypal_email = 0x7f0a0255;
    public static final int paypal_entrance = 0x7f0a0256;
    public static final int percent = 0x7f0a0257;
    public static final int percentageTextView = 0x7f0a0258;
    public static final int permissionDeniedStub = 0x7f0a0259;
    public static final int permission_notice = 0x7f0a025a;
    public static final int phoneNumberView = 0x7f0a025b;
    public static final int photo_recycler_view = 0x7f0a025c;
    public static final int photo_view = 0x7f0a025d;
    public static final int pick_album_txt = 0x7f0a025e;
    public static final int pin = 0x7f0a025f;
    public static final int playerView = 0x7f0a0260;
    public static final int pll_login = 0x7f0a0261;
    public static final int pll_start = 0x7f0a0262;
    public static final int postButton = 0x7f0a0263;
    public static final int posts = 0x7f0a0264;
    public static final int preview = 0x7f0a0265;
    public static final int previewView = 0x7f0a0266;
    public static final int preview_image_view = 0x7f0a0267;
    public static final int preview_layout = 0x7f0a0268;
    public static final int privacyPolicyView = 0x7f0a0269;
    public static final int processing_overlay = 0x7f0a026a;
    public static final int profileTapContainer = 0x7f0a026b;
    public static final int profile_avatar = 0x7f0a026c;
    public static final int profile_container = 0x7f0a026d;
    public static final int profile_follow = 0x7f0a026e;
    public static final int profile_follow_success = 0x7f0a026f;
    public static final int progress = 0x7f0a0270;
    /**
     * progressBar is 0x7f0a0271 and progress_bar is 0x7f0a0274. The three progress names with
     * capitals all sort ahead of the underscore form.
     */
    public static final int progressBar = 0x7f0a0271;
    public static final int progressContainer = 0x7f0a0272;
    public static final int progressTextView = 0x7f0a0273;
    public static final int progress_bar = 0x7f0a0274;
    public static final int progress_circular = 0x7f0a0275;
    public static final int progress_horizontal = 0x7f0a0276;
    public static final int progress_spinner = 0x7f0a0277;
    public static final int promptTextView = 0x7f0a0278;
    public static final int promptView = 0x7f0a0279;
    public static final int prompt_text = 0x7f0a027a;
    public static final int question_mark = 0x7f0a027b;
    public static final int radio = 0x7f0a027c;
    public static final int receive_address_label = 0x7f0a027d;
    public static final int recordingDotView = 0x7f0a027e;
    public static final int recordingTimeView = 0x7f0a027f;
    public static final int rectangle = 0x7f0a0280;
    public static final int recyclerView = 0x7f0a0281;
    public static final int red_dot = 0x7f0a0282;
    public static final int redeemButton = 0x7f0a0283;
    public static final int referredBy = 0x7f0a0284;
    public static final int refresh_image = 0x7f0a0285;
    public static final int reload = 0x7f0a0286;
    public static final int remaining = 0x7f0a0287;
    public static final int reply_container = 0x7f0a0288;
    public static final int reply_recycler = 0x7f0a0289;
    public static final int resendView = 0x7f0a028a;
    public static final int restart = 0x7f0a028b;
    public static final int reverse = 0x7f0a028c;
    public static final int reward = 0x7f0a028d;
    public static final int rewardCenterBadge = 0x7f0a028e;
    public static final int rewardMainContainer = 0x7f0a028f;
    public static final int rewardTutorialContainer = 0x7f0a0290;
    public static final int rewardTutorialRecyclerView = 0x7f0a0291;
    public static final int rewardTutorialTitle = 0x7f0a0292;
    public static final int reward_container = 0x7f0a0293;
    public static final int rewards = 0x7f0a0294;
    /**
     * right is 0x7f0a0295 and RIGHT is 0x7f0a0008. The gap is 0x28d (653), so the two can never be
     * read as the same value.
     */
    public static final int right = 0x7f0a0295;
    public static final int rightContainer = 0x7f0a0296;
    /**
     * rightIcon (0x7f0a0297) and right_icon (0x7f0a029a) are distinct. rightItemContainer and
     * right_divider sort between them.
     */
    public static final int rightIcon = 0x7f0a0297;
    public static final int rightItemContainer = 0x7f0a0298;
    public static final int right_divider = 0x7f0a0299;
    public static final int right_icon = 0x7f0a029a;
    public static final int right_side = 0x7f0a029b;
    public static final int right_text = 0x7f0a029c;
    public static final int rl_login_form = 0x7f0a029d;
    public static final int save_image_matrix = 0x7f0a029e;
    public static final int save_non_transition_alpha = 0x7f0a029f;
    public static final int save_overlay_view = 0x7f0a02a0;
    public static final int save_scale_type = 0x7f0a02a1;
    public static final int scratch_view = 0x7f0a02a2;
    public static final int scratch_view_behind = 0x7f0a02a3;
    public static final int screen = 0x7f0a02a4;
    public static final int scroll = 0x7f0a02a5;
    public static final int scrollIndicatorDown = 0x7f0a02a6;
    public static final int scrollIndicatorUp = 0x7f0a02a7;
    public static final int scrollView = 0x7f0a02a8;
    public static final int scrollable = 0x7f0a02a9;
    /**
     * scrollableContainer (0x7f0a02aa) and scrollable_container (0x7f0a02ab) sit side by side but
     * are still two different values.
     */
    public static final int scrollableContainer = 0x7f0a02aa;
    public static final int scrollable_container = 0x7f0a02ab;
    public static final int searchAppBar = 0x7f0a02ac;
    /**
     * searchBar is 0x7f0a02ad, while search_bar is 0x7f0a02b5. In the same way, searchButton is
     * 0x7f0a02af and search_button is 0x7f0a02b6, so every camel-case search name precedes every
     * underscore one.
     */
    public static final int searchBar = 0x7f0a02ad;
    public static final int searchBarClickTarget = 0x7f0a02ae;
    public static final int searchButton = 0x7f0a02af;
    public static final int searchPager = 0x7f0a02b0;
    public static final int searchResultLabel = 0x7f0a02b1;
    public static final int searchResultListView = 0x7f0a02b2;
    public static final int searchTabs = 0x7f0a02b3;
    public static final int search_badge = 0x7f0a02b4;
    public static final int search_bar = 0x7f0a02b5;
    public static final int search_button = 0x7f0a02b6;
    public static final int search_close_btn = 0x7f0a02b7;
    public static final int search_edit_frame = 0x7f0a02b8;
    public static final int search_go_btn = 0x7f0a02b9;
    public static final int search_mag_icon = 0x7f0a02ba;
    public static final int search_plate = 0x7f0a02bb;
    public static final int search_src_text = 0x7f0a02bc;
    public static final int search_voice_btn = 0x7f0a02bd;
    public static final int second_hr = 0x7f0a02be;
    public static final int secretDevConsole = 0x7f0a02bf;
    public static final int secretWebviewConfirmButton = 0x7f0a02c0;
    public static final int secretWebviewHostTextInput = 0x7f0a02c1;
    /**
     * secryptoLinkTextView follows the secret names because "secre" sorts before "secry": 'e'
     * (101) comes before 'y' (121).
     */
    public static final int secryptoLinkTextView = 0x7f0a02c2;
    public static final int seekBar = 0x7f0a02c3;
    public static final int select_dialog_listview = 0x7f0a02c4;
    public static final int select_video_button = 0x7f0a02c5;
    public static final int selected = 0x7f0a02c6;
    public static final int selection_bottom_line = 0x7f0a02c7;
    public static final int selection_line = 0x7f0a02c8;
    public static final int send = 0x7f0a02c9;
    public static final int sendButton = 0x7f0a02ca;
    public static final int setting = 0x7f0a02cb;
    public static final int shadowContainer = 0x7f0a02cc;
    public static final int share = 0x7f0a02cd;
    public static final int shareButton = 0x7f0a02ce;
    public static final int share_container = 0x7f0a02cf;
    public static final int shortcut = 0x7f0a02d0;
    public static final int showCustom = 0x7f0a02d1;
    public static final int showHome = 0x7f0a02d2;
    public static final int showHowButton = 0x7f0a02d3;
    public static final int showTitle = 0x7f0a02d4;
    public static final int show_more_replies = 0x7f0a02d5;
    public static final int show_replies = 0x7f0a02d6;
    public static final int show_replies_container = 0x7f0a02d7;
    public static final int show_reply_progress_bar = 0x7f0a02d8;
    public static final int sign_up = 0x7f0a02d9;
    public static final int skip = 0x7f0a02da;
    public static final int skipButton = 0x7f0a02db;
    public static final int slidingWindowView = 0x7f0a02dc;
    public static final int small = 0x7f0a02dd;
    public static final int smallLabel = 0x7f0a02de;
    public static final int small_close = 0x7f0a02df;
    public static final int small_id = 0x7f0a02e0;
    public static final int snackbar_action = 0x7f0a02e1;
    public static final int snackbar_text = 0x7f0a02e2;
    public static final int snap = 0x7f0a02e3;
    public static final int snapMargins = 0x7f0a02e4;
    public static final int software = 0x7f0a02e5;
    public static final int spacer = 0x7f0a02e6;
    public static final int spherical_view = 0x7f0a02e7;
    public static final int spinner = 0x7f0a02e8;
    public static final int spinnerView = 0x7f0a02e9;
    public static final int split_action_bar = 0x7f0a02ea;
    public static final int spread = 0x7f0a02eb;
    public static final int spread_inside = 0x7f0a02ec;
    public static final int src_atop = 0x7f0a02ed;
    public static final int src_in = 0x7f0a02ee;
    public static final int src_over = 0x7f0a02ef;
    public static final int standard = 0x7f0a02f0;
    public static final int start = 0x7f0a02f1;
    public static final int status_bar_latest_event_content = 0x7f0a02f2;
    public static final int stretch = 0x7f0a02f3;
    public static final int subTitleRow = 0x7f0a02f4;
    public static final int subValueRow = 0x7f0a02f5;
    public static final int sub_button = 0x7f0a02f6;
    public static final int sub_description = 0x7f0a02f7;
    public static final int sub_title = 0x7f0a02f8;
    public static final int submenuarrow = 0x7f0a02f9;
    public static final int submit_area = 0x7f0a02fa;
    public static final int subtitle = 0x7f0a02fb;
    public static final int summaryIconView = 0x7f0a02fc;
    public static final int summaryTitleView = 0x7f0a02fd;
    public static final int surface_container = 0x7f0a02fe;
    public static final int surface_view = 0x7f0a02ff;
    public static final int switch_account_link = 0x7f0a0300;
    public static final int switch_lock_screen = 0x7f0a0301;
    public static final int tabLayout = 0x7f0a0302;
    public static final int tabMode = 0x7f0a0303;
    public static final int tabs = 0x7f0a0304;
    public static final int tabs_bg = 0x7f0a0305;
    public static final int tada_icon = 0x7f0a0306;
    /**
     * The tag_ names run from 0x7f0a0307 to 0x7f0a030e. Like every value here, they are positive
     * ints, because the top byte 0x7f is below 0x80.
     */
    public static final int tag_accessibility_actions = 0x7f0a0307;
    public static final int tag_accessibility_clickable_spans = 0x7f0a0308;
    public static final int tag_accessibility_heading = 0x7f0a0309;
    public static final int tag_accessibility_pane_title = 0x7f0a030a;
    public static final int tag_screen_reader_focusable = 0x7f0a030b;
    public static final int tag_transition_group = 0x7f0a030c;
    public static final int tag_unhandled_key_event_manager = 0x7f0a030d;
    public static final int tag_unhandled_key_listeners = 0x7f0a030e;
    public static final int term_privacy = 0x7f0a030f;
    public static final int text = 0x7f0a0310;
    public static final int text2 = 0x7f0a0311;
    public static final int textSpacerNoButtons = 0x7f0a0312;
    public static final int textSpacerNoTitle = 0x7f0a0313;
    public static final int textStart = 0x7f0a0314;
    public static final int textView = 0x7f0a0315;
    public static final int text_area = 0x7f0a0316;
    public static final int text_input_password_toggle = 0x7f0a0317;
    public static final int textinput_counter = 0x7f0a0318;
    public static final int textinput_error = 0x7f0a0319;
    public static final int textinput_helper_text = 0x7f0a031a;
    public static final int texture_view = 0x7f0a031b;
    public static final int third_hr = 0x7f0a031c;
    public static final int thumb = 0x7f0a031d;
    public static final int thumbImage = 0x7f0a031e;
    public static final int ticket = 0x7f0a031f;
    public static final int time = 0x7f0a0320;
    public static final int time_badge = 0x7f0a0321;
    public static final int timerContainer = 0x7f0a0322;
    public static final int title = 0x7f0a0323;
    public static final int titleDividerNoCustom = 0x7f0a0324;
    public static final int titleLeftIconView = 0x7f0a0325;
    public static final int titleView = 0x7f0a0326;
    public static final int title_template = 0x7f0a0327;
    public static final int token = 0x7f0a0328;
    public static final int tool_bar = 0x7f0a0329;
    public static final int top = 0x7f0a032a;
    public static final int topPanel = 0x7f0a032b;
    public static final int top_comment_bottom_line = 0x7f0a032c;
    public static final int top_comment_input_container = 0x7f0a032d;
    public static final int top_congratulation_toast = 0x7f0a032e;
    public static final int top_text = 0x7f0a032f;
    public static final int total = 0x7f0a0330;
    public static final int totalRewardText = 0x7f0a0331;
    public static final int totalTitle = 0x7f0a0332;
    public static final int touch_outside = 0x7f0a0333;
    public static final int transition_current_scene = 0x7f0a0334;
    public static final int transition_layout_save = 0x7f0a0335;
    public static final int transition_position = 0x7f0a0336;
    public static final int transition_scene_layoutid_cache = 0x7f0a0337;
    public static final int transition_transform = 0x7f0a0338;
    public static final int try_again_button = 0x7f0a0339;
    public static final int try_again_button_container = 0x7f0a033a;
    public static final int ttlm_container_id = 0x7f0a033b;
    public static final int turnOnButton = 0x7f0a033c;
    public static final int turn_on = 0x7f0a033d;
    public static final int tv_current = 0x7f0a033e;
    public static final int tv_duration = 0x7f0a033f;
    public static final int tv_env = 0x7f0a0340;
    /**
     * tv_login_fPawwsord sorts before tv_login_sign_up because 'f' (102) comes before 's' (115).
     * It takes 0x7f0a0341.
     */
    public static final int tv_login_fPawwsord = 0x7f0a0341;
    public static final int tv_login_sign_up = 0x7f0a0342;
    public static final int tv_title = 0x7f0a0343;
    public static final int twitter_share = 0x7f0a0344;
    public static final int unchecked = 0x7f0a0345;
    public static final int uniform = 0x7f0a0346;
    public static final int unit = 0x7f0a0347;
    public static final int unknown = 0x7f0a0348;
    public static final int unlabeled = 0x7f0a0349;
    public static final int up = 0x7f0a034a;
    public static final int uploadButton = 0x7f0a034b;
    public static final int upload_bubble_container = 0x7f0a034c;
    public static final int upload_bubble_shadow = 0x7f0a034d;
    public static final int upload_bubble_sprite = 0x7f0a034e;
    public static final int upload_prompt_message = 0x7f0a034f;
    public static final int uploading_overlay = 0x7f0a0350;
    public static final int useLogo = 0x7f0a0351;
    public static final int username = 0x7f0a0352;
    public static final int value = 0x7f0a0353;
    public static final int version_text = 0x7f0a0354;
    public static final int verticalMiddle = 0x7f0a0355;
    public static final int videoCaptureProgressBar = 0x7f0a0356;
    public static final int videoChallengeBanner = 0x7f0a0357;
    public static final int videoChallengeBannerImage = 0x7f0a0358;
    public static final int videoChallengeBannerText = 0x7f0a0359;
    public static final int videoFrameListView = 0x7f0a035a;
    public static final int videoInfo = 0x7f0a035b;
    public static final int videoListView = 0x7f0a035c;
    public static final int videoPreview = 0x7f0a035d;
    public static final int videoRewardText = 0x7f0a035e;
    public static final int videoTitleView = 0x7f0a035f;
    public static final int videoTrimmerView = 0x7f0a0360;
    public static final int videoView = 0x7f0a0361;
    public static final int video_container = 0x7f0a0362;
    public static final int video_duration_txt = 0x7f0a0363;
    public static final int video_layout = 0x7f0a0364;
    public static final int video_player = 0x7f0a0365;
    public static final int video_progress_bar = 0x7f0a0366;
    public static final int video_size_txt = 0x7f0a0367;
    public static final int video_upload_intro = 0x7f0a0368;
    public static final int video_view = 0x7f0a0369;
    public static final int videos = 0x7f0a036a;
    public static final int viewCountIconView = 0x7f0a036b;
    public static final int viewCountStub = 0x7f0a036c;
    public static final int viewCountTextView = 0x7f0a036d;
    public static final int viewPager = 0x7f0a036e;
    public static final int view_env = 0x7f0a036f;
    public static final int view_offset_helper = 0x7f0a0370;
    public static final int visibility_switcher = 0x7f0a0371;
    public static final int visible = 0x7f0a0372;
    public static final int volume_progressbar = 0x7f0a0373;
    public static final int vt = 0x7f0a0374;
    public static final int wallet = 0x7f0a0375;
    public static final int walletGuidelinesLinkView = 0x7f0a0376;
    public static final int walletGuidelinesView = 0x7f0a0377;
    public static final int walletLinkView = 0x7f0a0378;
    public static final int wallet_tutorial = 0x7f0a0379;
    public static final int wallet_tutorial_container = 0x7f0a037a;
    public static final int wallet_tutorial_title = 0x7f0a037b;
    public static final int web_view = 0x7f0a037c;
    /**
     * whatsappShare is 0x7f0a037d and whatsapp_share is 0x7f0a037e. They are adjacent but distinct
     * values.
     */
    public static final int whatsappShare = 0x7f0a037d;
    public static final int whatsapp_share = 0x7f0a037e;
    public static final int when_playing = 0x7f0a037f;
    public static final int wide = 0x7f0a0380;
    public static final int widget_container = 0x7f0a0381;
    /**
     * withText sorts before withdrawFrag because 'T' (84) comes before 'd' (100), which puts it at
     * 0x7f0a0382.
     */
    public static final int withText = 0x7f0a0382;
    public static final int withdrawFrag = 0x7f0a0383;
    public static final int withdrawHistoryEntrance = 0x7f0a0384;
    public static final int withdrawIOSTButton = 0x7f0a0385;
    /**
     * The withdraw names with capitals (Frag, HistoryEntrance, IOSTButton) come before
     * withdraw_amount and the other underscore forms. The order of their capitals, F before H
     * before I, sets 0x7f0a0383 to 0x7f0a0385.
     */
    public static final int withdraw_amount = 0x7f0a0386;
    public static final int withdraw_fee = 0x7f0a0387;
    public static final int withdraw_fee_amount = 0x7f0a0388;
    public static final int withdraw_total_amount = 0x7f0a0389;
    /**
     * withdrawalFeeContainer follows withdraw_total_amount because '_' (95) sorts before 'a' (97).
     * This starts the last withdraw run at 0x7f0a038a.
     */
    public static final int withdrawalFeeContainer = 0x7f0a038a;
    public static final int withdrawalFeeTitleView = 0x7f0a038b;
    public static final int withdrawalFeeView = 0x7f0a038c;
    public static final int wrap = 0x7f0a038d;
    public static final int wrap_content = 0x7f0a038e;
    public static final int yesButton = 0x7f0a038f;
    public static final int zoom = 0x7f0a0390;
    /**
     * zoomSeekBar closes the table at 0x7f0a0391, position 913, which makes 914 constants in all.
     * 0x7f0a0392 is the first value in this range not already used, and every value stays below
     * 0x7fffffff, so none is negative.
     */
    public static final int zoomSeekBar = 0x7f0a0391;
}
