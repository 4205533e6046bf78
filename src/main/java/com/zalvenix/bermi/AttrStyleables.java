package com.zalvenix.bermi;

/**
 * Attribute arrays of the custom views, in the order their readers index them (TypedArray
 * index i is entry i). The attributes are declared in res/values/common.xml in the same order,
 * so their ids ascend as obtainAttributes requires.
 */
public final class AttrStyleables {

    public static final int[] RoundedCornerConstraintLayout = {
            R.attr.rcCornerRadius
    };

    public static final int[] FullScreenLoadingView = {
            R.attr.fullScreenSpinnerColor
    };

    public static final int[] IconButton = {
            R.attr.iconButtonHeight, R.attr.iconButtonIcon, R.attr.iconButtonWidth
    };

    public static final int[] InstagramDrawerLayout = {
            R.attr.drawerOpenDirection, R.attr.drawerWidth
    };

    public static final int[] NoNetworkView = {
            R.attr.noNetworkDark
    };

    public static final int[] PinEntryEditText = {
            R.attr.pinLineActiveColor, R.attr.pinLineErrorColor, R.attr.pinCursorColor, R.attr.pinLineSuccessColor, R.attr.pinLineDefaultColor
    };

    public static final int[] ShadowLayout = {
            R.attr.shadowLayoutRadius, R.attr.shadowLayoutColor, R.attr.shadowLayoutEnabled
    };

    public static final int[] NavCard = {
            R.attr.navCardIcon, R.attr.navCardSubTitle, R.attr.navCardTitle
    };

    public static final int[] ProfileAppBar = {
            R.attr.appBarBackgroundColor, R.attr.appBarLeftText, R.attr.appBarLeftTextColor, R.attr.appBarRightText, R.attr.appBarRightTextColor, R.attr.appBarBackEnabled, R.attr.appBarBottomLineVisible, R.attr.appBarCloseEnabled, R.attr.appBarMenuEnabled, R.attr.appBarTitleText, R.attr.appBarTitleFont
    };

    private AttrStyleables() {
    }
}
