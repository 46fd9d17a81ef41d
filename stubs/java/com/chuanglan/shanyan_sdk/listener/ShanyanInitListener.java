// Stand-in for com.chuanglan.shanyan_sdk.listener.ShanyanInitListener of the Shanyan one-key login SDK (not served by any registry): the listener as called.
package com.chuanglan.shanyan_sdk.listener;

public interface ShanyanInitListener {
    void getInitStatus(int code, String result);
}
