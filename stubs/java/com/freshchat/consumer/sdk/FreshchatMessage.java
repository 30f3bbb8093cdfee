// Stand-in for the Freshchat SDK's FreshchatMessage (Freshchat is not served by the registry).
package com.freshchat.consumer.sdk;

public class FreshchatMessage {

    public String message;
    public String tag;

    public FreshchatMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public FreshchatMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
