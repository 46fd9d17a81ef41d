/*
 * Holds names of Android resources as plain strings, so nothing ties them to real resource files
 * at compile time, and a renamed resource is only noticed where its name is looked up.
 * GameSDKApplication passes this Class to SDKAppManager.init together with Constant. Most names
 * start with sq_h5_sdk_, but the float-view group starts with sq_sdk_, so prefix-based edits must
 * handle both.
 */
package com.lanrato.h5gamessdk;

/**
 * 安卓SDK资源常量类
 */
public class ResConstant {
    /**
     * SDK MAIN FRAGMENT
     */
    public static final String MAIN_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_main_fragment_layout";

    /**
     * The three phone fragment layouts differ only in their middle word: init, pwd and code.
     */
    public static final String PHONE_INIT_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_phone_init_fragment_layout";

    public static final String PHONE_PWD_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_phone_pwd_fragment_layout";

    public static final String PHONE_CODE_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_phone_code_fragment_layout";

    public static final String WELCOME_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_welcome_fragment_layout";

    /**
     * Normal login and normal registration use separate layouts; the values differ only by _reg_.
     */
    public static final String NORMAL_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_normal_fragment_layout";

    public static final String NORMAL_REG_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_normal_reg_fragment_layout";

    public static final String SDK_NETWORK_ERROR = "sq_h5_sdk_network_error";

    public static final String SDK_MAIN_ACTIVITY_LAYOUT = "sq_h5_sdk_main_activity_layout";

    public static final String SDK_WEBVIEW_LAYOUT = "sq_h5_sdk_webview_layout";

    public static final String SDK_WEBVIEW = "sq_h5_sdk_webview";

    public static final String SDK_POP_ACCOUNT_LIST = "sq_h5_sdk_pop_account_list";

    /**
     * SDK_REGISTER and SDK_NORMAL_REGISTER are distinct names, as are the login pair below, so the
     * normal variants cannot be swapped in for the plain ones.
     */
    public static final String SDK_REGISTER = "sq_h5_sdk_register";

    public static final String SDK_NORMAL_REGISTER = "sq_h5_sdk_normal_register";

    public static final String SDK_LOGIN = "sq_h5_sdk_login";

    public static final String SDK_NORMAL_LOGIN = "sq_h5_sdk_normal_login";

    /**
     * Lower-case field whose value ends in _text; it is not the same name as
     * SDK_REGISTER_SERVICE_TEXT, whose value lacks that suffix.
     */
    public static final String sdk_register_service_text = "sq_h5_sdk_register_service_text";

    public static final String SDK_ACCOUNT_EMPTY = "sq_h5_sdk_account_empty";

    public static final String SDK_PWD_EMPTY = "sq_h5_sdk_pwd_empty";

    public static final String SDK_NOT_READ_USER_AGREEMENT = "sq_h5_sdk_not_read_user_agreement";

    public static final String SDK_PHONE_EMPTY = "sq_h5_sdk_phone_empty";

    public static final String SDK_PHONE_ERROR = "sq_h5_sdk_phone_error";

    public static final String SDK_CODE_EMPTY = "sq_h5_sdk_code_empty";

    /**
     * Value is sq_h5_sdk_register_service, without the _text that the lower-case field above
     * carries.
     */
    public static final String SDK_REGISTER_SERVICE_TEXT = "sq_h5_sdk_register_service";

    public static final String SDK_UNDERLINE_VIEW_LAYOUT = "sq_h5_sdk_underline_view_layout";

    public static final String SDK_ORANGE = "sq_h5_sdk_orange";

    public static final String SDK_BLACK = "sq_h5_sdk_black";

    public static final String SDK_COUNT_DOWN_LAYOUT = "sq_h5_sdk_count_down_layout";

    public static final String SDK_GET_VERIFY_CODE = "sq_h5_sdk_get_verify_code";

    /**
     * Style name; the layout on the next entry spells progressdialog without an underscore, so the
     * two are easy to confuse.
     */
    public static final String SDK_PROGRESS_DIALOG_STYLE = "sq_h5_sdk_progress_dialog_style";

    public static final String SDK_PROGRESSDIALOG_LAYOUT = "sq_h5_sdk_progressdialog_layout";

    public static final String SDK_DIALOG_STYLE = "sq_h5_sdk_dialog_style";

    public static final String SDK_DIALOG_WEBVIEW = "sq_h5_sdk_dialog_webview";

    public static final String SDK_DIALOG_UPDATE = "sq_h5_sdk_dialog_update";

