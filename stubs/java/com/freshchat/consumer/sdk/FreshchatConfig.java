// Stand-in for the Freshchat SDK's FreshchatConfig (Freshchat is not served by the registry):
// the app id, key and options that Freshchat.init receives.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {

    public final String appId;
    public final String appKey;
    public String domain;
    public boolean cameraCaptureEnabled;
    public boolean gallerySelectionEnabled;
    public boolean responseExpectationEnabled;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public FreshchatConfig setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public FreshchatConfig setCameraCaptureEnabled(boolean enabled) {
        cameraCaptureEnabled = enabled;
        return this;
    }

    public FreshchatConfig setGallerySelectionEnabled(boolean enabled) {
        gallerySelectionEnabled = enabled;
        return this;
    }

    public FreshchatConfig setResponseExpectationEnabled(boolean enabled) {
        responseExpectationEnabled = enabled;
        return this;
    }
}
