package app.websocket;

import app.net.http.NetworkUtils;
import app.feature.FeatureSwitch;
import app.kline.ws.KlineSocketHandler;

import com.dorrinia.core.websocket.JWebSocketClientService;

import g.b.f.a_2;
import g.b.g.b_2;
import g.b.j.h_2;

import java.net.URI;

/**
 * WebSocket client that reconnects after an abnormal close.
 */
public class WebSocketClient extends a_2 {

    public WebSocketClient(URI serverUri) {
       super(serverUri, new b_2());
    }

    @Override
    public void P(int code, String reason, boolean remote) {
        if (code != 1000) {
            JWebSocketClientService.counter += 1;
            if (FeatureSwitch.isEnabled()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    JWebSocketClientService.connectCount += 1;
                }
            }

            // Wait before reconnecting
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            JWebSocketClientService.closingLock = false;
            WebSocketManager.getInstance().reconnect();
        }
    }

    @Override
    public void S(Exception e) {

    }

    @Override
    public void T(String message) {
        KlineSocketHandler.onMessage(message);
    }

    @Override
    public void V(h_2 handshakedata) {
        JWebSocketClientService.closingLock = false;
        JWebSocketClientService.sendKeepAlive();
    }
}
