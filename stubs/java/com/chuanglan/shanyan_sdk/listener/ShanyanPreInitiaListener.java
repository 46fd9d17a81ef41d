// Stand-in for com.chuanglan.shanyan_sdk.listener.ShanyanPreInitiaListener of the Shanyan one-key login SDK (not served by any registry): the listener as called.
package com.chuanglan.shanyan_sdk.listener;

public interface ShanyanPreInitiaListener {
    void getPreInitiaStatus(int code, String result);
}
