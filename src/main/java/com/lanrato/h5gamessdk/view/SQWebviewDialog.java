/*
 * Hosts a DWebView in a full-window, non-cancelable dialog. The close button runs an optional
 * dismiss callback before dismissing; the minimize button shrinks the content toward the float
 * view and then dismisses. While attached to a window, the dialog forces the host Activity from
 * SDKAppManager into portrait and restores the previously requested orientation on detach; the
 * static isShowing flag follows this. initView, run from onCreate, creates the views, so loadUrl
 * and setTitle have no effect before then.
 */
package com.lanrato.h5gamessdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.IWebUrl;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.ScreenUtils;

import wendu.dsbridge.DWebView;

/**
 * 网络地址对话框，用于在弹框形式中加载指定 url
 */
public class SQWebviewDialog extends Dialog implements View.OnClickListener,IWebUrl {

    private static final String TAG = "WebviewDialog";


    private boolean isForce = false; // 是否强制弹框
    /**
     * Only a default until onAttachedToWindow records the Activity's real requested orientation.
     */
    private int originScreen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // 初始屏幕状态
    /**
     * Static, so it is shared by all instances and tells whether any webview dialog is currently
     * attached.
     */
    public static boolean isShowing = false;
    
    private View closeBtn; // 关闭按钮
    private View minBtn; // 最小化按钮
    private DWebView webView; // 页面加载view对象
    private TextView titleView; // 标题


