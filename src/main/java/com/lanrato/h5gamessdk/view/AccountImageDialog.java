/*
 * Shows a modal dialog with a newly issued account and password, screenshots it, saves the picture
 * to the gallery and reports the result in the dialog's title. showDialog is called on the UI
 * thread. It shows the dialog, which runs onCreate to inflate the layout and create the Handler,
 * then posts the capture so it runs after the caller has set the texts. The capture reports back
 * as an MSG_OK or MSG_ERROR message, which the Handler turns into a gallery insert and a title
 * state. Theme, layout, views and drawables are all looked up by name through ResourceMan.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.images.BitmapUtils;
import com.branefen.baselibs.images.FileUtils;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;

import java.io.File;
import java.io.FileNotFoundException;

public class AccountImageDialog extends Dialog implements View.OnClickListener {

    /**
     * These are the message codes the capture sends to mHandler: MSG_OK carries the saved file
     * path in obj, and MSG_ERROR means no file was written.
     */
    private static final int MSG_OK = 100;

    private static final int MSG_ERROR = -100;

    // dialog show state
    public static final int STATE_SAVING = 0;

    public static final int STATE_SAVE_OK = 1;

    public static final int STATE_SAVE_ERROR = -1;

    // dialog dismiss callback
    public interface DialogDismissCallback {
        void onDismiss();
    }

    public static final String TIPS_ACCOUNTINFO_SAVING = "\u5e10\u53f7\u622a\u56fe\u81ea\u52a8\u4fdd\u5b58\u5230\u76f8\u518c\u4e2d..";
    public static final String TIPS_ACCOUNTINFO_SAVE_OK = "\u56fe\u7247\u4fdd\u5b58\u6210\u529f\uff01";
    public static final String TIPS_ACCOUNTINFO_SAVE_OK_TIPS = "\u82e5\u6b64\u56fe\u7247\u81ea\u52a8\u4fdd\u5b58\u5931\u8d25\uff0c\u60a8\u53ef\u81ea\u884c\u622a\u56fe\u4fdd\u5b58\u81f3\u76f8\u518c";
    public static final String TIPS_ACCOUNTINFO_SAVE_ERROR = "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff01\u8bf7\u622a\u5c4f\u4fdd\u5b58";


    /**
     * These fields stay null until onCreate runs initView, which is why the setters check for null
     * and do nothing before the first show.
     */
    private View rootView, okView;
    private TextView titleTextView,accountTextView,pwdTextView;
    private Handler mHandler;
    private DialogDismissCallback dismissListn;
    private ImageView logoImg;
    private Context mContext;

    public AccountImageDialog(Context context) {
        // The dialog theme is resolved by name through SDKAppManager and ResourceMan instead of a
        // compiled resource id.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContext = context;
    }

    public AccountImageDialog(Context context,int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public View getRootView(){
        return rootView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setContentView(rootView);
        // Neither outside touches nor the back key close the dialog, so the OK button, through
        // pop, is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The Handler gets no explicit Looper, so it binds to the thread running onCreate, the UI
        // thread. showDialog posts to it right after show() returns.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_OK){
                    String filePath = (String)msg.obj;
                    Logger.i("\u4fdd\u5b58\u622a\u56fe\u6210\u529f:"+filePath);

                    setTipsState(STATE_SAVE_OK);

                    if (TextUtils.isEmpty(filePath)) {
                        CommonUtils.showToast(getContext(),"\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u5f00\u542f[\u5b58\u50a8\u6743\u9650]\u540e\u91cd\u8bd5!");
                        return false;
                    }

                    String fileName;
                    try {
                        // fileName keeps the last separator, so /dir/a.png gives /a.png. Any
                        // exception here or from the gallery insert is only printed, so the scan
                        // broadcast below still runs.
                        fileName = filePath.substring(filePath.lastIndexOf(File.separator));
                        Logger.d("onImageLoaded \uff0cfileName\uff1a" + fileName);

                        MediaStore.Images.Media.insertImage(getContext().getApplicationContext().getContentResolver(), filePath, fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        getContext().getApplicationContext().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    Logger.i("\u5e10\u53f7\u622a\u56fe\u81ea\u52a8\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u624b\u52a8\u622a\u5c4f\u4fdd\u5b58\uff01");
                    setTipsState(STATE_SAVE_ERROR);
                }


                return true;
            }
        });

    }

    /**
     * Before the first show the views do not exist yet, so this call then changes nothing.
     */
    public void setAccountInfo(String account,String pwd){
        if (accountTextView != null && pwdTextView != null){
            accountTextView.setText(account);
            pwdTextView.setText(pwd);
        }
    }
    public void setTips(String titleTips){
        if (titleTextView != null){
            titleTextView.setText(titleTips);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_SAVE_ACCOUNT")), null, false);
        titleTextView = (TextView)findView("text_dialog_title");
        accountTextView = (TextView)findView("text_save_account_account");
        pwdTextView = (TextView)findView("text_save_account_pwd");

        okView = findView("btn_ok");
        logoImg = (ImageView) findView("iv_sdk_logo");
        // Whether the logo appears depends on AccountManager.isShowLogo, read each time the dialog
        // is created.
        logoImg.setVisibility(AccountManager.getInstance().isShowLogo() ? View.VISIBLE : View.GONE);

        okView.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    private View findView(String res) {
        // Resolves the id from its resource name through ResourceMan, then looks the view up in
        // the inflated root.
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            pop();
        }
    }

    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }


    /**
     * set dialog tips state
     */
    public void setTipsState(int state){

        // All three drawable ids are resolved on every call, and the state only chooses among
        // them.
        int res_id_ok = ResourceMan.getDrawableId(getContext(), SDKAppManager.getInstance().getResName("SDK_ICON_OK"));
        int res_id_error = ResourceMan.getDrawableId(getContext(), SDKAppManager.getInstance().getResName("SDK_ICON_ERROR"));
        int res_id_saving = ResourceMan.getDrawableId(getContext(), SDKAppManager.getInstance().getResName("SDK_DRAWABLE_LOADING"));

        int res_id_icon = -1;
        String titleTips = "";

        switch (state){
            case STATE_SAVING:
                res_id_icon = res_id_saving;
                titleTips = TIPS_ACCOUNTINFO_SAVING;
                break;
            case STATE_SAVE_OK:
                res_id_icon = res_id_ok;
                titleTips = TIPS_ACCOUNTINFO_SAVE_OK;
                break;
            case STATE_SAVE_ERROR:

                res_id_icon = res_id_error;
                titleTips = TIPS_ACCOUNTINFO_SAVE_ERROR;

                break;
        }
        if (titleTextView != null){
            Drawable drawableLeft = getContext().getResources().getDrawable(res_id_icon);
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            titleTextView.setCompoundDrawablePadding(20);
            titleTextView.setText(titleTips);
        }

    }


    /**
     * Shows the dialog and saves a screenshot of it to the gallery.
     */
    public void showDialog(){

        // show dialog
        if (!isShowing()){
            // The first show() runs onCreate, which creates mHandler; the post below depends on
            // that having happened.
            show();
        }

        // save account image
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i("\u5f00\u59cb\u5904\u7406\u4fdd\u5b58\u56fe\u7247\u903b\u8f91");
                // save account info(image)
                try {
                    FileUtils fileUtils = new FileUtils(mContext);
                    // The whole window decor view is drawn to a bitmap. The file name joins the
                    // app name, a fixed label and the current time in milliseconds, so each save
                    // gets a new name.
                    Bitmap accountImgBitmap = BitmapUtils.convertViewToBitmap(getWindow().getDecorView());
                    String fileName = CommonUtils.getAppName(getContext())+"_\u5e10\u53f7\u622a\u56fe"+System.currentTimeMillis();
                    String saveFileName = fileUtils.saveBitmap(fileName, accountImgBitmap);

                    Message msg = new Message();
                    // An empty returned path counts as a failed save and is sent as MSG_ERROR.
                    if (!TextUtils.isEmpty(saveFileName)){
                        msg.what = MSG_OK;
                    }else{
                        msg.what = MSG_ERROR;
                    }
                    msg.obj = saveFileName;

                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();

                    // Any failure while drawing or writing still reaches the Handler, so the title
                    // switches to the error state.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        });

    }

}
