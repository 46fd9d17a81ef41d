// Stand-in for com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener of the Shanyan one-key login SDK (not served by any registry): the listener as called.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getPhoneCode(int code, String result);
}
