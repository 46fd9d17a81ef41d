/*
 * Builds the parameter map for an H5 request as a HashMap from string keys to values. The values
 * come from the UserInformation singleton, its ad config Properties, and an optional Bundle or
 * JSON string. The Bundle constructors optionally add the upper-case device and install fields
 * first. They then add tracking and ad fields, then client and app ids plus a tj_h5tg string, and
 * last copy each Bundle entry, so a Bundle key overrides any earlier value under the same key. The
 * map is turned into JSON by toString and getBytes, or into string pairs by
 * buildRequestEntityForSend, while path and fileName are kept apart from the map and combined by
 * getPath.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5请求参数HttpRequestEntity
 */
public class HttpRequestEntity extends HashMap<String, Object> implements Serializable {

	public static final long serialVersionUID = 1L;

	public static final String DATA_ACTION = "ACTION";
	/** 统一设备标识 */
	public static final String DATA_APPS = "APPS";
	/** 机型 */
	public static final String DATA_DEVICEPLATE = "DEVICEFORM";
	/** IMEI */
	public static final String DATA_IMEI = "IMEI";
	/** 包名 */
	public static final String DATA_PACKAGE_NAME = "PACKAGE_NAME";
	/** BR唯一的机器标识 */
	public static final String DATA_ANDROID_ID = "ANDROIDID";
	/** 和SDK协商好的ID */
	public static final String DATA_UE_ANDROID_ID = "UEANDROIDID";
	/** 系统语言 */
	public static final String DATA_LANGUAGE = "LANGUAGE";
	/** 无线网卡MAC */
	public static final String DATA_MAC = "MAC";
	/** 网络环境(手机联网情况:无线或蜂窝网络等等) */
	public static final String DATA_NETTYPE = "NET_TYPE";

	public static final String DATA_OS_VERSION = "OS_VERSION";

    public static final String DATA_PACKAGE_VERSION = "PACKAGE_VERSION";

	/**手机品牌*/
	public static final String DATA_PHONE_BRAND = "PHONE_BRAND";
	/**手机型号*/
	public static final String DATA_PHONE_MODEL = "PHONE_MODEL";
	/**发行平台*/
	public static final String DATA_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";
	/**
	 * SDK版本号
	 */
	public static final String DATA_SDK_VERSION = "SDK_VERSION";
	/**
	 * 游戏game id
	 */
	public static final String DATA_GAME_ID = "GAME_ID";
	/**
	 * 子游戏id
	 */
	public static final String DATA_SUB_GAMEID= "SUB_GAME_ID";
	/**
	 * 激活判断，是否第一次启动游戏
	 */
	public static final String DATA_IS_FIRST = "IS_FIRSTLAUNCH";
	/**
	 * 激活码
	 */
	public static final String DATA_ACTIVATION_CODE = "ACTIVATION_CODE";
	/**
	 * 激活日期
	 */
	public static final String DATA_ACTIVATION_TIME = "ACTIVATION_TIME";
	/** DEVICE_CODE: 设备code*/
	public static final String DATA_DEVICE_CODE = "DEVICE_CODE";
	/** 分辨率*/
	public static final String DATA_SCREENRESOL= "RESOLUTION";
	/** 第三方发行平台*/
	public static final String DATA_THIRDPLATFORM= "THIRD_PLATFORM";
	/** 发行平台*/
	public static final String DATA_PTCODE= "PT_CODE";
	/** 发行用户渠道信息*/
	public static final String DATA_BROWSER= "BROWSER";
	/** 推广平台*/
	public static final String DATA_PLATFORM= "PLAT_FORM";
	/** 推广工具类型*/
	public static final String DATA_REFERER_TYPE= "REFERER_TYPE";
	/** 推广工具媒体id*/
	public static final String DATA_REFERER= "REFERER";
	/** 推广工具媒体的媒体参数*/
	public static final String DATA_REFERER_PARAM= "REFERER_PARAM";
	/** 广告参数*/
	public static final String DATA_ADPARAM= "AD_PARAM";
	/** 广告的类型*/
	public static final String DATA_ADTYPE= "AD_TYPE";
	/** 创意id*/
	public static final String DATA_ADBID= "BID";
	/** 落地页id*/
	public static final String DATA_ADLID= "LID";

	/*头条渠道广告*/
	public static final String DATA_IDFA = "IDFA";
	/**
	 * Filled by putBasicParams from the ad config Properties under the same key name, defaulting
	 * to empty; this and the next two constants serve as both property key and map key.
	 */
	public static final String SDK_IS_JRTT = "SDK_IS_JRTT";
	public static final String SDK_JRTT_APPID = "SDK_JRTT_APPID";
	public static final String SDK_JRTT_APPNAME = "SDK_JRTT_APPNAME";


