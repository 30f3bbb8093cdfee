/*
 * Java-WebSocket client using the RFC 6455 draft, whose callbacks drive the shared state of
 * JWebSocketClientService. Incoming text goes to KlineSocketHandler. Opening clears closingLock
 * and sends a keep-alive. An abnormal close increments counters, waits, clears closingLock and
 * asks WebSocketManager to reconnect.
 */
package app.websocket;

import app.net.http.NetworkUtils;
import app.feature.FeatureSwitch;
import app.kline.ws.KlineSocketHandler;

import com.dorrinia.core.websocket.JWebSocketClientService;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * WebSocket client that reconnects after an abnormal close.
 */
public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    public WebSocketClient(URI serverUri) {
       super(serverUri, new Draft_6455());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // 1000 is the RFC 6455 normal-closure code; any other code, such as 1006, leads to a
        // reconnect.
        if (code != 1000) {
            JWebSocketClientService.counter += 1;
            if (FeatureSwitch.isEnabled()) {
                if (NetworkUtils.isConnected()) {
                    // connectCount rises only when the feature switch is on and the network
                    // reports connected.
                    JWebSocketClientService.connectCount += 1;
                }
            }

            // Wait before reconnecting
            try {
                // The two-second wait blocks the thread that delivers this close callback.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The lock is cleared before reconnecting.
            JWebSocketClientService.closingLock = false;
            WebSocketManager.getInstance().reconnect();
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onMessage(String message) {
        KlineSocketHandler.onMessage(message);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        JWebSocketClientService.closingLock = false;
        JWebSocketClientService.sendKeepAlive();
    }
}
