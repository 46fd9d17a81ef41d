/*
 * Tracks pending H5 game payments and polls a result endpoint until each one settles. goPay
 * decodes the order from the pay URL and merges it with the data given to setDistributePayData
 * into a queued SQPayInfo. It then opens the pay page in WebViewActivity. getPayResult(String)
 * sends the first query and starts a 2-second Timer whose task calls getPayResult(), which backs
 * off between queries. callbackPayResult sends each query from a short-lived Looper thread; on the
 * answer it notifies the CALLBACK_PAY listener and either drops the queued order or keeps it for
 * another try. goAppPay instead launches a WeChat mini program, once init has registered an app id
 * from game.cfg.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.SQPayInfo;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.StringVerifyUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * @Description: 支付管理
 */
public class PayManager {
    private static final String TAG = "PayManager";

	/**
	 * Created together by initTimer and released together by cancelTimer. A cancelled Timer cannot
	 * schedule again and a TimerTask can be scheduled only once, so both are rebuilt rather than
	 * reused.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Static guard that stops startTimer from scheduling the same task twice, which Timer would
	 * reject with IllegalStateException; it is cleared only in cancelTimer.
	 */
	private static boolean timerRun = false;//定时器是否有存在核心任务
	/**
	 * 请求次数，实际前面Math.pow(2, i)秒查询6次，
	 * 取值1-6
	 * */
	private static int mRequestCount = 6;
	// 全局唯一的微信支付的AppId
	public static String APP_ID = "";
	/**
	 * WeChat handle created in init; it stays null when game.cfg has no WX_PAY_APPID, and goAppPay
	 * refuses to run then.
	 */
	private IWXAPI api;
	/**
	 * Lazily creates the single shared instance, checking again inside the class lock so that two
	 * racing first calls build only one.
	 */
	public static PayManager getInstance() {
		if (null == instance) {
			synchronized (PayManager.class) {
				if (instance == null) {
					instance = new PayManager();
				}
			}
		}
		return instance;
	}

	private PayManager() {
	}

	private static PayManager instance = null;

	/**
	 * Queue of orders awaiting a final result, static and shared by goPay, the timer thread and
	 * the query threads. Entries are matched by SqOrderId when the pay page reports back and by
	 * CpOrderId when a query answer arrives.
	 */
	private static List<SQPayInfo> listPayInfo = new ArrayList<SQPayInfo>();

	/** 支付链接 **/
	public String getPayUrl() {
		return mPayUrl;
	}

	public void setPayUrl(String mPayUrl) {
		this.mPayUrl = mPayUrl;
	}

	private String mPayUrl = "";

	/**
	 * JSON text with the game's order fields (appid, uid, gid, order_no, sign and so on). It must
	 * be set before goPay, because parsing an empty string throws and the order is then never
	 * queued.
	 */
	private static String distributePayData = "";

	/**
	 * Writes the static field, so the value is shared by every caller and replaced by each new
	 * call.
	 */
	public void setDistributePayData(String distributePayData) {
		this.distributePayData = distributePayData;
	}

