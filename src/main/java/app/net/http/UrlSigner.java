package app.net.http;

import java.net.URL;

// If-Modified-Since for requests with authMode 1: the Last-Modified last stored for this url and token.
// Nothing in the app stores one, so there is none to send.
public class UrlSigner {
    public static String sign(URL url, String token) {
        return null;
    }
}
