/*
 * Bridges a page in a DWebView to native SDK actions: closing or minimising the host screen and
 * floating web dialog, toasts, clipboard, token and account syncing, device, app and config
 * queries, cache clearing, reloads, image saving, payment and phone-binding results. Each handler
 * carries @JavascriptInterface, and sdkCall offers one entry point that checks a name against
 * supportMethods and then dispatches to the matching handler. The sync handlers store the token
 * and account in application preferences under "app_pst" and "login_account", and sdkGetTokeninfo
 * reads them back from the same keys. UI work is posted to the main thread through runOnUiThread
 * or a main-looper Handler, while the adult flag and referer are written directly from the calling
 * thread. Almost every handler catches Exception and only prints the stack trace, so failures
 * never reach the page.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SDKJSResult;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.branefen.baselibs.images.ImageDownLoader;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * Holds only the host Activity and web view; all other state it touches lives in shared singletons
 * and static fields such as FloatViewManager.webviewDialog and WebViewActivity.configReferer.
 */
public class JsApi implements IWebUrl {
	public static final String TAG = "JsApi";

	/**
	 * The hosting Activity may be null, and only some hosts are a WebViewActivity, so sdkCloseBox
	 * and sdkSyncAdult test its type before using the force flag.
	 */
	private Activity mActivity;
	/**
	 * Target of sdkClearWeb and sdkReload; both skip their work when it is null.
	 */
	private DWebView mWebView;
	
    //Method name
    private static final String METHOD_SDKCLOSEBOX = "sdkCloseBox";
    private static final String METHOD_SDKTOAST = "sdkToast";
    private static final String METHOD_SDKSETREFERER = "sdkSetReferer";
    private static final String METHOD_SDKCOPY = "sdkCopy";
    private static final String METHOD_SDKCHANGEACCOUNT = "sdkChangeAccount";
    private static final String METHOD_SDKGETAPPINFO = "sdkGetAppInfo";
    private static final String METHOD_GETDEVICEINFO = "getDeviceInfo";
    private static final String METHOD_SDKGETDEVICEINFO = "sdkGetDeviceInfo";
    private static final String METHOD_SDKGETTOKENINFO = "sdkGetTokeninfo";
    private static final String METHOD_SDKSYNCTOKEN = "sdkSyncToken";
    private static final String METHOD_SDKSYNCADULT = "sdkSyncAdult";
    private static final String METHOD_SDKSYNCACCOUNT = "sdkSyncAccount";
    private static final String METHOD_SDKGETSCREEN = "sdkGetScreen";
    private static final String METHOD_SDKOPENAPP = "sdkOpenApp";
    private static final String METHOD_SDKCLEARWEB = "sdkClearWeb";
    private static final String METHOD_SDKRELOAD = "sdkReload";
    private static final String METHOD_SDKLOGSETTING = "sdkLogSetting";
    private static final String METHOD_SDKSAVEIMAGE = "sdkSaveImage";
    private static final String METHOD_SDKGETACTIVITYINFO = "sdkGetActivityInfo";
    private static final String METHOD_SDKGETINITCONFIG = "sdkGetInitConfig";
    private static final String METHOD_SDKAPPPAY = "sdkAppPay";

    /**
     * Stores both references as given; several handlers check them for null before use.
     */
    public JsApi(Activity activity, DWebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }
    
    /**
     * Whitelist read by supportMethod; it is a public, non-final array, so changing its entries at
     * runtime changes what sdkCall accepts. sdkMinBox, sdkUpdateFloatRedPoint and sdkSyncBindPhone
     * are not listed, so sdkCall reports them as unsupported.
     */
    public String[] supportMethods = {
            METHOD_SDKCLOSEBOX, 
            METHOD_SDKTOAST, 
            METHOD_SDKSETREFERER, 
            METHOD_SDKCOPY, 
            METHOD_SDKCHANGEACCOUNT, 
            METHOD_SDKGETAPPINFO,
            METHOD_GETDEVICEINFO, 
            METHOD_SDKGETDEVICEINFO, 
            METHOD_SDKGETTOKENINFO, 
            METHOD_SDKSYNCTOKEN, 
            METHOD_SDKSYNCADULT, 
            METHOD_SDKSYNCACCOUNT, 
            METHOD_SDKGETSCREEN, 
            METHOD_SDKOPENAPP, 
            METHOD_SDKCLEARWEB, 
            METHOD_SDKRELOAD, 
            METHOD_SDKLOGSETTING, 
            METHOD_SDKSAVEIMAGE, 
            METHOD_SDKGETACTIVITYINFO,
            METHOD_SDKGETINITCONFIG,
            METHOD_SDKAPPPAY
            };
    