    public SQWebviewDialog(Context context) {
        super(context,
                ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQWebviewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    private View rootView;

    /**
     * 获取对话框视图
     *
     * @return 根视图
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        setCancelable(false);
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// 保存原来的
		originScreen = ((Activity)SDKAppManager.getInstance().getContext()).getRequestedOrientation();
		Logger.i(TAG+" onAttachedToWindow()，origin orientation: "+originScreen);
		isShowing = true;
		((Activity)SDKAppManager.getInstance().getContext( )).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.i(TAG+" onDetachedFromWindow(), reset orientation: "+originScreen);
		isShowing = false;
		// 重置屏幕状态
		((Activity)SDKAppManager.getInstance().getContext( )).setRequestedOrientation( originScreen );  
	}

	/**
     * 设置对话框标题
     * 
     * @param title
     *            标题
     */
    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    /**
     * 设置是否强制对话框，强制时隐藏关闭按钮
     * 
     * @param isForce
     *            是否强制
     */
    public void setForce(boolean isForce) {
        // Only hides the button; passing false does not show it again. Before onCreate, closeBtn
        // is null and initView applies the flag.
        this.isForce = isForce;
        // Only hides the button; passing false does not show it again. Before onCreate, closeBtn is
        // null and initView applies the flag.
        if (isForce && closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so a dialog minimized earlier comes back at full size, with no
        // offset and fully opaque.
        initRootViewAnimationProp();
    }
    
    private void initRootViewAnimationProp() {
    	// Returns early before onCreate, when there is nothing to reset.
    	if(rootView == null) return ;
    	rootView.setScaleX(1f);
    	rootView.setScaleY(1f);
    	rootView.setTranslationX(0f);
    	rootView.setTranslationY(0f);
    	rootView.setAlpha(1);
    }

    /**
     * Overrides Dialog.hide, but when the animation ends superHide calls Dialog.dismiss. The
     * dialog is therefore removed rather than just hidden, and dismissListn is not called.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
	public void hide(){
    	// 初始化样式
    	initRootViewAnimationProp();
    	
    	// The 1f factor forces float division. The view shrinks to about 2dp wide and high; for
    	// example, 6 px (2dp at density 3) over a width of 1080 gives about 0.0056.
    	float scalex = 1f*ScreenUtils.dip2px(getContext(), 2f)/rootView.getWidth();
		float scaley = 1f*ScreenUtils.dip2px(getContext(), 2f)/rootView.getHeight();

    	float tranX;
    	float tranY;
    	if(FloatViewManager.getInstance().getFloatView().isFloatLeftShow()){ // 左动画
    		
    		// Moves the center toward the left edge, 40 px in. With width 1080, tranX = -(540 −
    		// 40) = -500. With height 1920 and a float view position entry of 300 at index 1,
    		// tranY = -(960 − 40 − 300) = -620.
    		tranX = -(rootView.getWidth()/2-40);
    		tranY = -(rootView.getHeight()/2-40 - FloatViewManager.getInstance().getFloatView().getFloatPosition()[1]);
    		
    	}else{ // 右动画
    		
    		// Mirrors the left case, so the same width of 1080 gives +500 toward the right edge.
    		tranX = (rootView.getWidth()/2-40);
    		tranY = -(rootView.getHeight()/2-40 - FloatViewManager.getInstance().getFloatView().getFloatPosition()[1]);
    	}
    	
		rootView.animate()
			.scaleX(scalex)
			.scaleY(scaley)
			.translationX(tranX)
			.translationY(tranY)
			.alpha(0.1f)
			.setDuration(300)
			.setInterpolator(new AccelerateDecelerateInterpolator())
	        .setListener(new AnimatorListenerAdapter() {
	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	// Dismisses only once the shrink animation has finished, so the animation
	            	// stays visible.
	            	superHide();
	            }
	        });
    }
    
    /**
     * Gives the animation listener a way to reach Dialog.dismiss.
     */
    private void superHide(){
    	super.dismiss();
    }

    /**
     * 设置对话框消失回调
     * 
     * @param dismissListn
     *            默认 null
     */

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * 加载指定 url
     * 
     * @param url
     *            待加载 url
     */
    public void loadUrl(String url) {
        Logger.i("webview dialog load url:"+url);
        // Empty URLs are ignored, and so is any call made before onCreate has created the webView.
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 初始化界面元素
     * 
     */
	private void initView() {
    	
    	// Removes the decor padding and makes the window match its parent in both directions, so
    	// the page fills the screen.
    	getWindow().getDecorView().setPadding(0, 0, 0, 0);
    	WindowManager.LayoutParams params = getWindow().getAttributes();
    	params.width  = WindowManager.LayoutParams. MATCH_PARENT;
    	params.height  = WindowManager.LayoutParams. MATCH_PARENT;
    	getWindow().setAttributes(params);
    	
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_WEBVIEW")), null,
                false);
        
        closeBtn = findView("img_dialog_close");
        // Applied here because setForce may have been called before closeBtn existed.
        setForce(isForce);
        minBtn = findView("img_dialog_min");
        titleView = (TextView) findView("text_dialog_title");
        
        webView = (DWebView) findView("webview_dialog");
        webView .fromFlag = 2;
    	// The JS bridge is tied to this webView and the dialog's owner activity.
    	webView.setJavascriptInterface(new JsApi(getOwnerActivity(),webView));
    	
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				Logger.e("[webview] onReceivedSslError");
				handler.cancel(); // 证书校验失败时不继续加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView wv, String url) {
				// http and https links load inside the same view. Other schemes return false,
				// which leaves the WebView to handle them itself.
				if( url.startsWith("http:") || url.startsWith("https:") ) {
					wv.loadUrl(url);
					return true;
				}
	
				return false;
			}
			
		});

        closeBtn.setOnClickListener(this);
        minBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 根据研发提供资源名获取实际资源对象
     * 
     * @param res 研发提供资源名
     * 
     * @return 实际资源对象
     */
    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if(v == minBtn){
        	hide();
        }
    }

    /**
     * 关闭对话框
     */
    public void pop() {
        // Public here, unlike the update dialog's pop, so outside code can close the dialog with
        // the callback.
        if (null != dismissListn) {
            dismissListn.onDismiss();
        }
        dismiss();
    }


    private DialogDismissCallback dismissListn;

    /**
     * 对话框消失事件监听
     * 
     */
    public interface DialogDismissCallback {
        /**
         * 对话框消失回调方法
         * 
         */
        void onDismiss();
    }
}
