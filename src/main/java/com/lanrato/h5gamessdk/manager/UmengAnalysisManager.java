/*
 * Initializes the Umeng analytics SDK for one specific referer only. When UserInformation's
 * referer equals REFERER_ANALYSIS, it reads the app key and secret from the game.cfg properties.
 * It then calls UMConfigure.init with a channel built from the referer and the referer parameter,
 * and sets the normal scenario type; any other referer leaves analytics uninitialized.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Properties;

public class UmengAnalysisManager {
    private final static String TAG = "UmengAnalysisManager";
    private static UmengAnalysisManager instance;
    private boolean isSupport = false;


    private final static String KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
    private final static String KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";

    /**
     * The only referer value for which init() configures analytics; compared with equals, so case
     * and whole-string match matter.
     */
    private final static String REFERER_ANALYSIS = "h5_63_37cs_cpt_tyyzj";

    public static UmengAnalysisManager getInstance(){
        if (instance==null)
            instance = new UmengAnalysisManager();
        return instance;
    }

    private UmengAnalysisManager(){

    }

    public void init(Context application){
        Logger.printLog(TAG,"umeng analysis start init");
        String analysisAppkey = "";
        String analysisSecret = "";
        String refer = UserInformation.getInstance().getData_referer();
        // Appended to the channel after a hyphen, e.g. referer "R" and parameter "7" give channel
        // "R-7"; a null parameter gives "R-null".
        String uid = UserInformation.getInstance().getData_referer_param();
        try{
            if (REFERER_ANALYSIS.equals(refer)) {
                Properties gameConfigProperties = SDKUtil.readPropertites(application,"game.cfg");
                // Missing keys yield empty strings, which are passed to UMConfigure as they are.
                analysisAppkey = gameConfigProperties.getProperty(KEY_UMENG_ANALYSIS_APPKEY,"");
                analysisSecret = gameConfigProperties.getProperty(KEY_UMENG_ANALYSIS_SECRET,"");

                UMConfigure.init(application, analysisAppkey, refer+"-"+uid, UMConfigure.DEVICE_TYPE_PHONE, analysisSecret);
                MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
                return;
            }

    }catch (Exception e){
        // Exceptions from reading game.cfg or from SDK init end up here; init() does not retry.
        e.printStackTrace();
        Logger.printErrorLog(TAG,"umeng analysis init fail!");
    }
    }


}
