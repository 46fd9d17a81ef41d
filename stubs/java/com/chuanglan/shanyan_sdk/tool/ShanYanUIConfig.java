// Stand-in for com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig of the Shanyan one-key login SDK (not served by any
// registry): keeps the auth page settings it is built with; a custom view's click reaches its ShanYanCustomInterface.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {

    private final Map<String, Object> values;
    private final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        values = new LinkedHashMap<String, Object>(builder.values);
        customViews = new ArrayList<View>(builder.customViews);
    }

    @Override
    public String toString() {
        return values + ", customViews:" + customViews.size();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();
        private final List<View> customViews = new ArrayList<View>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setNavText(String text) { return put("navText", text); }
        public Builder setNavTextColor(int color) { return put("navTextColor", color); }
        public Builder setNavReturnImgPath(String path) { return put("navReturnImgPath", path); }
        public Builder setLogoImgPath(String path) { return put("logoImgPath", path); }
        public Builder setLogoWidth(int width) { return put("logoWidth", width); }
        public Builder setLogoHeight(int height) { return put("logoHeight", height); }
        public Builder setLogoOffsetY(int y) { return put("logoOffsetY", y); }
        public Builder setLogoHidden(boolean hidden) { return put("logoHidden", hidden); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumFieldOffsetY(int y) { return put("numFieldOffsetY", y); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("logBtnTextColor", color); }
        public Builder setLogBtnImgPath(String path) { return put("logBtnImgPath", path); }
        public Builder setLogBtnOffsetY(int y) { return put("logBtnOffsetY", y); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", name + "|" + url); }
        public Builder setSloganTextColor(int color) { return put("sloganTextColor", color); }
        public Builder setSloganOffsetY(int y) { return put("sloganOffsetY", y); }
        public Builder setPrivacyOffsetY(int y) { return put("privacyOffsetY", y); }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            put("appPrivacyBaseColor", baseColor);
            return put("appPrivacyLinkColor", linkColor);
        }

        // isFinish / inTitleBar only place the view on the auth page, which this stand-in does not draw.
        public Builder addCustomView(View view, boolean isFinish, boolean inTitleBar,
                                     final ShanYanCustomInterface customInterface) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customInterface.onClick(v.getContext(), v);
                }
            });
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
