// Stand-in for org.android.agoo.xiaomi.MiPushRegistar of Umeng push's Xiaomi channel (not served by any
// registry): no Xiaomi push service here, so the request is written through android.util.Log (tag "MiPushRegistar").
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String xiaomiId, String xiaomiKey) {
        // xiaomiKey is ignored; no push registration happens here.
        Log.i("MiPushRegistar", "register " + context.getPackageName() + " appId:" + xiaomiId);
    }
}
