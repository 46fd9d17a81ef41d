/*
 * Result callback for SDK requests: onFinished carries the result text, while onFailure carries
 * nothing.
 */
package com.lanrato.h5gamessdk.manager;

/**
 * 登录、验证码等网络请求的结果回调
 */
public interface SDKCallback {

    void onFinished(String result);

    void onFailure();
}
