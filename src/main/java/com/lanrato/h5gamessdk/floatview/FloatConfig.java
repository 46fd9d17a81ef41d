/*
 * Plain holder for the float view settings: whether the float shows, its side and vertical
 * position, which menu items appear, and their URLs. Defaults make a partial config still give a
 * visible float on the left with no menu items and empty URLs.
 */
package com.lanrato.h5gamessdk.floatview;

/**
 * init返回的浮窗配置
 */
public class FloatConfig {

    /**
     * True by default, so the float shows unless the config turns it off.
     */
    private boolean showFloat = true;
    /** 1 左边，2 右边 */
    private int floatSide = IFloat.FLOAT_SHOW_SIDE_LEFT;
    /**
     * Vertical position, 0 when unset; this class only writes it, and toString alone reads it.
     */
    private int floatY;

    /**
     * Every menu item stays off until a setter enables it.
     */
    private boolean floatShowWelfares;
    private boolean floatShowActivity;
    private boolean floatShowBBS;
    private boolean floatShowShare;
    private boolean floatShowWX;

    /**
     * URLs start as empty strings rather than null, so a getter returns "" when nothing was set.
     */
    private String floatWalfaresQRcodeUrl = "";
    private String floatShareQrcodeUrl = "";
    /**
     * The activity, BBS and WX URLs have setters only; within this class only toString reads them.
     */
    private String floatActivityUrl = "";
    private String floatBbsUrl = "";
    private String floatWXUrl = "";

    public boolean isShowFloat() {
        return showFloat;
    }

    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    public int getFloatSide() {
        return floatSide;
    }

    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }

    public void setFloatY(int floatY) {
        this.floatY = floatY;
    }

    public boolean isFloatShowWelfares() {
        return floatShowWelfares;
    }

    public void setFloatShowWelfares(boolean floatShowWelfares) {
        this.floatShowWelfares = floatShowWelfares;
    }

    public boolean isFloatShowActivity() {
        return floatShowActivity;
    }

    public void setFloatShowActivity(boolean floatShowActivity) {
        this.floatShowActivity = floatShowActivity;
    }

    public boolean isFloatShowBBS() {
        return floatShowBBS;
    }

    public void setFloatShowBBS(boolean floatShowBBS) {
        this.floatShowBBS = floatShowBBS;
    }

    public boolean isFloatShowShare() {
        return floatShowShare;
    }

    public void setFloatShowShare(boolean floatShowShare) {
        this.floatShowShare = floatShowShare;
    }

    public boolean isFloatShowWX() {
        return floatShowWX;
    }

    public void setFloatShowWX(boolean floatShowWX) {
        this.floatShowWX = floatShowWX;
    }

    public String getFloatWalfaresQRcodeUrl() {
        return floatWalfaresQRcodeUrl;
    }

    public void setFloatWalfaresQRcodeUrl(String floatWalfaresQRcodeUrl) {
        this.floatWalfaresQRcodeUrl = floatWalfaresQRcodeUrl;
    }

    public String getFloatShareQrcodeUrl() {
        return floatShareQrcodeUrl;
    }

    public void setFloatShareQrcodeUrl(String floatShareQrcodeUrl) {
        this.floatShareQrcodeUrl = floatShareQrcodeUrl;
    }

    public void setFloatActivityUrl(String floatActivityUrl) {
        this.floatActivityUrl = floatActivityUrl;
    }

    public void setFloatBbsUrl(String floatBbsUrl) {
        this.floatBbsUrl = floatBbsUrl;
    }

    public void setFloatWXUrl(String floatWXUrl) {
        this.floatWXUrl = floatWXUrl;
    }

    // FloatDialog logs it
    @Override
    public String toString() {
        // Lists every field, URLs included, so the log shows the whole config as it was received.
        return "FloatConfig{showFloat=" + showFloat + ", floatSide=" + floatSide + ", floatY=" + floatY
                + ", welfares=" + floatShowWelfares + ", activity=" + floatShowActivity
                + ", bbs=" + floatShowBBS + ", share=" + floatShowShare + ", wx=" + floatShowWX
                + ", welfaresUrl=" + floatWalfaresQRcodeUrl + ", shareUrl=" + floatShareQrcodeUrl
                + ", activityUrl=" + floatActivityUrl + ", bbsUrl=" + floatBbsUrl + ", wxUrl=" + floatWXUrl + "}";
    }
}
