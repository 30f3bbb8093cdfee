// Stand-in for the Freshchat SDK's FreshchatImageLoaderRequest (Freshchat is not served by the registry).
package com.freshchat.consumer.sdk;

public class FreshchatImageLoaderRequest {
}
