/*
 * Holds the update settings from init: where to fetch the new build, the message and version to
 * show, and how to download it. Plain fields with accessors; updateType is 0 until set, which by
 * its rule means a browser download.
 */
package com.lanrato.h5gamessdk.model;

/**
 * init返回的更新配置
 */
public class UpdateConfig {

    private String updateUrl;
    private String updateMsg;
    private String updateVersion;
    /** 1: 内部下载更新，其他: 浏览器下载 */
    private int updateType;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
