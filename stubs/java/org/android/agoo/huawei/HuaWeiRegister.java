// Stand-in for org.android.agoo.huawei.HuaWeiRegister of Umeng push's Huawei channel (not served by any
// registry): no Huawei push service here, so the request is written through android.util.Log (tag "HuaWeiRegister").
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {

    public static void register(Context context) {
        // Only logs; no push registration happens.
        Log.i("HuaWeiRegister", "register " + context.getPackageName());
    }
}
