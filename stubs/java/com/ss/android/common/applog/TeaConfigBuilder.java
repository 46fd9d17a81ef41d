// Stand-in for com.ss.android.common.applog.TeaConfigBuilder of ByteDance's AppLog (Tea) SDK (not served by any
// registry): collects app name, channel and aid into a TeaConfig.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
    private String appName;
    private String channel;
    private int aid;

    /**
     * The context is ignored in this stub, unlike the real builder.
     */
    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(appName, channel, aid);
    }
}
