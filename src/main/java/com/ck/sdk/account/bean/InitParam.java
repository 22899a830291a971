/*
 * Holds the two init values, an app id and a channel, as plain strings with getters and setters
 * and no checks.
 */
package com.ck.sdk.account.bean;

public class InitParam {

    private String ckAppId;
    private String ckChannel;

    public String getCkAppId() {
        return ckAppId;
    }

    public void setCkAppId(String ckAppId) {
        this.ckAppId = ckAppId;
    }

    public String getCkChannel() {
        return ckChannel;
    }

    public void setCkChannel(String ckChannel) {
        this.ckChannel = ckChannel;
    }
}
