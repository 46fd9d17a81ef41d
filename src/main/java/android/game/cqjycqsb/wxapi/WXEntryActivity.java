/*
 * Receives WeChat Open SDK callbacks after a mini program launch used for payment, and tells the
 * user the outcome. onCreate and onNewIntent both pass the incoming intent to an IWXAPI built with
 * PayManager.APP_ID, with this activity as the handler. onResp reacts only to mini program launch
 * responses. It reads extMsg and shows a success toast when the value equals "true" (ignoring
 * case), or a not-paid toast otherwise. It then finishes the activity and reopens the host app's
 * package through SDKAppManager's context.
 */
package android.game.cqjycqsb.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.SDKUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayManager.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls in step with the intent actually
        // being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "wx pay onResp()" + resp.getType());
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            Log.i("extraData", String.valueOf(extraData));
            // Calling equalsIgnoreCase on the literal means a null extMsg safely falls into the
            // not-paid branch.
            if ("true".equalsIgnoreCase(extraData)) {
                Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "未支付！", Toast.LENGTH_LONG).show();
            }
            // A NullPointerException from a null SDKAppManager context, or any other failure, is
            // only printed, after finish has already run.
            try {
                finish();
                SDKUtil.openApp(SDKAppManager.getInstance().getContext(),
                        SDKAppManager.getInstance().getContext().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
