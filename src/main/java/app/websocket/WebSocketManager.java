/*
 * Singleton, created on first use, that binds to JWebSocketClientService and passes connect, send,
 * heartbeat, reconnect and close calls to the bound service. setApplication must be called before
 * bindService. The forwarding methods need the service field, which is set only when
 * onServiceConnected runs after binding succeeds. Until then, each forwarding call dereferences a
 * null field. The instance methods go through getInstance() rather than this, so they always act
 * on the shared instance.
 */
package app.websocket;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorrinia.core.websocket.JWebSocketClientService;
import com.dorrinia.core.websocket.dataUtil.WSSendTypeEnum;

public class WebSocketManager {

    public static WebSocketManager instance;
    public Application application;
    public JWebSocketClientService service = null;
    public ServiceConnection conn = null;


    /**
     * Returns the shared instance, creating it on first use.
     */
    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    /**
     * Sends a typed message through the service.
     * @param msg
     */
    public static boolean sendMessage(WSSendTypeEnum wsType, String msg, int usm) {
      // Returns the service's boolean result for the send.
      return WebSocketManager.getInstance().service.send(wsType, msg, usm);
    }
    /**
     * Sends a prepared message through the service.
     * @param msg
     */
    public static void sendRaw(String msg, int usm) {
        // Takes a message already built, for example by WebSocketMessages, and forwards it with
        // its usm key.
        WebSocketManager.getInstance().service.sendInitMessage(msg, usm);
    }

    /**
     * Sets the application used to bind the service.
     */
    public void  setApplication(Application app)  {
        application = app;
    }


    /**
     * Closes the websocket client.
     */
    public void closeSocket() {
        WebSocketManager.getInstance().service.closeClient();
    }


    /**
     * Heartbeat tick handled by the service.
     */
    public void heartbeat() {
        // The service decides whether to send a ping or to reconnect.
        WebSocketManager.getInstance().service.sendPingOrReconnect();
    }

    /**
     * Opens the websocket connection.
     */
    public void startSocket() {
        WebSocketManager.getInstance().service.connect();
    }

    public void reconnect() {
        WebSocketManager.getInstance().service.reconnect();
    }


    public void bindService() {
        // The connection object is created once and reused on later binds.
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The parameter shadows the field, so this cast only reassigns the local
                    // variable; the field is set on the next line through WebSocketManager.this.
                    service = (JWebSocketClientService.WebSocketBinder) service;
                    WebSocketManager.this.service = ((JWebSocketClientService.WebSocketBinder) service).getService();
                }
            };
        }
        Intent intent = new Intent(application, JWebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        application.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
}
