// Stand-in for the Freshchat SDK's FreshchatUser (Freshchat is not served by the registry).
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    public String firstName;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }
}
