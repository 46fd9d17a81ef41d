/*
 * Shows an update prompt driven by an UpdateConfig. onCreate builds the views, fills in the
 * message and update button, then either prepares an in-app Downloader (update type 1) or leaves
 * the dialog to send the user to a browser. Clicks on the update or finish button start that
 * download or open the URL. Downloader callbacks write the shared mProgress field and call
 * handleState, which swaps between the initial, downloading and finished panels. initView must run
 * before handleState or setUpdateConfig, because both use the views it looks up.
 */
package com.lanrato.h5gamessdk.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.branefen.baselibs.network.download.DownloadListener;
import com.branefen.baselibs.network.download.Downloader;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;

/**
 * 更新弹框
 */
public class SQUpdateDialog extends Dialog implements View.OnClickListener {

    // 当前更新信息
    private UpdateConfig updateConfig;
    /**
     * Starts true and is not changed within this class, so onCreate makes the dialog
     * non-cancelable and hides the close button.
     */
    private boolean isForce = true;
    
    private Context mContext;
    private View closeBtn;
    private TextView msgView;
    private Button updateBtn,updateFinishBtn;

    // 下载文件
    private Downloader downloader;
    // 更新进度
    private int mProgress = 0;
    
    
    // 更新弹框的各个状态
    private static final int STATE_DOWN_UPDATE_OUT = -1;
    private static final int STATE_DOWN_INIT = 1;
    private static final int STATE_DOWN_START = 2;
    private static final int STATE_DOWN_PAUSE = 3; 	
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWN_FINISH = 5;
    

	/**
	 * Only one of the three panel fields (init, downloading, finish) is visible at a time;
	 * handleState sets all three on every call.
	 */
	private View updateInitView; 			// 更新初始状态View。含型号和大小，“下载更新”Button 
	private View updateDownloadingView; 	// 更新中View。含提示语、更新进度
	private View updateFinishView; 			// 更新完成View。完成提示语、完成按钮
	private View updateProgressLayout; 		// 更新进度UI的容器，含更新进度、进度条
	private View updateTips; 				// 更新中时，提示语
	private View imgOuterView; 				// 旋转的外环

	private TextView updateProgressText; 	// 进度
	private ProgressBar updateProgress; 	// 更新进度条


    public SQUpdateDialog(Context context, UpdateConfig config) {
        super(context,
                ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.mContext = context;
        this.updateConfig = config;
    }

    public SQUpdateDialog(Context context, int themeResId, UpdateConfig config) {
        super(context, themeResId);
        this.mContext = context;
        this.updateConfig = config;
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
    
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        // When the dialog is forced, the Back key cannot cancel it and the close button
        // disappears, so only the update buttons remain.
        setCancelable(!isForce);
        closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
        
        // Runs after initView so that msgView and updateBtn exist when the config is applied.
        setUpdateConfig(updateConfig);

        // Type 1 is the in-app download path that onClick feeds to the Downloader. Only this
        // branch creates a Downloader, so onClick's down() call has nothing to act on for other
        // types.
        if(updateConfig.getUpdateType()==1){
        	 // 默认先初始状态
            handleState(STATE_DOWN_INIT);
        	// 初始化下载器
            initDownloader();
        }else{
        	// Other types show the initial panel too; their update button goes through
        	// downloadByBrowser instead.
        	handleState(STATE_DOWN_UPDATE_OUT);
        }
    }

    private void setUpdateMsg(String updateMsg) {
        if (null != msgView) {
            msgView.setText(updateMsg);
        }
    }

    /**
     * The update button is shown only for a non-empty URL, so a config without a link leaves the
     * user no download action.
     */
    private void setUpdateUrl(String updateUrl) {
        if (!TextUtils.isEmpty(updateUrl)) {
            updateBtn.setVisibility(View.VISIBLE);
        } else {
            updateBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化界面元素
     * 
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_UPDATE")),
                null, false);
        
        closeBtn = findView("img_dialog_close");
        
        msgView = (TextView) findView("text_dialog_msg");
        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");
        
        updateTips = findView("sq_sdk_update_text_tips");
        imgOuterView = findView("sq_sdk_update_img_outer");
        updateProgressLayout = findView("sq_sdk_update_layout_progress");
        
        updateProgressText = (TextView)findView("sq_sdk_update_text_progress");
        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        // Resets both the shared progress field and the bar, so a recreated dialog does not show
        // an old percentage.
        updateProgress.setProgress(mProgress=0);
        
        updateBtn =  (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");

        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }
    
    
    private void initDownloader(){
        // Built from the current config's URL and version. The block below sets URL and version
        // again from the same config and adds the update type.
        downloader = new Downloader(mContext, getUpdateConfig().getUpdateUrl(), getUpdateConfig().getUpdateVersion());
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onError() {

            }

            // Callbacks run handleState, which touches views directly, so the download library is
            // expected to call them on the main thread.
            @Override
            public void onStart() {
                // 开始下载，展现下载中界面
            	handleState(STATE_DOWN_START);
            }
            
            /**
             * 用于刷新进度UI等
             */
	        @Override
			public void onUpdate(long completeSize, long apkFileSize) {
	        	// Converts to a percentage through doubles before truncating. For example, 512 of
	        	// 2048 bytes gives 0.25 × 100 = 25.
	        	mProgress = (int)((double)completeSize/(double)apkFileSize*100);
	        	
	        	Logger.d("onUpdate, completeSize:"+completeSize+",apkFileSize:"+apkFileSize+",progress:"+mProgress);
	        	
	        	handleState(STATE_DOWNLOADING);
			}
	        
            @Override
            public void onPause() {
            	Logger.i("Downloader, onPause()");
            	handleState( SQUpdateDialog.STATE_DOWN_PAUSE);
            }

            @Override
            public void onComplete() {
            	// Forced to 100 so the stored value matches the finished panel, whatever the last
            	// onUpdate reported.
            	mProgress = 100;
			    Logger.i("Downloader, onComplete()");
            	handleState(STATE_DOWN_FINISH);
            }
        });
        
        if (null != downloader) {
			downloader.setDownloadUrl(updateConfig.getUpdateUrl());
			downloader.setDownloadVersion(updateConfig.getUpdateVersion());
			downloader.setDownloadType(updateConfig.getUpdateType());
		}
    }
    
