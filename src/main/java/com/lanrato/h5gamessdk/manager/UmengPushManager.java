/*
 * Sets up Umeng push for the app. init() reads the push key and secret, plus optional Mi push ids,
 * from game.cfg and gives up when the key or secret is empty. Otherwise it initializes UMConfigure
 * with the referer as channel and registers PushAgent. The first device token delivered to the
 * callback is reported through DataReportManager, device info first and then a push ping, and
 * isHandlePush is then set so later tokens are only logged. Mi push registration follows when its
 * ids are present, then Huawei registration is attempted.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Properties;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UmengPushManager {
    private final static String TAG = "UmengPushManager";
    private static UmengPushManager instance;
    private boolean isSupport = false;
    /**
     * Turns true only after a device token has been reported; isHandlePush() exposes it to other
     * code.
     */
    private boolean isHandlePush = false;//device_token只处理一次

    private final static String KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
    private final static String KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";

    private final static String KEY_UMENG_PUSH_MI_APPID = "MI_PUSH_APPID";
    private final static String KEY_UMENG_PUSH_MI_APPKEY = "MI_PUSH_APPKEY";


    public static UmengPushManager getInstance(){
        if (instance==null)
            instance = new UmengPushManager();
        return instance;
    }

    private UmengPushManager(){

    }

    public boolean isHandlePush(){
        return isHandlePush;
    }


    public void init(Context application){
        Logger.printLog(TAG,"umeng push start init");
        String pushAppkey = "";
        String pushSecret = "";

        String pushMIAppid = "";
        String pushMIAppkey = "";
        String referer = UserInformation.getInstance().getData_referer();
        try{
            // A nested try so that a config read failure leaves the values empty and falls through
            // to the empty-key check instead of aborting the outer block.
            try{
                Properties gameConfigProperties = SDKUtil.readPropertites(application,"game.cfg");
                pushAppkey = gameConfigProperties.getProperty(KEY_UMENG_PUSH_APPKEY,"");
                pushSecret = gameConfigProperties.getProperty(KEY_UMENG_PUSH_SECRET,"");

                pushMIAppid = gameConfigProperties.getProperty(KEY_UMENG_PUSH_MI_APPID,"");
                pushMIAppkey = gameConfigProperties.getProperty(KEY_UMENG_PUSH_MI_APPKEY,"");
                // The secret is masked in the log, printed as "******" when present and as nothing
                // when empty.
                Logger.printLog(TAG,"parse \nchannel:"+referer+",\nappkey:"+pushAppkey+",\npushSecret:"+(TextUtils.isEmpty(pushSecret)?"":"******")+"\n");
            }catch (Exception e){
                e.printStackTrace();
                Logger.printErrorLog(TAG,"init(), parse config error!");
            }

            if (TextUtils.isEmpty(pushAppkey)||TextUtils.isEmpty(pushSecret)){
                Logger.printErrorLog(TAG," [push_appkey] or [push_secret] is null, umeng push be ignore!");
                return;
            }
            // Set once key and secret are present, before UMConfigure.init runs.
            isSupport = true;
            UMConfigure.setLogEnabled(true);
            UMConfigure.init(application, pushAppkey, referer, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
            PushAgent mPushAgent = PushAgent.getInstance(application);
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Logger.printLog(TAG,"umeng push init success! get device_token:"+deviceToken);
                    // The guard keeps the token report and ping to a single time per singleton,
                    // even if the callback fires again.
                    if (!isHandlePush){
                        //上报友盟token
                        DataReportManager.getInstance().reportPushDeviceInfo(application.getApplicationContext(),deviceToken,"","");
                        DataReportManager.getInstance().startPushPing(application.getApplicationContext(),deviceToken);
                        isHandlePush = true;
                    }else{
                        Logger.printErrorLog(TAG,"umeng push processed, ignore!"+deviceToken);
                    }
                }

                @Override
                public void onFailure(String s, String s1) {
                    Logger.printErrorLog(TAG,"umeng push init fail! :"+s+" | "+s1);
                }
            });

            // A separate try so that a failing vendor channel does not undo the PushAgent
            // registration above.
            try{
                Logger.printLog(TAG,"开始初始化ROM独立push通道，miAppid:"+pushMIAppid+",miAppkey:"+pushMIAppkey);
                // Mi registration needs both the Mi app id and key, while Huawei registration is
                // attempted unconditionally.
                if (!TextUtils.isEmpty(pushMIAppid)&&!TextUtils.isEmpty(pushMIAppkey)){
                    MiPushRegistar.register(application, pushMIAppid, pushMIAppkey);
                }
                HuaWeiRegister.register(application);
            }catch (Exception e){
                Logger.printErrorLog(TAG,"初始化ROM独立push通道异常！");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
