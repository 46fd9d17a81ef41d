package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.ScreenUtils;

public class WelcomeToast {
	
	private static Toast mToast;
	private static TextView accountTextView;
	
	/**
	 * One toast is shared; the first call's context builds it and later contexts only supply the
	 * text. It is built and shown on the main looper, so callers may use any thread.
	 */
	public static synchronized void show(final Context context,final String account){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null){
					initToast(context);
				}
				if (accountTextView != null){
					accountTextView.setText(account);
					mToast.show();
				}
			}
		});

	}

	private static synchronized void initToast(Context context){
		// Uses the application context so the shared toast and its view do not hold onto an Activity.
		mToast = new Toast(context.getApplicationContext());
		mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL , 0, ScreenUtils.dip2px(context, 50));
		
		View view = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_toast_welcome_layout"), null);
		accountTextView = view.findViewById(ResourceMan.getResourceId(context, "text_welcome_account"));
		mToast.setView(view);
		mToast.setDuration(Toast.LENGTH_LONG);
	}
	

}
