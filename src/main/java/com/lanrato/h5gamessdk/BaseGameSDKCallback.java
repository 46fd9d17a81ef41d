package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * Description: Sdk abstract callback.
 *
 */
public interface BaseGameSDKCallback {
    /**
     * onSuccess
     * @param type
     * @param data
     */
    void onSuccess(int type, Bundle data);

    /**
     * onFailure
     * @param type
     * @param msg
     */
    void onFailure(int type, String msg);
}