	/**
	 * 前往支付
	 * 
	 * @param payUrl
	 *            支付的url
	 * **/
	public void goPay(final String payUrl) {
		// The payData query parameter is URL-encoded Base64 of a JSON object, and only its
		// order_no is kept, as SqOrderId. A missing parameter makes decode throw, which lands in
		// the catch, so nothing is queued.
		Uri uri = Uri.parse(payUrl);
		String payData = uri.getQueryParameter("payData");
		try {
			payData = URLDecoder.decode(payData, "UTF-8");
			payData = new String(Base64.decode(payData.getBytes(), Base64.NO_WRAP));
			JSONObject jsPayData = new JSONObject(payData);
			// optString turns any missing key into an empty string, so an incomplete order is
			// still queued.
			JSONObject jsDistributePayData = new JSONObject(distributePayData);
			SQPayInfo payInfo = new SQPayInfo();
			payInfo.setAppId(jsDistributePayData.optString("appid"));
			payInfo.setUid(jsDistributePayData.optString("uid"));
			payInfo.setGameId(jsDistributePayData.optString("gid"));
			payInfo.setServerId(jsDistributePayData.optString("sid"));
			payInfo.setServerName(jsDistributePayData.optString("sname"));
			payInfo.setRoleId(jsDistributePayData.optString("actor_id"));
			payInfo.setRoleName(jsDistributePayData.optString("actor_name"));
			payInfo.setCpOrderId(jsDistributePayData.optString("order_no"));
			payInfo.setMoney(jsDistributePayData.optString("money"));
			payInfo.setSubject(jsDistributePayData.optString("subject"));
			payInfo.setOrderTime(jsDistributePayData.optString("time"));
			payInfo.setGameCoin(jsDistributePayData.optString("game_coin"));
			payInfo.setProductId(jsDistributePayData.optString("product_id"));
			payInfo.setReferer(jsDistributePayData.optString("referer"));
			payInfo.setpData(jsDistributePayData.optString("pdata"));
			payInfo.setExtData(jsDistributePayData.optString("ext"));
			payInfo.setDeviceInfo(jsDistributePayData.optString("device_info"));
			payInfo.setCpSign(jsDistributePayData.optString("sign"));
			payInfo.setSqOrderId(jsPayData.optString("order_no"));
			payInfo.setIsSuccess(false);
			listPayInfo.add(payInfo);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Only builds the timer; polling starts when getPayResult(String) or resumeTimerTask calls
		// startTimer. The page below opens even when the decoding above failed.
		initTimer();
		setPayUrl(payUrl);

		isGoPay = false;
		startWebView(SDKAppManager.getInstance().getContext(), payUrl, "客户端储值",
				null);
	}

	private void initTimer() {
		// Does nothing while a timer exists, so repeated goPay calls share one task.
		if(timer == null && timerTask == null){
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						getPayResult();
						Logger.printLog(TAG," getPayResult type: " + ",timerTask :");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
		}
	}
	/**
	 * 关闭定时查询订单任务
	 * **/
	private void cancelTimer() {
		// Both must exist for anything to happen. timerRun is reset so that a later startTimer can
		// schedule the fresh task that initTimer builds.
		if (timer != null && timerTask != null) {
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer = null;
			timerRun = false;
		}
	}

	private void startTimer() {
		if (!timerRun && timer != null && timerTask != null) {
			timerRun = true;
            /*** 定时器delay为延迟毫秒数，period为多长时间执行一次，单位为毫秒 * **/
			timer.schedule(timerTask, 2 * 1000, 2 * 1000);
		}
	}

	/**
	 * Stops polling by discarding the timer; queued orders stay in the list, and resumeTimerTask
	 * builds and starts a new timer.
	 */
	public void pauseTimerTask(){
		cancelTimer();
	}
	
	public void resumeTimerTask(){
		initTimer();
		startTimer();
	}
	
	/** 启动供应商提供的支付界面,url为WEBView显示的url */
	public void startWebView(Context activity, String url, String title,
			Bundle bundle) {
		// Returns without any signal to the caller when there is no context or URL.
		if (activity == null) {
			return;
		}
		if (StringVerifyUtil.isEmpty(url)) {
			return;
		}
		Logger.printLog(TAG,"pay startWebView url=" + url);
		// putExtras runs after the url and title extras, so a bundle holding either key overrides
		// them.
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		if (null != bundle)
			intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** 支付结果返回 */
	public void callbackPayResult(final HashMap<String, Object> requestHashMap) {
		
		if (requestHashMap == null) {
			return;
		}
		
		// The cast assumes order_no is a String. An empty map, as getPayResult(String) passes when
		// no order matched, stops here.
		if (TextUtils.isEmpty((String) requestHashMap.get("order_no"))) {
			return;
		}
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Runs 500 ms after posting, on the worker thread started below.
				String payResultUrl = UrlManager.getInstance()
						.getUrlByName("SDK_PAY_RESULT_URL");
				final String finalOrderID = requestHashMap.get("order_no")
						.toString();
				Context activity = SDKAppManager.getInstance().getContext();
				DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

					@Override
					public void callbackSuccess(JSONObject paramObject) {
						Logger.printLog(TAG," getPayResult type: " + ",callbackSuccess:" + paramObject.toString());
						String msg = paramObject.optString("msg");
						// Entries are matched on the game's order number (CpOrderId), not on
						// SqOrderId. An answer for an order no longer queued is dropped.
						int index = -1;
						for (int i = 0; i < listPayInfo.size(); i++) {
							if (listPayInfo.get(i).getCpOrderId().equals(finalOrderID)) {
								index = i;
								break;
							}
						}
						if (index < 0) {
							return;
						}
						// Code 1 means paid: onSuccess(10000) fires, the purchase is reported with
						// the queued money, and the order is dropped.
						if (1 == paramObject.optInt("code")) {
							CallbackManager.getInstance()
									.getCallback(SQGamesSDKImpl.CALLBACK_PAY)
									.onSuccess(10000,
											new Bundle());
							GDTReportManager.getInstance().reportGDTPayNumData();
							GDTReportManager.getInstance().reportGDTPayData();
							ThirdDataReportManager.getInstance(activity).reportPurchase(listPayInfo.get(index).getMoney());
							listPayInfo.get(index).setIsSuccess(true);
							listPayInfo.remove(index);
						} else if (0 == paramObject.optInt("code")) {
							// Code 0 means still pending. Trace: the answer that arrives at count
							// 1 stamps requestTime and tells the game -10006 once. The count then
							// climbs, and getPayResult waits 2^count s from that stamp (4, 8, 16,
							// 32, 64 s). The answer that arrives at count 6 raises it to 7 and
							// removes the order.
							int lastCount = listPayInfo.get(index).getRequestCount();
							if (lastCount == 1) {
								listPayInfo.get(index).setRequestTime((int) (System.currentTimeMillis() / 1000));
								CallbackManager.getInstance()
										.getCallback(SQGamesSDKImpl.CALLBACK_PAY)
										.onFailure(-10006, msg);
							}
							listPayInfo.get(index).setRequestConunt(lastCount + 1);
							listPayInfo.get(index).setIsSuccess(false);
							if(lastCount >= mRequestCount){
								listPayInfo.remove(index);
							}
						} else {
							// Any other code is a final failure: the server msg goes to
							// onFailure(-10006) and the order is dropped.
							CallbackManager.getInstance()
									.getCallback(SQGamesSDKImpl.CALLBACK_PAY)
									.onFailure(-10006, msg);
							listPayInfo.get(index).setIsSuccess(true);
							listPayInfo.remove(index);
						}
						
					}

					@Override
					public void callbackError(String jSONObject) {
						// A request error also ends tracking of this order and reports -10006 with
						// the error text, even when the order was no longer queued.
						Logger.printErrorLog(TAG," getPayResult type: " + ",callbackError: " + jSONObject);
						for (int i = 0; i < listPayInfo.size(); i++) {
							if (listPayInfo.get(i).getCpOrderId().equals(finalOrderID)) {
								listPayInfo.get(i).setIsSuccess(true);
								listPayInfo.remove(i);
								break;
							}
						}
						CallbackManager.getInstance()
								.getCallback(SQGamesSDKImpl.CALLBACK_PAY)
								.onFailure(-10006, jSONObject);

					}
				};

				DoRequestUtils.doRequest(
						activity,
						dataCallback,
						new RequestModel(payResultUrl, activity,
								requestHashMap, false));
				// Quits this worker's Looper right after the request call, so Looper.loop below
				// returns and the thread ends.
				Looper.myLooper().quit();
			}
		};