    /**
     * Guards the spinning ring so repeated progress callbacks do not start a new animator each
     * time. Nothing resets it, so the ring keeps turning once started.
     */
    public boolean isAnimateRunning = false;
    @SuppressLint("SetTextI18n")
	private void handleState(int state){
    	
    	Logger.i("update handleState(), state:"+state);
    	
    	// STATE_DOWN_UPDATE_OUT shares the init panel; the start, downloading and pause states
    	// share the downloading panel.
    	updateInitView.setVisibility(state == STATE_DOWN_INIT||state == STATE_DOWN_UPDATE_OUT?View.VISIBLE:View.GONE);
    	updateDownloadingView.setVisibility(state==STATE_DOWN_START||state == STATE_DOWNLOADING||state == STATE_DOWN_PAUSE?View.VISIBLE:View.GONE);
    	updateFinishView.setVisibility(state==STATE_DOWN_FINISH?View.VISIBLE:View.GONE);
    	
    	switch (state) {
		case STATE_DOWN_INIT:
			
			break;
		case STATE_DOWN_FINISH:
			break;
		case STATE_DOWNLOADING:
		case STATE_DOWN_START:
		case STATE_DOWN_PAUSE:
		    // The tip appears only while starting. The percentage area takes its place once
		    // progress or a pause is reported.
		    updateTips.setVisibility(state==STATE_DOWN_START?View.VISIBLE:View.GONE);
		    updateProgressLayout.setVisibility(state == STATE_DOWNLOADING||state == STATE_DOWN_PAUSE?View.VISIBLE:View.GONE);
		    
		    if(!isAnimateRunning){
			    // One full turn every 1200 ms, repeated forever and restarting from 0°.
			    ObjectAnimator animator = ObjectAnimator.ofFloat(imgOuterView, "rotation", 0.0F, 360.0F).setDuration(1200);
			    animator.setInterpolator(new AccelerateDecelerateInterpolator());
			    animator.setRepeatCount(ObjectAnimator.INFINITE);
			    animator.setRepeatMode(ObjectAnimator.RESTART);
		    	animator.start();
		    	isAnimateRunning = true;
		    }
		    
			// Start has no progress yet, so it returns before touching the bar or the text.
			if(state==STATE_DOWN_START){
				return;
			}
		    // The pause text replaces the percentage, but the bar keeps the last mProgress value.
		    if(updateProgress!=null&&mProgress>=0){
		    	 updateProgress.setProgress(mProgress);
		    	 if(state == STATE_DOWNLOADING){
		    		 updateProgressText.setText("更新中 - "+mProgress + " %");
		    	 }
		    	 if(state == STATE_DOWN_PAUSE){
		    		 updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续");
		    	 }
		    }
			break;
		case STATE_DOWN_UPDATE_OUT:
			
			break;
		}
    	
    }
    

    /**
     * 根据研发提供资源名获取实际资源对象
     * 
     * @param res 研发提供资源名
     * 
     * @return 实际资源对象 
     */
    private View findView(String res) {
        // Resource names are resolved to IDs at runtime through ResourceMan against the inflated
        // root, not through the generated R class.
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        // Close goes through pop so the dismiss callback, when set, runs before the dialog goes
        // away.
        if (v == closeBtn) {
            pop();
        } else if(v==updateBtn||v==updateFinishBtn){
        	
        	// 防抖动
        	if(SDKUtil.isFastClick()){
        		return;
        	}
        	
        	// Checked after the fast-click filter, so a rapid second tap is dropped before any
        	// toast is shown.
        	if(updateConfig == null || TextUtils.isEmpty(updateConfig.getUpdateUrl())){
        		CommonUtils.showToast(getContext().getApplicationContext(), "下载链接配置异常");
        		return ;
        	}

        	// 内部更新
        	if(updateConfig.getUpdateType() == 1){
        		// 下载文件
        		if(downloader != null){
            		downloader.down();
            	}        	
        	}
        	// 外部更新
        	else{
        		// Logged at error level, although this is the normal external path.
        		Logger.e("外部下载更新："+getUpdateConfig().getUpdateUrl());
        		downloadByBrowser(getContext(), getUpdateConfig().getUpdateUrl());
        	}
        }
    }
    
    /**
     * 调用浏览器进行下载
     * 
     * @param context
     *            应用上下文
     * @param url
     *            下载地址
     */
    private void downloadByBrowser(Context context, final String url) {
        // The CATEGORY_BROWSABLE view intent hands the download URL to an app that can open web
        // links.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 关闭对话框
     */
    private void pop() {
        if (null != dismissListn) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    /**
     * The field keeps the given value, null included. Only the local parameter is swapped for an
     * empty UpdateConfig, so the message and button updates below have values to read.
     */
    public void setUpdateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        if (null == updateConfig) {
            updateConfig = new UpdateConfig();
        }
        setUpdateMsg(updateConfig.getUpdateMsg());
        setUpdateUrl(updateConfig.getUpdateUrl());
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    /**
     * Read by pop. This class has no setter for it.
     */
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