	/** 本地启动sdk时间*/
	public static final String DATA_LAUNCH_TIME= "LAUNCH_TIME";
	/** 本地启动的游戏id*/
	public static final String DATA_LAUNCH_GAME= "LAUNCH_GAME";

	/** 分区id */
	public static final String TJ_GSID = "TJ_GSID";
	/** 游戏id */
	public static final String TJ_GID = "TJ_GID";
	/** 子游戏id*/
	public static final String TJ_SGID = "TJ_SGID";
	/** 推广工具媒体id*/
	public static final String TJ_REFR = "TJ_REFR";
	/** 推广工具媒体的媒体参数 */
	public static final String TJ_REFRP = "TJ_REFRP";
	/** 广告类型 */
	public static final String TJ_ADT = "TJ_ADT";
	/** 广告参数 */
	public static final String TJ_ADP = "TJ_ADP";
	/** 落地页id*/
	public static final String TJ_LID = "TJ_LID";
	/** 创意id */
	public static final String TJ_BID = "TJ_BID";
	/** 拓展字段 */
	public static final String TJ_EXT = "TJ_EXT";
	/** 平台 */
	public static final String TJ_FPFM = "TJ_FPFM";
	/** 跳转的方式 */
	public static final String TJ_WAY = "tj_way";
	/** 用于关联跳转过程中的从哪里打开H5页面的信息 */
	public static final String TJ_FROM = "tj_from";
	/** 设备ID */
	public static final String TJ_DVIO = "TJ_DVIO";

	// ---------------------拼接到H5页面参数--------------------------------

	/** 参数输入的登录账号 用户名 */
	public static final String LOGIN_ACCOUNT = "login_account";
	/** 参数输入的手机号 */
	public static final String PHONE_ACCOUNT = "phone_account";
	/** 密码 password */
	public static final String PASSWORD = "password";

	/** 确认新密码 */
	public static final String COMFIRM_PASSWORD = "password1";
	public static final String S = "s";
	public static final String ST = "st";

	/**
	 * 应用id值
	 */
	public static final String APPID = "appid";

	/**
	 * 游戏id
	 */
	public static final String GAME_ID = "game_id";

	/** 渠道 referer */
	public static final String REFER = "referer";
	/** 渠道参数 referer_param */
	public static final String REFERER_PARAM = "referer_param";
	/** 激活码 clientid */
	public static final String CLIENTID = "clientid";
	/** 验证码 img_code */
	public static final String IMG_CODE = "img_code";
	/** save_state: Str */
	public static final String SAVE_STATE = "save_state";
	/** ajax */
	public static final String AJAX = "ajax";
	/** callback 回调参数 */
	public static final String CALLBACK = "callback";
	/** 验证密码 app_pst */
	public static final String APP_PST = "app_pst";

	/** 游客绑定参数 */
	/** 通行证 passport */
	public static final String PASSPORT = "passport";
	/** return */
	public static final String GUEST_RPWD = "return";

	/** 手机注册参数 */
	/** otype */
	public static final String OTYPE = "otype";

	/** 手机登陆参数 */
	/** code */
	public static final String CODE = "code";
	/** phone */
	public static final String PHONE = "phone";
	/** phone_code */
	public static final String PHONE_CODE = "phone_code";

	/** 第三方登陆参数 */
	/** app_access_token */
	public static final String APP_ACCESS_TOKEN = "app_access_token";
	/** app_openid */
	public static final String APP_OPENID = "app_openid";
	/** app_expire_in */
	public static final String APP_EXPIRE_IN = "app_expire_in";
	/** app_refresh_token */
	public static final String APP_REFRESH_TOKEN = "app_refresh_token";

	/** from */
	public static final String FROM = "from";
	/** 时间戳 timestamp */
	public static final String TIMESTAMP = "timestamp";
	public static final String DEVICE_ID = "device_id";
	public static final String DEVICE_TIME = "device_time";
	public static final String DEVICE_TOKEN = "device_token";

	/** 广告参数 */
	public static final String AD_PARAM = "ad_param";
	/**
	 * These lower-case ad keys are filled by putUserParams from the same properties as the
	 * upper-case DATA_AD keys, so each ad value is sent under two names.
	 */
	public static final String AD_TYPE = "ad_type";
	public static final String BID = "bid";
	public static final String LID = "lid";
	public static final String EXT = "ext";

	/** 子游戏id */
	public static final String SUB_GAME_ID = "sub_game_id";
	/** game_server_id */
	public static final String GAME_SERVER_ID = "game_server_id";

