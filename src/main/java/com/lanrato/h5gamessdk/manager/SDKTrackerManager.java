/*
 * Sends a startup report and records first-launch data. init decides from a saved flag whether
 * this is the first launch and keeps that launch time in seconds. It copies both values into
 * UserInformation, then starts the report on a background thread, which afterwards calls
 * DataReportManager.getFrequencyOnline.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SDKTrackerManager {
	private Activity mActivity;
	private AtomicBoolean requestFlag;

	/**
	 * Keeps the Activity from the first getInstance call; later arguments are ignored.
	 */
	private static SDKTrackerManager instance;

	private SDKTrackerManager(Activity activity) {
		this.mActivity = activity;
	}

	public static SDKTrackerManager getInstance(Activity context) {
		if (instance == null) {
			instance = new SDKTrackerManager(context);
		}
		return instance;
	}

	public void init() {
		// Each init call makes a fresh flag, so every init may send the report again. The flag
		// must exist before startGMTracker, which dereferences it.
		requestFlag = new AtomicBoolean();
		boolean isFirst = ApplicationPrefUtils.getBoolean(mActivity, "IsFirst", true);
		// The flag defaults to true, so a fresh install takes this branch once and stores the
		// launch time; later launches read that time back below.
		if (isFirst) {
			UserInformation.getInstance().setData_is_first("1");
			ApplicationPrefUtils.setBoolean(mActivity, "IsFirst", false);
			ApplicationPrefUtils.setString(mActivity, "first_launch_time", "" + System.currentTimeMillis() / 1000);
		} else {
			UserInformation.getInstance().setData_is_first("0");
		}

		UserInformation.getInstance().setData_activation_time( ApplicationPrefUtils.getString(mActivity, "first_launch_time", ""));
		startGMTracker(1);
	}

	// 启动上报只执行一次
	private void startGMTracker(int requestCount) {
		// Only 1 is passed in the code shown. compareAndSet lets one caller through per flag, and
		// the flag then stays true.
		if (requestCount > 3 || !requestFlag.compareAndSet(false, true)) {
			return;
		}
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bundle requestBundle = new Bundle();
				// Sent with ACTION "startup". The success answer is ignored and errors are only
				// logged.
				requestBundle.putString("ajax", "1");
				requestBundle.putString("callback", "1");
				DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
					@Override
					public void callbackSuccess(JSONObject paramObject) {
					}

					@Override
					public void callbackError(String paramString) {
						Logger.e("active error:" + paramString);
					}
				};
				HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle, true);
				httpRequestEntity.put("ACTION", "startup");
				DoRequestUtils.doRequest(mActivity, dataCallback, new RequestModel(
						UrlManager.getInstance().getUrlByName("FIRST_REPORT_V2"), mActivity, httpRequestEntity, false));
				DataReportManager.getInstance().getFrequencyOnline(mActivity);
			}
		});
	}

}
