/*
 * Wraps the ShanYan one-key phone-number login SDK behind a lazily created singleton. init reads
 * the ShanYan app id and key from the game.cfg properties and marks login as supported only when
 * both are non-empty. It then registers the application context, installs the auth-page theme,
 * starts SDK init and pre-fetches the number, logging each step. login rebuilds the theme and
 * forwards the SDK's result code and message to the registered ThirdLoginCallBacK. The custom
 * other-way button reports through that same callback. init must run before login because
 * initAuthView uses the context that init stores, and clickEvent separately posts click analytics.
 */
package com.lanrato.gamessdk.modules.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.listener.ShanyanInitListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanPreInitiaListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.SDKProgressDialog;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class ThirdLoginManager {
	
	private static final String TAG = "ThirdLoginManager";

	//闪验平台单例
	private static ThirdLoginManager instance = null;

	/**
	 * Stays false until init finds both keys non-empty; it is reset to false on each init that
	 * finds either key empty.
	 */
	private boolean isSupport = false;

	//appid 和 appkey的键名
	private static final String KEY_SHANYAN_APPID = "SHANYAN_APPID";
	private static final String KEY_SHANYAN_APPKEY = "SHANYAN_APPKEY";
	//appId  一键登录密钥
	private static String APP_ID = "";
	//appKey  秘钥
	private static String APP_KEY = "";
	/**
	 * Set only by init, and initAuthView calls getApplicationContext on it, so calling login
	 * before any init throws a NullPointerException.
	 */
	private Context context;

	//定义自己的结果回调接口
	private ThirdLoginCallBacK mThirdLoginCallBacK;

	public static boolean isShanYanLoginViewShowing = false;

	public static final String URL_THIRDLOGIN_EVENT = "http://datain.example/api/v1/gn/sqw/platform/commom_event_collect?"
			+ "apikey=" + "YOUR_API_KEY";
	public static final String NAME_EVENT_CLICK_LOGIN = "phone_number_login";
	public static final String NAME_EVENT_CLICK_OTHER_LOGINWAY = "other_login";
	public static final String NAME_EVENT_CLICK_BACK = "select_login_return";

	//Sharedpreference保存登陆信息的文件名
	public static final String SP_FILE_LOGIN_STATE = "sdk_sq_sp_login_state";
	public static final String KEY_IS_SHANYAN_LOGIN_SUCCESSED = "key_is_shanyan_login_successed";

	//闪验登入状态
    public static final int CODE_INIT_SUCCESS = 1022;
	/**
	 * None of the login codes is compared in this class. Only CODE_LOGIN_OTHER_WAY is produced
	 * here; every other code reaches the callback exactly as the SDK sent it through login's
	 * listener.
	 */
	public static final int CODE_LOGIN_SUCCESS = 1000;
	public static final int CODE_LOGIN_CANCEL = 1011;//关闭登陆界面
	public static final int CODE_LOGIN_OTHER_WAY = 1013;//其他方式
	public static final int CODE_LOGIN_FAIL_OFTEN = 1031;
	public static final int CODE_LOGIN_FAIL = -1;

	//渠道包配置文件名
	private static final String CONFIG_GAME_NAME = "game.cfg";
	//闪验鉴权开关
	public static final String CODE_SHANYAN_LOGIN_SWITCH = "20002";


	public ThirdLoginCallBacK getThirdLoginCallBacK() {
		return mThirdLoginCallBacK;
	}

	public void setThirdLoginCallBacK(ThirdLoginCallBacK thirdLoginCallBacK) {
		this.mThirdLoginCallBacK = thirdLoginCallBacK;
	}

	/**
	 * Synchronized so that two threads racing on the first call still share one instance.
	 */
	public static synchronized ThirdLoginManager getInstance() {
		if (instance == null) {
			instance = new ThirdLoginManager();
		}
		return instance;
	}

	/**
	 * 闪验当前是否可用
	 *
	 * @return
	 */
	public boolean isSupport() {
		return isSupport;
	}

	//闪验包Dialog报错问题
	private void disableAPIDialog() {
		// Does nothing below API 28. From 28 on, it reflectively sets mHiddenApiWarningShown on
		// the current ActivityThread to true, so the platform treats its hidden-API warning dialog
		// as already shown. Any reflection failure is printed and ignored.
		if (Build.VERSION.SDK_INT < 28)return;
		try {
			Class clazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK init 方法中调用
	 * 初始化闪验
	 */
	public void init(Context context) {
		this.context = context;
		Logger.printLog(TAG, "shanyan sdk start init");
		//适配android 9.0
		disableAPIDialog();
		try {
			//读取config文件
			Properties properties = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);
			APP_ID = properties.getProperty(KEY_SHANYAN_APPID, "");
			APP_KEY = properties.getProperty(KEY_SHANYAN_APPKEY, "");
			Logger.printLog(TAG, "parse \n" +
					"APP_ID:" + APP_ID + ",\n" +
					"APP_KEY:" + (TextUtils.isEmpty(APP_KEY) ? "" : "***") + "\n");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.printErrorLog(TAG, "init(), parse config error!");
		}
		// When either value is empty, the method returns before any SDK call, so neither the theme
		// nor init nor pre-fetch is set up.
		if (!TextUtils.isEmpty(APP_ID) && !TextUtils.isEmpty(APP_KEY)) {
			isSupport = true;
		} else {
			Logger.printErrorLog(TAG, " [APP_ID] or [APP_KEY] is null, shanyan login be ignore!");
			isSupport = false;
			return;
		}
		//确保全局context 是Application实例（防止闪验sdk内存泄漏）
		OneKeyLoginManager.getInstance().set(context.getApplicationContext(), APP_ID, APP_KEY);
		// The theme is installed before SDK init is started.
		initAuthView();
		//添加SDK初始化回调监听(可选)
		OneKeyLoginManager.getInstance().setShanyanInitListener(new ShanyanInitListener() {
			@Override
			public void getInitStatus(int code, String result) {

                Logger.printLog(TAG, "shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);

                // The same code, 1022, marks success for both init and the number pre-fetch below.
                if (code == CODE_INIT_SUCCESS) {
                    Logger.printLog(TAG, "shanyan init success");
                } else {
                    Logger.printLog(TAG, "shanyan init fail!");
                }
			}
		});
		//闪验SDK初始化
		OneKeyLoginManager.getInstance().init();
		//闪验SDK预取号监听(可选)
		OneKeyLoginManager.getInstance().setShanyanPreInitiaListener(new ShanyanPreInitiaListener() {
			@Override
			public void getPreInitiaStatus(int code, String result) {
                Logger.printLog(TAG, "shanyan [getPreInitiaStatus()] result,code:" + code + ",msg:" + result);

                if (code == CODE_INIT_SUCCESS) {
                    Logger.printLog(TAG, "shanyan pre getcode  success");
                } else {
                    Logger.printLog(TAG, "shanyan pre getcode  fail!");
                }
			}
		});
		//闪验SDK预取号
		OneKeyLoginManager.getInstance().PreInitiaStart();
	}

	/*
	闪验-初始化授权页UI回调（重点）
	 */
	private void initAuthView() {
		RelativeLayout.LayoutParams otherWayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The left margin is a raw 100 pixels, while the top margin is 320 dp converted by
		// ScreenUtils.dip2px.
		otherWayParams.setMargins(100, ScreenUtils.dip2px(context, 320), 0, 0);
		otherWayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView otherWayButton = new TextView(context.getApplicationContext());
		otherWayButton.setText("其他方式登录");
		otherWayButton.setTextColor(Color.parseColor("#4cc2ff"));
		otherWayButton.setLayoutParams(otherWayParams);

		// The Y offsets stack the page from top to bottom: logo at 120, number at 150, slogan at
		// 195 and login button at 230. The other-way text sits lower through its own margins.
		final ShanYanUIConfig authThemeConfig = new ShanYanUIConfig.Builder()

				.setNavColor(Color.parseColor("#ffffff"))
				.setNavText("")
				.setNavTextColor(Color.parseColor("#ffffff"))
				.setNavReturnImgPath("left")
				.setLogoImgPath("preoperaicon")
				.setLogoWidth(100)
				.setLogoHeight(35)
				.setLogoOffsetY(120)
				.setLogoHidden(false)
				.setNumberColor(Color.parseColor("#000000"))
				.setNumFieldOffsetY(150)
				.setLogBtnText("本机号码一键登录")
				.setLogBtnTextColor(Color.parseColor("#ffffff"))
				.setLogBtnImgPath("onekeybackground")
				.setLogBtnOffsetY(230)
				.setAppPrivacyOne("注册协议", "https://h5.agreement.example/sdk_agreement.html?closeflag=0")
				.setAppPrivacyColor(Color.parseColor("#000000"), Color.parseColor("#2076f6"))
				.setPrivacyOffsetY(30)
				.setSloganTextColor(Color.parseColor("#333333"))
				.setSloganOffsetY(195)
				.addCustomView(otherWayButton, true, false, new ShanYanCustomInterface() {
					@Override
					public void onClick(Context context, View view) {
						//other login way clicked 
						if (mThirdLoginCallBacK != null){
							// The click is reported as 1013 through the same callback that
							// receives login results, so receivers tell the two apart by code. If
							// no callback is set, nothing is reported.
							mThirdLoginCallBacK.loginResult(CODE_LOGIN_OTHER_WAY, "用户使用手机验证码进行注册登录");
						}
					}
				})
				.build();
		//自定义授权页面样式
		OneKeyLoginManager.getInstance().setAuthThemeConfig(authThemeConfig);
	}

	/**
	 * 拉起一键登录界面
	 */
	public void login(Context context) {
		Logger.printLog(TAG, "shanyan login start!");
		//important
		initAuthView();
		OneKeyLoginManager.getInstance().setOneKeyLoginListener(10, new OneKeyLoginListener() {
			@Override
			public void getPhoneCode(int code, String result) {
                // Every result is logged and then passed on unchanged. If no callback is
                // registered when the SDK responds, the result is dropped.
                Logger.printLog(TAG, "shanyan login [getPhoneCode()] result,code:" + code + ",msg:" + result);

                if (mThirdLoginCallBacK != null){
					mThirdLoginCallBacK.loginResult(code, result);
				}
			}
		});
		//闪验SDK解析授权页开始
		OneKeyLoginManager.getInstance().LoginStart();
	}

	//自定义的结果回调接口
	public interface ThirdLoginCallBacK {

		/**
		 * code is either an SDK result code from login or CODE_LOGIN_OTHER_WAY from the custom
		 * button.
		 */
		void loginResult(int code, String msg);
	}

	private SDKProgressDialog progressDialog = null;

	/**
	 * 闪验点击事件
	 * @param activity
	 * @param eventName
	 * @param params
	 */
	public void clickEvent(Context activity, final String eventName, HashMap params) {
		Logger.printDebugLog(TAG, "login clickEvent, eventName:" + eventName);
		// With null params nothing is reported. Otherwise the caller's map is changed in place.
		if (params == null) {return;}

		// These fixed fields overwrite any same-named keys the caller supplied, and eventName is
		// sent as ext4.
		params.put("id", "1");
		params.put("event", "click");
		params.put("ext3", "");
		params.put("ext4", eventName);
		// The outcome is only written to the debug log. Failures are neither retried nor passed
		// back to the caller.
		DoRequestUtils.doRequest(activity, new DataCallback<JSONObject>() {

			@Override
			public void callbackSuccess(JSONObject paramObject) {

				Logger.printDebugLog(TAG, "login event report success! eventName:" + eventName);

			}

			@Override
			public void callbackError(String error) {
				Logger.printDebugLog(TAG, "login event report fail! eventName:" + eventName
						+ ",error:" + error);
			}
		}, new RequestModel(URL_THIRDLOGIN_EVENT, activity, params, false));

	}

}