	/** 发行跳转参数 */
	public static final String NAME_TJ_H5 = "tj_h5tg";

	/**
	 * Plain fields, not map entries, so they never appear in toString, getBytes or
	 * buildRequestEntityForSend output; set through setPath and read by getPath.
	 */
	public String path;
	public String fileName;

	/**
	 * Adds only the putBasicParams fields, without the tracking, ad, clientid and appid entries
	 * that the Bundle constructors add.
	 */
	public HttpRequestEntity(){
		putBasicParams();

	}

	/**
	 * Same as HttpRequestEntity(bundle, true), so the basic device fields are included.
	 */
	public HttpRequestEntity(Bundle bundle) {
		this(bundle, true);
	}

	/**
	 *
	 * @param bundle	传递进来的参数
	 * @param needBaseParams	是否添加基本参数
	 */
	public HttpRequestEntity(Bundle bundle, boolean needBaseParams) {

		// When false, the upper-case device fields are left out, but putUserParams and the id
		// entries below are still added.
		if (needBaseParams) {
			putBasicParams();
		}
		putUserParams();

		// pt_code and referer_type use the same defaults as putBasicParams, so with no config the
		// string starts "h5zy|h503|" followed by whatever DeviceInfo.getDeviceInfo returns.
		Properties adProp = UserInformation.getInstance().getAdConfigProperties();
		String pt_code = adProp == null ? "h5zy" : adProp.getProperty(DATA_PTCODE, "h5zy");
		String referer_type = adProp == null ? "h503" : adProp.getProperty(DATA_REFERER_TYPE, "h503");
		String h5tjstr = pt_code + "|" +  referer_type +"|"+new DeviceInfo().getDeviceInfo();
		Logger.d("h5tjStr:"+h5tjstr);

		// The activation code is sent as clientid, and the same getAppid value fills both appid
		// and game_id, whereas TJ_GID and GAME_ID in the upper-case fields come from
		// getData_game_id.
		this.put(CLIENTID, UserInformation.getInstance().getData_activation_code());
		this.put(NAME_TJ_H5, h5tjstr);
		this.put(APPID, UserInformation.getInstance().getAppid());
		this.put(GAME_ID, UserInformation.getInstance().getAppid());

		// With no Bundle the map keeps only the generated params.
		if (bundle == null) {
			return;
		}
		// Bundle entries are copied last, so a Bundle key such as appid replaces the value set
		// above; a null value, or one whose String.valueOf is empty, is stored as an empty string
		// so the key stays present.
		Set<String> keys = bundle.keySet();
		for (String k : keys) {
			Object obj = bundle.get(k);
			if (obj != null && !String.valueOf(obj).isEmpty()) {
				this.put(k, obj);
			} else {
				// 空参数以空字符串放入
				this.put(k, "");
			}
		}
	}