    /**
     * 按方法名分发调用对应的native方法.<br>
     * 方法名不受支持时返回 no such method 的结果字符串，否则返回空字符串。
     * @param methodName  method name
     * @param params      method params
     * @return String     result str
     */
	public String sdkCall(String methodName, JSONObject params) {
		// supportMethod compares with equals, so only exact-case names pass this check, and the
		// equalsIgnoreCase tests below only ever see a name that already matched exactly. For
		// example, "SDKTOAST" returns the no-such-method JSON string, while "sdkToast" reaches
		// sdkToast.
		if( !supportMethod(methodName)){
			SDKJSResult<Object> jsResult = new SDKJSResult<Object>();
			jsResult.resultObj = new JSONObject();
			return jsResult.getNoSuchMethodResult(methodName).toString();
		}

        // Handler return values are discarded here, so every supported call yields "" from
        // sdkCall; data such as the JSON from sdkGetTokeninfo reaches the caller only through a
        // direct call to that method.
        if (methodName.equalsIgnoreCase(METHOD_SDKCLOSEBOX)) {
            sdkCloseBox(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKTOAST)) {
            sdkToast(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKSETREFERER)) {
            sdkSetReferer(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKCOPY)) {
            sdkCopy(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKCHANGEACCOUNT)) {
            sdkChangeAccount(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKGETAPPINFO)) {
            sdkGetAppInfo(params);
        }else if (methodName.equalsIgnoreCase(METHOD_GETDEVICEINFO)) {
            getDeviceInfo(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKGETDEVICEINFO)) {
            sdkGetDeviceInfo(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKGETTOKENINFO)) {
            sdkGetTokeninfo(params);
		}else if (methodName.equalsIgnoreCase(METHOD_SDKSYNCTOKEN)) {
            sdkSyncToken(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKSYNCADULT)) {
            sdkSyncAdult(params);
		}else if (methodName.equalsIgnoreCase(METHOD_SDKSYNCACCOUNT)) {
            sdkSyncAccount(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKGETSCREEN)) {
            sdkGetScreen(params);
		}else if (methodName.equalsIgnoreCase(METHOD_SDKOPENAPP)) {
            sdkOpenApp(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKCLEARWEB)) {
            sdkClearWeb(params);
		}else if (methodName.equalsIgnoreCase(METHOD_SDKRELOAD)) {
            sdkReload(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKLOGSETTING)) {
            sdkLogSetting(params);
		}else if (methodName.equalsIgnoreCase(METHOD_SDKSAVEIMAGE)) {
            sdkSaveImage(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKGETACTIVITYINFO)) {
            sdkGetActivityInfo(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKGETINITCONFIG)) {
            sdkGetInitConfig(params);
        }else if (methodName.equalsIgnoreCase(METHOD_SDKAPPPAY)) {
            sdkAppPay(params);
        }
        return "";
	}

    /**
     * Scans the whole array without stopping at the first match; a null methodName matches
     * nothing, because equals on a non-null constant with null gives false.
     */
    private boolean supportMethod(String methodName){
        boolean isSupportMethod = false;
        for (String _methodName : supportMethods) {
            if (_methodName.equals(methodName)){
                isSupportMethod = true;
            }
        }
        return  isSupportMethod;
    }