		// new Handler() needs a Looper on the calling thread, so this worker thread prepares and
		// runs its own Looper. The query then goes out 500 ms later, and the Looper quits after it.
		Thread t = new Thread() {
			public void run() {
				Looper.prepare();
				Handler handler = new Handler();
				handler.postDelayed(runnable, 500);// 延时500ms执行
				Looper.loop();
			}
		};
		t.start();

	}

	/**
	 * Timer tick. An empty queue cancels the timer, so polling stays off until initTimer and
	 * startTimer run again. Entries past mRequestCount are only flagged, not removed, and entries
	 * with count 0 are skipped.
	 */
	public void getPayResult() {
		if(listPayInfo.size()==0){
			cancelTimer();
			return;
		}
		for(int i=0; i<listPayInfo.size(); i++ ){
			int requestCount = listPayInfo.get(i).getRequestCount();
			if(requestCount > mRequestCount){
				listPayInfo.get(i).setIsSuccess(true);
			}else{
				if( requestCount != 0){
					int curTime = (int) (System.currentTimeMillis() / 1000);
					// Example: with count 3 and a stamp 8 s old, 8 >= 2^3, so the order is queried
					// now; at 7 s it waits for a later tick.
					int intervalTime = (int) Math.pow(2, requestCount);
					int firstTime = listPayInfo.get(i).getRequestTime();
					if(curTime - firstTime >= intervalTime){
						HashMap<String, Object> requestHashMap = new HashMap<String, Object>();
						try{
							requestHashMap.put("appid", listPayInfo.get(i).getAppId());
							requestHashMap.put("uid", listPayInfo.get(i).getUid());
							requestHashMap.put("game_id", listPayInfo.get(i).getGameId());
							requestHashMap.put("sid", listPayInfo.get(i).getServerId());
							requestHashMap.put("sname", listPayInfo.get(i).getServerName());
							requestHashMap.put("actor_id", listPayInfo.get(i).getRoleId());
							requestHashMap.put("actor_name", listPayInfo.get(i).getRoleName());
							requestHashMap.put("game_coin", listPayInfo.get(i).getGameCoin());
							requestHashMap.put("product_id", listPayInfo.get(i).getProductId());
							requestHashMap.put("money", listPayInfo.get(i).getMoney());
							requestHashMap.put("subject", listPayInfo.get(i).getSubject());
							requestHashMap.put("order_no", listPayInfo.get(i).getCpOrderId());
							requestHashMap.put("time", listPayInfo.get(i).getOrderTime());
							requestHashMap.put("referer", listPayInfo.get(i).getReferer());
							requestHashMap.put("pdata", listPayInfo.get(i).getpData());
							requestHashMap.put("ext", listPayInfo.get(i).getExtData());
							requestHashMap.put("sign", listPayInfo.get(i).getCpSign());
							requestHashMap.put("device_info", listPayInfo.get(i).getDeviceInfo());
						}catch (Exception e){
							e.printStackTrace();
						}
						// Returns after one query, so at most one order is queried per 2-second
						// tick; any count change comes from the answer handler.
						callbackPayResult(requestHashMap);
						return;
					}
				}
			}

		}
	}

    /**
     * 从远程url进行查询，获取支付结果
     * @param payData 需要查询的订单数据
     */
	public void getPayResult(String payData) {
        Logger.printLog(TAG, " getPayResult1 type: " + ",payData:" + payData);
        // Takes the payData returned by the pay page and decodes it as goPay does. Its order_no is
        // matched against SqOrderId, while the query carries that entry's CpOrderId.
        HashMap<String, Object> requestHashMap = new HashMap<String, Object>();
		try {
			payData = URLDecoder.decode(payData, "UTF-8");
			payData = new String(Base64.decode(payData.getBytes(), Base64.NO_WRAP));
			Logger.printLog(TAG, " getPayResult2 type: " + ",payData:" + payData);
			JSONObject jsPayData = new JSONObject(payData);

            for (int i = 0; i < listPayInfo.size(); i++){
				String sqOrderId = jsPayData.optString("order_no");
                if(sqOrderId.equals(listPayInfo.get(i).getSqOrderId())){
					requestHashMap.put("appid",listPayInfo.get(i).getAppId());
					requestHashMap.put("uid",listPayInfo.get(i).getUid());
					requestHashMap.put("game_id",listPayInfo.get(i).getGameId());
					requestHashMap.put("sid", listPayInfo.get(i).getServerId());
					requestHashMap.put("sname", listPayInfo.get(i).getServerName());
					requestHashMap.put("actor_id",listPayInfo.get(i).getRoleId());
					requestHashMap.put("actor_name", listPayInfo.get(i).getRoleName());
					requestHashMap.put("game_coin", listPayInfo.get(i).getGameCoin());
					requestHashMap.put("product_id", listPayInfo.get(i).getProductId());
					requestHashMap.put("money",listPayInfo.get(i).getMoney());
					requestHashMap.put("subject", listPayInfo.get(i).getSubject());
					requestHashMap.put("order_no", listPayInfo.get(i).getCpOrderId());
					requestHashMap.put("time", listPayInfo.get(i).getOrderTime());
					requestHashMap.put("referer", listPayInfo.get(i).getReferer());
					requestHashMap.put("pdata", listPayInfo.get(i).getpData());
					requestHashMap.put("ext", listPayInfo.get(i).getExtData());
					requestHashMap.put("sign", listPayInfo.get(i).getCpSign());
					requestHashMap.put("device_info", listPayInfo.get(i).getDeviceInfo());
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no match or a decode failure the map stays empty and callbackPayResult returns at
		// once. startTimer still runs, so polling of other queued orders begins if a timer exists.
		callbackPayResult(requestHashMap);
		startTimer();
	}

	/**
	 * True only after init finds a non-empty WX_PAY_APPID.
	 */
	private boolean isSupportAppPay = false;
	public boolean isGoPay = false;

	public void init(Context context){
		Logger.printLog(TAG, "PayManager init");
		// An empty or missing key turns app pay off and leaves APP_ID unchanged.
		Properties gameConfigProperties = SDKUtil.readPropertites(context, "game.cfg");
		String appId = gameConfigProperties.getProperty(PayManager.WX_PAY_APPID, "");
		Logger.printDebugLog(TAG, "PayManager init,appid:" + appId);
		if(TextUtils.isEmpty(appId)){
			isSupportAppPay = false;
			return;
		}
		api = WXAPIFactory.createWXAPI(context,appId,false);
		api.registerApp(appId);
		isSupportAppPay = true;
		APP_ID = appId;
	}

	public boolean isSupportAppPay(){
		return isSupportAppPay;
	}

	/**
	 * app内唤起微信支付（小程序）
	 * @param orderJson
	 */
	public void goAppPay(final JSONObject orderJson){
		Logger.printLog(TAG, "goAppPay()");
		if(!isSupportAppPay()){
			Logger.printErrorLog(TAG,"AppPay not support! goAppPay fail!");
			return;
		}
		if(api == null){
			Logger.printErrorLog(TAG, "wx api not init! goAppPay fail!");
			return;
		}

		if(orderJson == null){
			CommonUtils.showToast(SDKAppManager.getInstance().getContext(), "App支付参数为空");
			return;
		}

		/*若当前不在主线程中，切换到主线程启动小程序*/
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					doAppRealPay(orderJson);
				}
			});
		} else {
			doAppRealPay(orderJson);

		}

	}

	private static final String WX_PAY_APPID = "WX_PAY_APPID";

	/**
	 * 实际执行app支付(打开小程序)。
	 * 此函数最好是切换到主线程中运行执行
	 * @param orderJson
	 */
	private void doAppRealPay(JSONObject orderJson){

		Logger.printLog(TAG, "goAppPay() doAppRealPay" + ":" + (orderJson == null ? "" : orderJson.toString()));
		String appId = orderJson.optString("app_id", "");
		String originalId = orderJson.optString("original_id", "");
		String prepayId = orderJson.optString("prepay_id", "");
		// app_id, original_id and prepay_id are all required; if any is empty a toast is shown and
		// nothing is sent.
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(originalId)){
			CommonUtils.showToast(SDKAppManager.getInstance().getContext(), "支付失败，缺少必要参数[-1]");
			return;
		}
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		// Example: app_id "a1" and prepay_id "p9" give pages/index/index?appId=a1&prepayId=p9,
		// opened in the release build of the mini program whose original id is original_id.
		String path = "pages/index/index?appId=" + appId + "&prepayId=" + prepayId;
		req.userName = originalId; // 填小程序原始id
		req.path = path; // 拉起小程序时带的参数
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
