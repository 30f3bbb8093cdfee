/*
 * Keeps one shared WebSocket client and two code-keyed lists of KlineItem values that callers
 * merge and read. Almost all state is static, so every caller and any service instance share the
 * same client, URL queue, pending messages and flags. connect and reconnect take the next URL from
 * urlQueue, which loadUrls refills from the stored comma-separated links or from the shuffled
 * backup list, and they open the socket on a new thread. Messages sent before connected is set
 * wait in pendindMessages until flushPending sends them. While closingLock is TRUE, send,
 * sendInitMessage and reconnect do nothing.
 */
package com.dorrinia.core.websocket;

import app.feature.FeatureSwitch;
import app.market.chart.kline.entity.KlineItem;
import app.kline.ws.WebSocketMessages;
import app.net.http.NetworkUtils;
import app.prefs.AppInfoPrefs;
import app.util.storage.CryptoUtils;
import app.util.storage.StringUtils;
import app.websocket.WebSocketClient;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.dorrinia.core.websocket.dataUtil.WSSendTypeEnum;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class JWebSocketClientService extends Service {

    /**
     * Handed to bound components by onBind. Its getService returns this instance.
     */
    public WebSocketBinder binder;

    public JWebSocketClientService(){ binder = new WebSocketBinder(); }

    /**
     * The connect thread reads this through getClient when it runs, so it acts on whichever client
     * is current at that moment.
     */
    public static WebSocketClient client;

    public static WebSocketClient getClient() {
        return client;
    }

    /**
     * If urlQueue is still empty after loadUrls, the previous value stays and is used again.
     */
    public static String currentUrl;

    /**
     * Matched by code. The code of every stored item must be non-null, because lookups call
     * code.equals on it.
     */
    public static List<KlineItem> mainEntries = new ArrayList<>();

    public static List<KlineItem> subEntries = new ArrayList<>();

    /**
     * While false, send queues messages instead of sending them and sendKeepAlive sends the auth
     * message. reconnect resets it to false.
     */
    public static boolean connected = false;

    /**
     * Filled by send while connected is false, and drained in insertion order by flushPending.
     */
    public static List<String> pendindMessages = new ArrayList<>();

    //线路集合
    public static List<String> urlQueue = new ArrayList<>();

    /**
     * Holds Boolean TRUE or FALSE. connect and reconnect set it to TRUE, and while it is TRUE send
     * and sendInitMessage refuse and reconnect returns at once.
     */
    public static Object closingLock = Boolean.FALSE;

    /**
     * Lets sendInitMessage send once. reconnect sets it back to true.
     */
    public static boolean canSendInit = true;

    public static int counter = 0;

    // 备用线路
    public static List<String> serverUrls = new ArrayList<>();

    // 计数，超过24时可切换到备用线路
    public static int connectCount = 0;

    // 是否正在使用备用线路
    public static boolean useBackupUrl = false;

    public static void onHeartbeatTick(){
        sendHeartbeat();
    }

    /**
     * A message with what 1 runs sendHeartbeat, which reposts message 1, so after the first post a
     * heartbeat runs every 45 s. Every message then also goes to the default dispatch.
     */
    public static Handler heartbeatHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            if (msg.what == 1) {
                onHeartbeatTick();
            }

            super.dispatchMessage(msg);
        }
    };

    /**
     * Copies subItem's values into the mainEntries item with the same code, or appends a copy,
     * then copies mainItem's values into the matching subEntries item, or appends a copy. On
     * update, ts is overwritten only when the new value is non-empty. Example: if mainEntries
     * holds code A and s.code is A, mergeEntry(m, s) updates that entry from s, and if subEntries
     * lacks m.code, a copy of m is added.
     */
    public static void mergeEntry(KlineItem mainItem, KlineItem subItem){
        KlineItem item = new KlineItem();
        item.code = subItem.code;
        item.kind = subItem.kind;
        item.name = subItem.name;
        item.setName(subItem.getName());
        item.setOpen(subItem.getOpen());
        item.setClose(subItem.getClose());
        item.setHigh(subItem.getHigh());
        item.setLow(subItem.getLow());
        item.setPrice(subItem.getPrice());
        item.setDiff(subItem.getDiff());
        item.setDiffRatio(subItem.getDiffRatio());
        item.setTime(subItem.getTime());
        item.setTs(subItem.getTs());
        boolean exist = false;
        for (int i = 0; i < mainEntries.size(); i++) {
            if (mainEntries.get(i).code.equals(item.code)) {
                mainEntries.get(i).kind = item.kind;
                mainEntries.get(i).name = item.name;
                mainEntries.get(i).setName(item.getName());
                mainEntries.get(i).setOpen(item.getOpen());
                mainEntries.get(i).setClose(item.getClose());
                mainEntries.get(i).setHigh(item.getHigh());
                mainEntries.get(i).setLow(item.getLow());
                mainEntries.get(i).setPrice(item.getPrice());
                mainEntries.get(i).setDiff(item.getDiff());
                mainEntries.get(i).setDiffRatio(item.getDiffRatio());
                mainEntries.get(i).setTime(item.getTime());
                if (!StringUtils.isEmpty(item.getTs())) {
                    mainEntries.get(i).setTs(item.getTs());
                }
                exist = true;
                break;
            }
        }
        if (!exist) {
            mainEntries.add(item);
        }
        KlineItem item1 = new KlineItem();
        item1.code = mainItem.code;
        item1.kind = mainItem.kind;
        item1.name = mainItem.name;
        item1.setName(mainItem.getName());
        item1.setOpen(mainItem.getOpen());
        item1.setClose(mainItem.getClose());
        item1.setHigh(mainItem.getHigh());
        item1.setLow(mainItem.getLow());
        item1.setPrice(mainItem.getPrice());
        item1.setDiff(mainItem.getDiff());
        item1.setDiffRatio(mainItem.getDiffRatio());
        item1.setTime(mainItem.getTime());
        item1.setTs(mainItem.getTs());
        for (int i = 0; i < subEntries.size(); i++) {
            if (subEntries.get(i).code.equals(item1.code)) {
                subEntries.get(i).kind = item1.kind;
                subEntries.get(i).name = item1.name;
                subEntries.get(i).setName(item1.getName());
                subEntries.get(i).setOpen(item1.getOpen());
                subEntries.get(i).setClose(item1.getClose());
                subEntries.get(i).setHigh(item1.getHigh());
                subEntries.get(i).setLow(item1.getLow());
                subEntries.get(i).setPrice(item1.getPrice());
                subEntries.get(i).setDiff(item1.getDiff());
                subEntries.get(i).setDiffRatio(item1.getDiffRatio());
                subEntries.get(i).setTime(item1.getTime());
                if (!StringUtils.isEmpty(item1.getTs())) {
                    subEntries.get(i).setTs(item1.getTs());
                }
                return;
            }
        }
        subEntries.add(item1);
    }

    //同步数据
    public static void syncEntry(KlineItem delegate) {
        // Does nothing unless delegate's code is in mainEntries. Each subEntries item with that
        // code and a different time first takes the main entry's current values, and only then
        // does the main entry take delegate's values. Example: main A at time 10, sub A at 5,
        // delegate A at 12; sub A ends with the time 10 values and main A with 12.
        KlineItem item = new KlineItem();
        item.code = delegate.code;
        item.kind = delegate.kind;
        item.name = delegate.name;
        item.setName(delegate.getName());
        item.setOpen(delegate.getOpen());
        item.setClose(delegate.getClose());
        item.setHigh(delegate.getHigh());
        item.setLow(delegate.getLow());
        item.setPrice(delegate.getPrice());
        item.setDiff(delegate.getDiff());
        item.setDiffRatio(delegate.getDiffRatio());
        item.setTime(delegate.getTime());
        item.setTs(delegate.getTs());
        for (int i = 0; i < mainEntries.size(); i++) {
            if (mainEntries.get(i).code.equals(item.code)) {
                for (int j = 0; j < subEntries.size(); j++) {
                    if (subEntries.get(j).code.equals(item.code)) {
                        if (subEntries.get(j).getTime() != item.getTime()) {
                            // 不同过了，要同步
                            KlineItem item1 = new KlineItem();
                            item1.code = mainEntries.get(i).code;
                            item1.kind = mainEntries.get(i).kind;
                            item1.name = mainEntries.get(i).name;
                            item1.setName(mainEntries.get(i).getName());
                            item1.setOpen(mainEntries.get(i).getOpen());
                            item1.setClose(mainEntries.get(i).getClose());
                            item1.setHigh(mainEntries.get(i).getHigh());
                            item1.setLow(mainEntries.get(i).getLow());
                            item1.setPrice(mainEntries.get(i).getPrice());
                            item1.setDiff(mainEntries.get(i).getDiff());
                            item1.setDiffRatio(mainEntries.get(i).getDiffRatio());
                            item1.setTime(mainEntries.get(i).getTime());
                            item1.setTs(mainEntries.get(i).getTs());

                            subEntries.get(j).kind = item1.kind;
                            subEntries.get(j).name = item1.name;
                            subEntries.get(j).setName(item1.getName());
                            subEntries.get(j).setOpen(item1.getOpen());
                            subEntries.get(j).setClose(item1.getClose());
                            subEntries.get(j).setHigh(item1.getHigh());
                            subEntries.get(j).setLow(item1.getLow());
                            subEntries.get(j).setPrice(item1.getPrice());
                            subEntries.get(j).setDiff(item1.getDiff());
                            subEntries.get(j).setDiffRatio(item1.getDiffRatio());
                            subEntries.get(j).setTime(item1.getTime());
                            if (!StringUtils.isEmpty(item1.getTs())) {
                                subEntries.get(j).setTs(item1.getTs());
                            }
                        }
                    }
                }

                mainEntries.get(i).kind = item.kind;
                mainEntries.get(i).name = item.name;
                mainEntries.get(i).setName(item.getName());
                mainEntries.get(i).setOpen(item.getOpen());
                mainEntries.get(i).setClose(item.getClose());
                mainEntries.get(i).setHigh(item.getHigh());
                mainEntries.get(i).setLow(item.getLow());
                mainEntries.get(i).setPrice(item.getPrice());
                mainEntries.get(i).setDiff(item.getDiff());
                mainEntries.get(i).setDiffRatio(item.getDiffRatio());
                mainEntries.get(i).setTime(item.getTime());
                if (!StringUtils.isEmpty(item.getTs())) {
                    mainEntries.get(i).setTs(item.getTs());
                }
                return;
            }
        }
    }

    /**
     * Only closes and drops the client. connected, closingLock and the URL queue are left as they
     * are.
     */
    public static void closeClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * A linear search that returns the first stored item whose code equals the argument, or null.
     * The item itself is returned, so changing it changes the list.
     */
    public static KlineItem findMainEntry(String code) {
        for (int i = 0; i < mainEntries.size(); i++) {
            if (mainEntries.get(i).code.equals(code)) {
                return mainEntries.get(i);
            }
        }
        return null;
    }

    public static KlineItem findSubEntry(String code) {
        for (int i = 0; i < subEntries.size(); i++) {
            if (subEntries.get(i).code.equals(code)) {
                return subEntries.get(i);
            }
        }
        return null;
    }

    /**
     * 是否可以切换到备用地址？判断依据：开关开启，网络可用，计数超过24。
     */
    public static boolean canUseBackupUrl() {
        // All three conditions must hold, and connectCount must be at least 25. With the switch
        // off, every refill in loadUrls uses the stored links.
        boolean value = FeatureSwitch.isEnabled() && NetworkUtils.isConnected() && connectCount > 24;
        return value;
    }

    /**
     * Refills only an empty queue, so the queued URLs are used up one per connect before any
     * switch. The backup list is chosen only when allowed and not already in use, so after one
     * backup round the next refill goes back to the stored links and clears useBackupUrl. Example:
     * a stored value "a,b" gives the queue [a, b].
     */
    public synchronized static void loadUrls() {
        if (urlQueue.size() < 1) {
            if (canUseBackupUrl() && !useBackupUrl) {
                // 加载备用线路列表
                for (int i = 0; i < serverUrls.size(); i++) {
                    urlQueue.add(serverUrls.get(i));
                }
                useBackupUrl = true;
                connectCount = 0;
            } else {
                String[] urls = AppInfoPrefs.getWsDynamicLink().split(",");
                if (urls != null && urls.length > 0) {
                    for (int i = 0; i < urls.length; i++) {
                        urlQueue.add(urls[i]);
                    }
                }
                useBackupUrl = false;
            }
        }
    }

    /**
     * Sets closingLock to TRUE, takes the next URL, and connects on a new thread. On that thread,
     * errors are swallowed and a 20000 ms (20 s) read timeout is set after connecting.
     */
    public static void connect() {
        synchronized(JWebSocketClientService.closingLock) {
            closingLock = Boolean.TRUE;
        }

        loadUrls();
        if (JWebSocketClientService.urlQueue != null && JWebSocketClientService.urlQueue.size() > 0) {
            JWebSocketClientService.currentUrl = JWebSocketClientService.urlQueue.remove(0);
        }

        if (!StringUtils.isEmpty(currentUrl)) {
            // The flag is 1 for a stored link and 0 for a backup URL. The encoded result must form
            // a valid URI, or URI.create throws here.
            URI uri = URI.create(CryptoUtils.encryptClientWithFlag(currentUrl, !useBackupUrl ? 1 : 0));
            JWebSocketClientService.client = new WebSocketClient(uri);
            client.setConnectionLostTimeout(0);
            client.setTcpNoDelay(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (JWebSocketClientService.getClient() != null) {
                            JWebSocketClientService.getClient().connect();
                            JWebSocketClientService.getClient().getSocket().setSoTimeout(20000);
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * Returns at once while closingLock is TRUE. Otherwise it sets closingLock to TRUE, re-enables
     * the init message, marks the link as not connected, closes any existing client, and connects
     * to the next URL the same way connect does.
     */
    public static synchronized void reconnect() {
        synchronized(JWebSocketClientService.closingLock) {
            if ((Boolean)JWebSocketClientService.closingLock) {
                return;
            }

            JWebSocketClientService.closingLock = Boolean.TRUE;
        }

        canSendInit = true;
        if (JWebSocketClientService.client != null) {
            JWebSocketClientService.client.close();
            JWebSocketClientService.client = null;
            JWebSocketClientService.connected = false;
            loadUrls();
            if (JWebSocketClientService.urlQueue != null && JWebSocketClientService.urlQueue.size() > 0) {
                JWebSocketClientService.currentUrl = JWebSocketClientService.urlQueue.remove(0);
            }

            if (!StringUtils.isEmpty(currentUrl)) {
                URI uri = URI.create(CryptoUtils.encryptClientWithFlag(currentUrl, !useBackupUrl ? 1 : 0));
                JWebSocketClientService.client = new WebSocketClient(uri);
                client.setConnectionLostTimeout(0);
                client.setTcpNoDelay(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (JWebSocketClientService.getClient() != null) {
                                JWebSocketClientService.getClient().connect();
                                JWebSocketClientService.getClient().getSocket().setSoTimeout(20000);
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        } else {
            JWebSocketClientService.connected = false;
            loadUrls();
            if (JWebSocketClientService.urlQueue != null && JWebSocketClientService.urlQueue.size() > 0) {
                JWebSocketClientService.currentUrl = JWebSocketClientService.urlQueue.remove(0);
            }

            if (!StringUtils.isEmpty(currentUrl)) {
                URI uri = URI.create(CryptoUtils.encryptClientWithFlag(currentUrl, !useBackupUrl ? 1 : 0));
                JWebSocketClientService.client = new WebSocketClient(uri);
                client.setConnectionLostTimeout(0);
                client.setTcpNoDelay(true);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (JWebSocketClientService.getClient() != null) {
                                JWebSocketClientService.getClient().connect();
                                JWebSocketClientService.getClient().getSocket().setSoTimeout(20000);
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Sends the auth message only while the socket is open and connected is still false. Errors
     * are ignored.
     */
    public static synchronized void sendKeepAlive() {
        try {
            if (JWebSocketClientService.client != null && JWebSocketClientService.client.isOpen() && !JWebSocketClientService.connected) {
                String data = WebSocketMessages.buildAuthMessage();
                JWebSocketClientService.client.send(data);
            }
        } catch (Exception e) {
        }

    }

    /**
     * When the network and socket allow, sends a protocol ping and a ping message, then always
     * reschedules itself. Removing any pending message 1 first keeps a single tick queued, so an
     * early call restarts the 45000 ms (45 s) wait.
     */
    public static synchronized void sendHeartbeat() {
        if (NetworkUtils.isConnected()) {
            try {
                if (JWebSocketClientService.client != null && JWebSocketClientService.client.isOpen()) {
                    JWebSocketClientService.client.sendPing();
                    String data = WebSocketMessages.buildPingMessage();
                    JWebSocketClientService.client.send(data);
                }
            } catch (Exception e) {
            }
        }

        heartbeatHandler.removeMessages(1);
        heartbeatHandler.sendEmptyMessageDelayed(1, 45000L);
    }

    /**
     * Sends queued messages in insertion order and removes each one only after its send returns. A
     * message whose send throws, or any message met while the client is not open, stays for the
     * next call.
     */
    public static synchronized void flushPending() {
        if (NetworkUtils.isConnected() && JWebSocketClientService.pendindMessages != null && JWebSocketClientService.pendindMessages.size() > 0) {
            Iterator<String> iter = JWebSocketClientService.pendindMessages.iterator();

            while(iter.hasNext()) {
                String data = iter.next();
                try {
                    if (JWebSocketClientService.client != null && JWebSocketClientService.client.isOpen()) {
                        JWebSocketClientService.client.send(data);
                        iter.remove();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns true when the message was sent, or queued in pendindMessages while connected is
     * false. Returns false when closingLock is TRUE, the network is down, there is no open client,
     * or building or sending throws.
     */
    public static synchronized boolean send(WSSendTypeEnum type, String content, int count) {

        try {
            synchronized(JWebSocketClientService.closingLock) {
                if ((Boolean)JWebSocketClientService.closingLock) {
                    return false;
                }
            }

            if (NetworkUtils.isConnected() && JWebSocketClientService.client != null && JWebSocketClientService.client.isOpen()) {
                String data = WebSocketMessages.buildMessage(type, content, count);

                if (JWebSocketClientService.connected) {
                    JWebSocketClientService.client.send(data);
                } else {
                    JWebSocketClientService.pendindMessages.add(data);
                }

                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * With network and an open client, this sends the message from buildLogoutMessage and stops.
     * In every other case, including a send error, it calls reconnect.
     */
    public static synchronized void sendPingOrReconnect() {
        if (NetworkUtils.isConnected()) {
            try {
                if (JWebSocketClientService.client != null && JWebSocketClientService.client.isOpen()) {
                    String data = WebSocketMessages.buildLogoutMessage();
                    JWebSocketClientService.client.send(data);
                    return;
                }
            } catch (Exception e) {
            }
        }

        reconnect();
    }

    /**
     * Sends one mk0 message per reconnect cycle. canSendInit is cleared before the send, so a
     * failed send is not retried until reconnect sets it again.
     */
    public static synchronized void sendInitMessage(String content, int count) {

        try {
            synchronized(JWebSocketClientService.closingLock) {
                if ((Boolean)JWebSocketClientService.closingLock) {
                    return;
                }
            }

            if (NetworkUtils.isConnected() && JWebSocketClientService.client != null && JWebSocketClientService.client.isOpen() && JWebSocketClientService.canSendInit) {
                String data = WebSocketMessages.buildMessage(WSSendTypeEnum.mk0, content, count);
                JWebSocketClientService.canSendInit = false;
                JWebSocketClientService.client.send(data);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        this.addDefaultUrls();
    }

    /**
     * Appends four entries to the static serverUrls and shuffles the list, so the backup order can
     * differ between runs. Each call adds another four.
     */
    public final void addDefaultUrls() {

        serverUrls.add("96bede887c41fce656c8928821da104eec56ca6e2799081f1cf2561328b9a7e7910f9656");
        serverUrls.add("96bede887c41fce656c8928821da104eec568cd8ed63adcf1d655603dad49343b9d80156");
        serverUrls.add("96bede887c41fce656c8928821da104eec56084bced87244803156011b7aa95dc5ba9c56");
        serverUrls.add("96bede887c41fce656c8928821da104eec56930740050b086a0356e6c828b71dfd61a156");

        Collections.shuffle(serverUrls);
    }

   @Override
public void onDestroy() {
  super.onDestroy();
 }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * START_STICKY asks the system to recreate the service if it is killed. The intent is not
     * used.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    /**
     * Lets a bound component reach this service instance through getService.
     */
    public class WebSocketBinder extends Binder
    {
        public JWebSocketClientService getService()
        {
            return JWebSocketClientService.this;
        }
    }
}