	/**
	 * 关闭 SDK web 框
	 */
	@JavascriptInterface
    public void sdkCloseBox(JSONObject jsonObject) {
		// The activity step and the floating-dialog step are independent, so one call can both
		// close a WebViewActivity and pop a floating dialog.
		Logger.i(TAG,"----js call native function:sdkCloseBox");
		if (null != mActivity) {
		    // While a WebViewActivity is in force mode the page cannot close it and only shows a
		    // toast; sdkSyncAdult clears that mode once the user is reported as adult.
		    if (mActivity instanceof WebViewActivity && ((WebViewActivity) mActivity).isForce()) {
                CommonUtils.showToast(mActivity, "请先完成实名认证");
            } else {
                mActivity.finish();
            }
        }
		
		if(FloatViewManager.webviewDialog != null && FloatViewManager.webviewDialog.isShowing()){
			FloatViewManager.webviewDialog.pop();
			// Clearing the static reference makes later close or minimise calls skip the dialog
			// until another one is assigned.
			FloatViewManager.webviewDialog=null;
			try {
                // 网页悬浮框关闭的时候直接更新悬浮图标的红点状态
                FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false, FloatMenuItem.FLOAT_MENU_INDEX_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	/**
	 * 显示Toast 提示框
	 * @param json 其中 msg 为提示框展示的信息，必选
	 */
	@JavascriptInterface
    public void sdkToast(JSONObject json) {
		Logger.i(TAG,"----js call native function:sdkToast");
		try {
			// optString returns "" for a missing key, so a call without "msg" shows nothing, and a
			// null json throws into the catch below.
			final String toastInfo = json.optString("msg");
			if (!TextUtils.isEmpty(toastInfo)) {
				// The toast is posted to the UI thread because this interface method may run on
				// the WebView's bridge thread rather than the main thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.showToast(mActivity, toastInfo);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sdkSetReferer
	 * @param json 其中 referer 为设置的referer地址
	 */
	@JavascriptInterface
    public void sdkSetReferer(JSONObject json) {
		Logger.i(TAG,"----js call native function:sdkSetReferer");
		try {
			String referer = json.optString("referer");
			if (!TextUtils.isEmpty(referer)) {
				// Stored in a static field, so the referer is shared by every WebViewActivity in
				// the process and stays until replaced; an empty value leaves the previous referer
				// in place.
				WebViewActivity.configReferer = referer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sdkCopy 复制信息 到手机剪切板
	 */
	@JavascriptInterface
    public void sdkCopy(JSONObject json) {
		Logger.i(TAG,"----js call native function:sdkCopy");
		try {
			String copyInfo = json.optString("msg");
			// Nothing happens when mActivity is null, "msg" is empty, or the clipboard service
			// cannot be obtained.
			if (mActivity != null && !TextUtils.isEmpty(copyInfo)) {

				ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					// The text is trimmed before copying, so "  abc " is stored as "abc"; the
					// confirmation toast is posted only after setText returns.
					cmb.setText(copyInfo.trim());
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonUtils.showToast(mActivity, "已复制到剪贴板");
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sdkChangeAccount 切换游戏账号
	 */
	@JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void sdkChangeAccount(JSONObject jsonObject) {
		Logger.i(TAG,"----js call native function:sdkChangeAccount");
		try {
			((Activity) SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_LOGOUT);
					new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), callback);
					if (null != mActivity) {
						mActivity.finish();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (null != mActivity) {
				mActivity.finish();
			}
		}
	}
	

	/**
	 * sdkGetAppInfo 获取游戏和登录用户的基本信息
	 * @return 游戏的各项固定参数和登录信息 如请求参数
     */
	@JavascriptInterface
    public String sdkGetAppInfo(JSONObject json) { 
	    Logger.i(TAG,"----js call native function:sdkGetAppInfo");
        String appInfo="";
		try {
			// Builds the request parameters from an empty Bundle and returns their string form;
			// any exception leaves the result as "".
			appInfo = new HttpRequestEntity(new Bundle(), true).toString();
			Logger.i("sdkGetAppInfo => " +appInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
	}
	
	/**
	 * getDeviceInfo 获取设备信息
	 * @return String 
	 */
	@JavascriptInterface
    public String getDeviceInfo(JSONObject json) {
		// Gives the same result as sdkGetDeviceInfo; both build a new DeviceInfo on every call.
		String deviceInfo = new DeviceInfo().getDeviceInfo();
		Logger.d(TAG,"----js call native function:getDeviceInfo:"+"\n"+deviceInfo);
		return deviceInfo;
	}
	
	/**
	 * sdkGetDeviceInfo 获取设备信息
	 * @return String 
	 */
	@JavascriptInterface
    public String sdkGetDeviceInfo(JSONObject json) {
		String deviceInfo = new DeviceInfo().getDeviceInfo();
		Logger.d(TAG,"----js call native function:getDeviceInfo:"+"\n"+deviceInfo);
		return deviceInfo;
	}
	
	/**
	 * sdkGetTokeninfo 获取Token
	 * 
	 * @return String
	 */
	@JavascriptInterface
    public String sdkGetTokeninfo(JSONObject json) {
		Logger.d(TAG,"----js call native function:sdkGetTokeninfo:"+"\n");
        if (mActivity == null) {
            return "";
        }
		// Reads the values that sdkSyncToken and sdkSyncAccount store; both default to "" when
		// nothing has been synced.
		String loginAccount = ApplicationPrefUtils.getString(mActivity, "login_account", "");
		String token = ApplicationPrefUtils.getString(mActivity, "app_pst", "");
		String gameId = UserInformation.getInstance().getAppid();
		
		// Result shape: {"user_token":..., "login_account":..., "version_name":...,
		// "game_id":...}, where the first two are read from preferences and the last two from the
		// SDK constant and UserInformation.
		JSONObject jsonObject = new JSONObject();
		try {
			 jsonObject.put("user_token", token);
			 jsonObject.put("login_account", loginAccount);
			 jsonObject.put("version_name", IGameSDK.SDK_VERSION);
			 jsonObject.put("game_id", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * sdkSyncToken 同步更新认证信息
	 * 
	 * @param json 其中 token 为用户认证信息
	 */
	@JavascriptInterface
    public void sdkSyncToken(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			Logger.i(TAG,"----js call native function:sdkSyncToken");
			String newToken = json.optString("token");
			// Unlike sdkSyncAccount, this stores whatever optString returns, so a call without
			// "token" overwrites "app_pst" with "".
			ApplicationPrefUtils.setString(mActivity, "app_pst", newToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * sdkSyncAdult 同步更新用户是否成年认证信息
	 * @param json
	 */
	@JavascriptInterface
    public void sdkSyncAdult(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			Logger.i(TAG,"----js call native function:sdkSyncAdult:" + json.toString());
			String adult = json.optString("adult");
			if(!TextUtils.isEmpty(adult)) {
			    // Only "0" means not adult; any other non-empty value such as "1" or "yes" sets
			    // adult to true, and an empty or missing value changes nothing.
			    boolean isAdult = !"0".equals(adult);
			    UserInformation.getInstance().getmUser().setAdult(isAdult);
			    Logger.i("isAdult:" + isAdult + ",isGoPay:" + PayManager.getInstance().isGoPay);
			    // Force mode is only ever cleared here: a later "0" marks the user as not adult
			    // but does not turn force mode back on.
			    if (isAdult && mActivity instanceof WebViewActivity) {
			        ((WebViewActivity) mActivity).setForce(false);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * sdkSyncAccount 同步更新登录账号信息
	 * 
	 * @param json 其中 account 为用户登录账户
	 */
	@JavascriptInterface
    public void sdkSyncAccount(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			Logger.i(TAG,"----js call native function:sdkSyncAccount");
			String newToken = json.optString("token");
			String account = json.optString("account");
			String pwd  = json.optString("pwd");
			// 如果存在参数token否则就为空
			if (!TextUtils.isEmpty(newToken)) {
				ApplicationPrefUtils.setString(mActivity, "app_pst", newToken);
			}
			
			// 如果存在参数account否则就为空
			if (!TextUtils.isEmpty(account)) {
				// The account is written to both "login_account" and "SHOW_ACCOUNT", added with
				// its password to AccountManager (pwd may be ""), and the floating view is then
				// told to refresh.
				ApplicationPrefUtils.setString(mActivity, "login_account", account);
				ApplicationPrefUtils.setString(mActivity, "SHOW_ACCOUNT", account);
			    AccountManager.getInstance().addAccount(mActivity, new Account(account, pwd));
			    FloatViewManager.getInstance().notifyUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sdkGetScreen 展示账号信息图片对话框
	 */
	@JavascriptInterface
    public void sdkGetScreen(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			Logger.i(TAG,"----js call native function:sdkGetScreen");
			String account = json.optString("account");
			String pwd = json.optString("pwd");

			// The dialog opens only when both account and pwd are non-empty; it is shown first,
			// then filled in and set to STATE_SAVE_OK.
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
				// Built on the SDKAppManager context rather than on mActivity.
				AccountImageDialog imageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
				imageDialog.showDialog();
				imageDialog.setAccountInfo(account, pwd);
				imageDialog.setTipsState(AccountImageDialog.STATE_SAVE_OK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sdkOpenApp 启动指定包名的APP
	 */
	@JavascriptInterface
    public void sdkOpenApp(JSONObject json){
		if (json == null) {
			return;
		}
		try {
			Logger.i(TAG,"----js call native function:sdkOpenApp:" + json.toString());
			// optString gives "" when "app" is absent, and that value is still passed on to
			// SDKUtil.openApp.
			String appPackageName = json.optString("app");
			Logger.i("sdkOpenApp :" + appPackageName);
			SDKUtil.openApp(SDKAppManager.getInstance().getContext(), appPackageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * sdkClearWeb 清理网页缓存
	 */
	@JavascriptInterface
    public void sdkClearWeb(JSONObject json){
		if (json == null) {
			return;
		}
		try {
			Logger.i(TAG,"----js call native function:sdkClearWeb:" + json.toString());
			if(mWebView != null){
				Logger.i("start clear web cache!");
				// The WebView is called on the main looper; passing true removes cached disk files
				// as well as the in-memory cache.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mWebView.clearCache(true);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * sdkReload 刷新WebView网页
	 */
	@JavascriptInterface
    public void sdkReload(JSONObject json){
		if (json == null) {
			return;
		}
		try {
			Logger.i(TAG,"----js call native function:sdkReload:" + json.toString());
			if(mWebView != null){
				Logger.i("start sdkReload web !");
				// Posted to the main looper as in sdkClearWeb; it acts on the web view passed to
				// the constructor, not on whichever view made the call.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mWebView.stopLoading();  // 加载中先点击停止
						mWebView.reload();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * sdkLogSetting 设置日志开关
     */
	@JavascriptInterface
    public void sdkLogSetting(JSONObject json){
		if (json == null) {
			return;
		}
		Logger.i("----js call native function:sdkLogSetting:" + json.toString());
		try {
			// optInt gives 0 for a missing key, so only "open":1 turns debug logging on and any
			// other value turns it off. For example, {"level":3} disables debug logging and sets
			// level 3.
			int openOption = json.optInt("open");
			int levelOption = json.optInt("level");

			Logger.i("sdkLogSetting => " + " openOption:" + openOption +",levelOption:"+levelOption);
			Logger.setDebug(openOption == 1);
			Logger.setDebugLevel(levelOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * sdkSaveImage 保存图片
     */
	@JavascriptInterface
    public String sdkSaveImage(JSONObject json) {
		try {
			Logger.i(TAG,"----js call native function:sdkSaveImage:" + json.toString());
			// The download runs through ImageDownLoader with a listener that only logs the saved
			// path, and this method returns "" at once without waiting. A null json fails at the
			// log line above, is caught, and also returns "".
			final String imgUrl = json.optString("url");
			ImageDownLoader.getInstance(SDKAppManager.getInstance().getContext()).downloadImage(imgUrl,
					new ImageDownLoader.OnImageLoaderListener() {
								@Override
								public void onImageLoaded(Bitmap bitmap, String filePath) {
									Logger.d("sdkSaveImage() url:" + imgUrl + ", download success! filePath:" + filePath);
								}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * sdkGetActivityInfo 获取活动信息（例如领取游戏福利的二维码图片）
     */
    @JavascriptInterface
    public String sdkGetActivityInfo(JSONObject json) {
        String activityInfo = "";
        if (json == null) {
            return "";
        }
        try {
            Logger.i(TAG,"----js call native function:sdkGetActivityInfo:" + json.toString());

            JSONObject activityInfoJsonObj = new JSONObject();
            // Both URLs come from the float config held by InitConfigManager; if either call
            // throws, the method returns "" rather than a partial object.
            activityInfoJsonObj.put("img_fuli", InitConfigManager.getInstance().getFloatConfig().getFloatWalfaresQRcodeUrl());
            activityInfoJsonObj.put("img_share", InitConfigManager.getInstance().getFloatConfig().getFloatShareQrcodeUrl());

            activityInfo = activityInfoJsonObj.toString();
            Logger.i("sdkGetActivityInfo:" + activityInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityInfo;
    }

    /**
     * sdkGetInitConfig 获取SDK初始化配置
     */
    @JavascriptInterface
    public String sdkGetInitConfig(JSONObject json) {
        if (json == null) {
            return "";
        }
        Logger.i(TAG,"----js call native function:sdkGetInitConfig:" + json.toString());
        // Returns the stored init config string as it is, without parsing it.
        String initConfigInfo = InitConfigManager.getInstance().getInitConfig();
        Logger.i("sdkGetInitConfig: " + initConfigInfo);
        return initConfigInfo;
    }

    /**
     * 调起H5页面内的APP支付
     */
	@JavascriptInterface
    public String sdkAppPay(JSONObject json) {
        if (json == null) {
            Logger.e(TAG,"----js call native function:sdkAppPay,ERROR! json is NULL!");
            return "";
        }
        Logger.i(TAG,"----js call native function:sdkAppPay:" + json.toString());
        // The whole page payload goes to PayManager; this bridge always returns "" and passes no
        // payment result back to the page.
        PayManager.getInstance().goAppPay(json);
        return "";
    }

    // 处理 H5 调用收起悬浮窗WebView浮框的逻辑
    @JavascriptInterface
    public void sdkMinBox(JSONObject json) {
        try {
            Logger.i(TAG,"----js call native function:sdkMinBox:" + json.toString());
            // Hides the dialog but keeps the static reference, unlike sdkCloseBox, which pops the
            // dialog and clears the reference.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FloatViewManager.webviewDialog != null) {
                        FloatViewManager.webviewDialog.hide();
                        try {
                            // 网页悬浮框关闭的时候直接更新悬浮图标的红点状态
                            FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false, FloatMenuItem.FLOAT_MENU_INDEX_SERVICE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkUpdateFloatRedPoint(JSONObject json) {
        try {
            Logger.i(TAG,"----js call native function:sdkUpdateFloatRedPoint:" + json.toString());
            // With defaults, a missing flag hides the red point and a missing index targets
            // FLOAT_MENU_INDEX_SERVICE, so {} clears the service item's red point. Both values are
            // final so the posted runnable can read them.
            final boolean isShowRedPoint = json.optBoolean("isShowRedPoint", false);
            final int index = json.optInt("redPointIndex", FloatMenuItem.FLOAT_MENU_INDEX_SERVICE);
            Logger.i("sdkUpdateFloatRedPoint() , isShowRedPoint:" + isShowRedPoint + ",index:" + index);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(isShowRedPoint, index);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sdkSyncBindPhone 游戏绑定手机H5回调
     */
    @JavascriptInterface
    public void sdkSyncBindPhone(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            Logger.i(TAG,"----js call native function:sdkSyncBindPhone:" + json.toString());
            // When no BIND_PHONE callback is registered the call ends after logging, so results
            // sent before registration are dropped.
            BaseGameSDKCallback bindPhoneCallback = CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_BIND_PHONE);
            if (bindPhoneCallback == null) {
                Logger.e("BIND_PHONE callback is not set!");
                return;
            }

            // Only code 1 counts as success, and onSuccess receives an empty Bundle. Any other
            // code, including the default 0 for a missing key, goes to onFailure with msg; for
            // example, {"code":2,"msg":"x"} gives onFailure(2, "x").
            int code = json.optInt("code", 0);
            String msg = json.optString("msg");
            if (code == 1) {
                bindPhoneCallback.onSuccess(code, new Bundle());
            } else {
                bindPhoneCallback.onFailure(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