    public static final String SDK_FULLSCREEN_DIALOG_STYLE = "sq_h5_sdk_fullscreen_dialog_style";

    public static final String SDK_SPLASH_LAYOUT = "sq_h5_sdk_splash_layout";

    /**
     * Notices and messages on the splash screen have separate names.
     */
    public static final String SDK_SPLASH_NOTICES = "sq_h5_sdk_splash_notices";

    public static final String SDK_SPLASH_MSGS = "sq_h5_sdk_splash_msgs";

    public static final String SDK_DIALOG_NOTICE = "sq_h5_sdk_dialog_notice";

    public static final String SDK_LAYOUT_IMAGE_SELECT = "sq_h5_sdk_layout_image_select";

    public static final String SDK_ITEM_ACCOUNT_LIST = "sq_h5_sdk_item_account_list";

    public static final String SDK_DIALOG_SAVE_ACCOUNT = "sq_h5_sdk_dialog_save_account";

    public static final String SDK_ICON_OK = "sq_h5_sdk_icon_ok";

    public static final String SDK_ICON_ERROR = "sq_h5_sdk_icon_error";

    /**
     * Eye-off and eye-on are two separate names, one for each state of the eye icon.
     */
    public static final String SDK_ICON_EYE_OFF = "sq_h5_sdk_icon_eye_off";

    public static final String SDK_ICON_EYE_ON = "sq_h5_sdk_icon_eye_on";

    public static final String SDK_DRAWABLE_LOADING = "sq_h5_sdk_drawable_loading";

    public static final String SDK_REGISTER_FAIL = "sq_h5_sdk_register_fail";

    public static final String SDK_LOGIN_SUCCESS = "sq_h5_sdk_login_success";

    public static final String SDK_LOGIN_FAIL = "sq_h5_sdk_login_fail";

    public static final String SDK_NOT_LOGIN = "sq_h5_sdk_not_login";

    public static final String SDK_GET_VERIFY_CODE_FAIL = "sq_h5_sdk_get_verify_code_fail";

    public static final String SDK_GET_VERIFY_CODE_SUCCESS = "sq_h5_sdk_get_verify_code_success";

    public static final String SDK_CHECK_VERIFY_CODE_FAIL = "sq_h5_sdk_check_verify_code_fail";

    /**
     * Keeps the sq_h5_sdk_ prefix even though the float-view names after it switch to sq_sdk_.
     */
    public static final String SDK_FLOAT_MENU = "sq_h5_sdk_float_menu";

    /**
     * From here to SDK_FLOAT_RIGHT_BLOCK, every value uses the sq_sdk_float_ prefix without h5.
     */
    public static final String SDK_FLOAT_LAYOUT_SMALL = "sq_sdk_float_layout_small";

    public static final String SDK_FLOAT_LAYOUT_MENU = "sq_sdk_float_layout_menu";

    public static final String SDK_FLOAT_LAYOUT_USER_CENTER = "sq_sdk_float_layout_user_center";

    public static final String SDK_FLOAT_LAYOUT_LOGOUT = "sq_sdk_float_layout_logout";

    public static final String SDK_FLOAT_LAYOUT_GIFT_CENTER = "sq_sdk_float_layout_gift_center";

    public static final String SDK_FLOAT_LAYOUT_KEFU_CENTER = "sq_sdk_float_layout_kefu_center";

    public static final String SDK_FLOAT_IMG_SMALL_LOGO = "sq_sdk_float_img_small_logo";

    /**
     * The left and right menu logos each have an image name and a layout name, four distinct
     * values in all.
     */
    public static final String SDK_FLOAT_IMG_MENU_LOGO_LEFT = "sq_sdk_float_img_menu_logo_left";

    public static final String SDK_FLOAT_IMG_MENU_LOGO_RIGHT = "sq_sdk_float_img_menu_logo_right";

    public static final String SDK_FLOAT_LAYOUT_MENU_LOGO_LEFT = "sq_sdk_float_layout_menu_logo_left";

    public static final String SDK_FLOAT_LAYOUT_MENU_LOGO_RIGHT = "sq_sdk_float_layout_menu_logo_right";

    public static final String SDK_FLOAT_LEFT_BLOCK = "sq_sdk_float_left_block";

    public static final String SDK_FLOAT_RIGHT_BLOCK = "sq_sdk_float_right_block";

    /**
     * Returns to the sq_h5_sdk_ prefix after the float-view group.
     */
    public static final String SDK_TOAST_LAYOUT = "sq_h5_sdk_toast_layout";
}