	/**
	 * Parses a JSON object string into the map without any basic, user or id params; each
	 * top-level value is kept as opt returns it, so nested objects stay JSONObject or JSONArray
	 * and JSON null stays JSONObject.NULL.
	 */
	public HttpRequestEntity(String jsonStr) {
		try {
			JSONObject jsons = new JSONObject(jsonStr);
			JSONArray names = jsons.names();
			// names() is null for an empty object such as "{}", leaving the map empty.
			if (names == null) {
				return;
			}
			int count = names.length();
			for (int i = 0; i < count; i++) {
				String key = names.get(i).toString();
				Object obj = jsons.opt(key);
				this.put(key, obj);
			}
		} catch (JSONException e) {
			// A malformed string fails in the JSONObject constructor before any put, so the map is
			// left empty and the error is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * put用户的参数
	 */
	private void putUserParams() {
		// Writes the TJ_ tracking keys and the lower-case ad keys; TJ_GSID, EXT and GAME_SERVER_ID
		// are always empty strings here, so a value for them can only come from the Bundle or a
		// later put.
		this.put(TJ_GID, UserInformation.getInstance().getData_game_id());
		this.put(TJ_SGID, UserInformation.getInstance().getData_c_game_id());
		this.put(TJ_GSID, "");
		Properties prop = UserInformation.getInstance().getAdConfigProperties();
		// Each property falls back to a fixed default both when the whole Properties object is
		// null and when the key is missing, e.g. a missing PLAT_FORM gives TJ_FPFM the value
		// "h5sdk".
		this.put(TJ_FPFM, prop == null ? "h5sdk" : prop.getProperty(HttpRequestEntity.DATA_PLATFORM, "h5sdk"));

		this.put(TJ_REFR, prop == null ? "h5_test" : prop.getProperty(DATA_REFERER, "h5_test"));
		this.put(TJ_REFRP, prop == null ? "" : prop.getProperty(DATA_REFERER_PARAM, ""));
		this.put(TJ_ADP, prop == null ? "" : prop.getProperty(DATA_ADPARAM, ""));
		this.put(TJ_ADT, prop == null ? "" : prop.getProperty(DATA_ADTYPE, ""));
		// BID defaults to "0" while LID defaults to an empty string here; putBasicParams uses "0"
		// for both.
		this.put(TJ_BID, prop == null ? "0" : prop.getProperty(DATA_ADBID, "0"));
		this.put(TJ_LID, prop == null ? "" : prop.getProperty(DATA_ADLID, ""));

		this.put(AD_PARAM, prop == null ? "" : prop.getProperty(DATA_ADPARAM, ""));
		this.put(AD_TYPE, prop == null ? "" : prop.getProperty(DATA_ADTYPE, ""));
		this.put(BID, prop == null ? "0" : prop.getProperty(DATA_ADBID, "0"));
		this.put(LID, prop == null ? "" : prop.getProperty(DATA_ADLID, ""));

		// SUB_GAME_ID repeats the TJ_SGID value from getData_c_game_id.
		this.put(SUB_GAME_ID, UserInformation.getInstance().getData_c_game_id());
		this.put(EXT, "");
		this.put(GAME_SERVER_ID, "");
	}

	/**
	 * put基本的参数
	 */
	private void putBasicParams(){
		// Copies device, package and install fields under upper-case keys, each read from
		// UserInformation.getInstance() at construction time.
		this.put(DATA_APPS, UserInformation.getInstance().getData_apps());
		this.put(DATA_DEVICEPLATE, UserInformation.getInstance().getData_deviceplate());
		this.put(DATA_IMEI, UserInformation.getInstance().getData_imei());
		this.put(DATA_ANDROID_ID, UserInformation.getInstance().getData_androidid());
		this.put(DATA_UE_ANDROID_ID, UserInformation.getInstance().getData_ueandroidid());
		this.put(DATA_LANGUAGE, UserInformation.getInstance().getData_language());
		this.put(DATA_MAC, UserInformation.getInstance().getData_mac());
		this.put(DATA_NETTYPE, UserInformation.getInstance().getData_nettype());
		this.put(DATA_PACKAGE_NAME, UserInformation.getInstance().getData_package_name());
		this.put(DATA_OS_VERSION, UserInformation.getInstance().getData_os_version());
		this.put(DATA_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
		this.put(DATA_PHONE_BRAND, UserInformation.getInstance().getData_phone_brand());
		this.put(DATA_PHONE_MODEL, UserInformation.getInstance().getData_phone_model());
		// This PUBLISH_PLATFORM value is replaced below by the ad config value, or by an empty
		// string when the config lacks it, because the later put on the same key wins.
		this.put(DATA_PUBLISH_PLATFORM, UserInformation.getInstance().getData_publish_platform());
		this.put(DATA_SDK_VERSION, UserInformation.getInstance().getData_sdk_version());
		this.put(DATA_GAME_ID, UserInformation.getInstance().getData_game_id());
		this.put(DATA_SUB_GAMEID, UserInformation.getInstance().getData_c_game_id());
		this.put(DATA_IS_FIRST, UserInformation.getInstance().getData_is_first());
		this.put(DATA_ACTIVATION_CODE, UserInformation.getInstance().getData_activation_code());
		this.put(DATA_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
		this.put(DATA_ACTIVATION_TIME, UserInformation.getInstance().getData_activation_time());
		this.put(DATA_SCREENRESOL, UserInformation.getInstance().getData_screenresol());
		// Launch time is whole seconds since the epoch, e.g. 1700000000123 ms becomes
		// "1700000000"; LAUNCH_GAME repeats the game id.
		this.put(DATA_LAUNCH_TIME, System.currentTimeMillis()/1000+"");
		this.put(DATA_LAUNCH_GAME, UserInformation.getInstance().getData_game_id());

		// Ad config values with their defaults: PT_CODE "h5zy", PLAT_FORM "h5sdk", REFERER_TYPE
		// "h503", REFERER "h5_test", BID and LID "0", and the rest empty.
		Properties prop = UserInformation.getInstance().getAdConfigProperties();
		this.put(DATA_PUBLISH_PLATFORM, prop == null ? "" : prop.getProperty(DATA_PUBLISH_PLATFORM, ""));
		this.put(DATA_THIRDPLATFORM, prop == null ? "" : prop.getProperty(DATA_THIRDPLATFORM, ""));
		this.put(DATA_PTCODE, prop == null ? "h5zy" : prop.getProperty(DATA_PTCODE, "h5zy"));
		this.put(DATA_BROWSER, prop == null ? "" : prop.getProperty(DATA_BROWSER, ""));
		this.put(DATA_PLATFORM, prop == null ? "h5sdk" : prop.getProperty(DATA_PLATFORM, "h5sdk"));
		this.put(DATA_REFERER_TYPE, prop == null ? "h503" : prop.getProperty(DATA_REFERER_TYPE, "h503"));
		this.put(DATA_REFERER, prop == null ? "h5_test" : prop.getProperty(DATA_REFERER, "h5_test"));
		this.put(DATA_REFERER_PARAM, prop == null ? "" : prop.getProperty(DATA_REFERER_PARAM, ""));
		this.put(DATA_ADPARAM, prop == null ? "" : prop.getProperty(DATA_ADPARAM, ""));
		this.put(DATA_ADTYPE, prop == null ? "" : prop.getProperty(DATA_ADTYPE, ""));
		this.put(DATA_ADBID, prop == null ? "0" : prop.getProperty(DATA_ADBID, "0"));
		this.put(DATA_ADLID, prop == null ? "0" : prop.getProperty(DATA_ADLID, "0"));

		// IDFA is always an empty string here; the three JRTT keys are copied from the ad config
		// under their own names.
		this.put(HttpRequestEntity.DATA_IDFA, "");
		this.put(HttpRequestEntity.SDK_IS_JRTT, prop == null ? "" : prop.getProperty(HttpRequestEntity.SDK_IS_JRTT, ""));
		this.put(HttpRequestEntity.SDK_JRTT_APPID, prop == null ? "" : prop.getProperty(HttpRequestEntity.SDK_JRTT_APPID, ""));
		this.put(HttpRequestEntity.SDK_JRTT_APPNAME, prop == null ? "" : prop.getProperty(HttpRequestEntity.SDK_JRTT_APPNAME, ""));


	}

	/**
	 * Stores the two parts that getPath later joins.
	 */
	public void setPath(String path, String fileName) {
		this.path = path;
		this.fileName = fileName;
	}


	/**
	 * Builds a JSON string from alternating key and value arguments, e.g. ("a", 1, "b", 2) gives
	 * {"a":1,"b":2}; an odd count returns "{}" with nothing added, keys go through String.valueOf,
	 * putOpt skips pairs whose value is null, and a repeated key keeps its last value.
	 */
	protected static String createJson(Object... keyvalues){
		int len = keyvalues.length;

		JSONObject json = new JSONObject();
		if(len % 2 != 0){
			return json.toString();
		}
		// A JSONException, such as one from a non-finite number, ends the loop, and the pairs
		// added before it are still returned.
		try {
			for (int i = 0; i < len /2 ; i++) {
				json.putOpt(String.valueOf(keyvalues[i * 2]), keyvalues[i * 2 + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	/**
	 * Entry order in the output follows HashMap iteration, not insertion; JSONObject.put with a
	 * null value removes that key, so null entries are left out, and an entry whose value is
	 * rejected is logged and skipped while the others are kept.
	 */
	@Override
	public String toString() {
		if (this.isEmpty()) {
			return "{}";
		}
		Iterator<Map.Entry<String, Object>> it = entrySet().iterator();

		JSONObject Json = new JSONObject();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String k = entry.getKey();
			Object v = entry.getValue();
			try {
				Json.put(k, v);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return Json.toString();
	}

	/**
	 * Returns the toString JSON encoded with the platform default charset.
	 */
	public byte[] getBytes() {
		 String str = toString();
		 if (!TextUtils.isEmpty(str)) {
			 return str.getBytes();
		 }
		 return null;
	}
	/**
	 * Joins path and the CommonUtils.getMd5EncryptionStr result for fileName with no separator
	 * inserted; setPath should be called first, since an unset path is concatenated as the text
	 * "null".
	 */
	public String getPath() {

		return path + CommonUtils.getMd5EncryptionStr(fileName);

	}

	/**
	 * Flattens every value to text: String.valueOf turns numbers and booleans into their text,
	 * JSONObject or JSONArray into their JSON text, and a null value into the string "null".
	 */
	public Map<String, String> buildRequestEntityForSend() {
		Map<String, String> resultMap = new HashMap<String, String>();
		Iterator<Map.Entry<String, Object>> it = entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String k = entry.getKey();
			Object v = entry.getValue();

			resultMap.put(k, String.valueOf(v));
		}
		return resultMap;
	}
}
