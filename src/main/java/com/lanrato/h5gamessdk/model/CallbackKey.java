/*
 * Declares the same callback key names and string values as BaseCallbackKey, so a key written
 * through one class matches a key read through the other.
 */
package com.lanrato.h5gamessdk.model;

public final class CallbackKey {

	public static final String CODE = "code";
	public static final String LOGIN_TYPE = "loginType";
	public static final String SAFE_TRUE = "safe_true";
	public static final String DATA = "data";
	public static final String APPID = "appid";
	public static final String MSG = "msg";
	public static final String UID = "uid";
	public static final String APP_PST = "app_pst";
	public static final String EXPIRE_TIME = "expire_time";
	/**
	 * ACCOUNT further down is set to this same "login_account" value, so the two names are
	 * interchangeable.
	 */
	public static final String LOGIN_ACCOUNT = "login_account";
	public static final String ALIAS_ACCOUNT = "alias_account";
	public static final String SHOW_NAME = "show_name";
	public static final String APPS = "apps";

	/** 输入账号 */
	public static final String ACCOUNT = "login_account";
	/** 密码 */
	public static final String PWD = "password";
	/**用户信息*/
	public static final String USERINFO ="userinfo";

}
