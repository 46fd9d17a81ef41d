// Stand-in for com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface of the Shanyan one-key login SDK (not served by any registry): the listener as called.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
