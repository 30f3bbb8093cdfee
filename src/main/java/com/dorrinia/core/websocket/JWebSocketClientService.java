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

    public WebSocketBinder binder;

    public JWebSocketClientService(){ binder = new WebSocketBinder(); }

    public static WebSocketClient client;

    public static WebSocketClient getClient() {
        return client;
    }

    public static String currentUrl;

    public static List<KlineItem> mainEntries = new ArrayList<>();

    public static List<KlineItem> subEntries = new ArrayList<>();

    public static boolean connected = false;

    public static List<String> pendindMessages = new ArrayList<>();

    //线路集合
    public static List<String> urlQueue = new ArrayList<>();

    public static Object closingLock = Boolean.FALSE;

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

    public static void mergeEntry(KlineItem mainItem, KlineItem subItem){
        KlineItem item = new KlineItem();
        item.code = subItem.code;
        item.kind = subItem.kind;
        item.name = subItem.name;
        item.setName(subItem.getName());
        item.setFirst(subItem.getFirst());
        item.setSecond(subItem.getSecond());
        item.setThird(subItem.getThird());
        item.setFourth(subItem.getFourth());
        item.setFifth(subItem.getFifth());
        item.setSixth(subItem.getSixth());
        item.setSeventh(subItem.getSeventh());
        item.setEighth(subItem.getEighth());
        item.setNinth(subItem.getNinth());
        boolean exist = false;
        for (int i = 0; i < mainEntries.size(); i++) {
            if (mainEntries.get(i).code.equals(item.code)) {
                mainEntries.get(i).kind = item.kind;
                mainEntries.get(i).name = item.name;
                mainEntries.get(i).setName(item.getName());
                mainEntries.get(i).setFirst(item.getFirst());
                mainEntries.get(i).setSecond(item.getSecond());
                mainEntries.get(i).setThird(item.getThird());
                mainEntries.get(i).setFourth(item.getFourth());
                mainEntries.get(i).setFifth(item.getFifth());
                mainEntries.get(i).setSixth(item.getSixth());
                mainEntries.get(i).setSeventh(item.getSeventh());
                mainEntries.get(i).setEighth(item.getEighth());
                if (!StringUtils.isEmpty(item.getNinth())) {
                    mainEntries.get(i).setNinth(item.getNinth());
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
        item1.setFirst(mainItem.getFirst());
        item1.setSecond(mainItem.getSecond());
        item1.setThird(mainItem.getThird());
        item1.setFourth(mainItem.getFourth());
        item1.setFifth(mainItem.getFifth());
        item1.setSixth(mainItem.getSixth());
        item1.setSeventh(mainItem.getSeventh());
        item1.setEighth(mainItem.getEighth());
        item1.setNinth(mainItem.getNinth());
        for (int i = 0; i < subEntries.size(); i++) {
            if (subEntries.get(i).code.equals(item1.code)) {
                subEntries.get(i).kind = item1.kind;
                subEntries.get(i).name = item1.name;
                subEntries.get(i).setName(item1.getName());
                subEntries.get(i).setFirst(item1.getFirst());
                subEntries.get(i).setSecond(item1.getSecond());
                subEntries.get(i).setThird(item1.getThird());
                subEntries.get(i).setFourth(item1.getFourth());
                subEntries.get(i).setFifth(item1.getFifth());
                subEntries.get(i).setSixth(item1.getSixth());
                subEntries.get(i).setSeventh(item1.getSeventh());
                subEntries.get(i).setEighth(item1.getEighth());
                if (!StringUtils.isEmpty(item1.getNinth())) {
                    subEntries.get(i).setNinth(item1.getNinth());
                }
                return;
            }
        }
        subEntries.add(item1);
    }

    //同步数据
    public static void syncEntry(KlineItem delegate) {
        KlineItem item = new KlineItem();
        item.code = delegate.code;
        item.kind = delegate.kind;
        item.name = delegate.name;
        item.setName(delegate.getName());
        item.setFirst(delegate.getFirst());
        item.setSecond(delegate.getSecond());
        item.setThird(delegate.getThird());
        item.setFourth(delegate.getFourth());
        item.setFifth(delegate.getFifth());
        item.setSixth(delegate.getSixth());
        item.setSeventh(delegate.getSeventh());
        item.setEighth(delegate.getEighth());
        item.setNinth(delegate.getNinth());
        for (int i = 0; i < mainEntries.size(); i++) {
            if (mainEntries.get(i).code.equals(item.code)) {
                for (int j = 0; j < subEntries.size(); j++) {
                    if (subEntries.get(j).code.equals(item.code)) {
                        if (subEntries.get(j).getEighth() != item.getEighth()) {
                            // 不同过了，要同步
                            KlineItem item1 = new KlineItem();
                            item1.code = mainEntries.get(i).code;
                            item1.kind = mainEntries.get(i).kind;
                            item1.name = mainEntries.get(i).name;
                            item1.setName(mainEntries.get(i).getName());
                            item1.setFirst(mainEntries.get(i).getFirst());
                            item1.setSecond(mainEntries.get(i).getSecond());
                            item1.setThird(mainEntries.get(i).getThird());
                            item1.setFourth(mainEntries.get(i).getFourth());
                            item1.setFifth(mainEntries.get(i).getFifth());
                            item1.setSixth(mainEntries.get(i).getSixth());
                            item1.setSeventh(mainEntries.get(i).getSeventh());
                            item1.setEighth(mainEntries.get(i).getEighth());
                            item1.setNinth(mainEntries.get(i).getNinth());

                            subEntries.get(j).kind = item1.kind;
                            subEntries.get(j).name = item1.name;
                            subEntries.get(j).setName(item1.getName());
                            subEntries.get(j).setFirst(item1.getFirst());
                            subEntries.get(j).setSecond(item1.getSecond());
                            subEntries.get(j).setThird(item1.getThird());
                            subEntries.get(j).setFourth(item1.getFourth());
                            subEntries.get(j).setFifth(item1.getFifth());
                            subEntries.get(j).setSixth(item1.getSixth());
                            subEntries.get(j).setSeventh(item1.getSeventh());
                            subEntries.get(j).setEighth(item1.getEighth());
                            if (!StringUtils.isEmpty(item1.getNinth())) {
                                subEntries.get(j).setNinth(item1.getNinth());
                            }
                        }
                    }
                }

                mainEntries.get(i).kind = item.kind;
                mainEntries.get(i).name = item.name;
                mainEntries.get(i).setName(item.getName());
                mainEntries.get(i).setFirst(item.getFirst());
                mainEntries.get(i).setSecond(item.getSecond());
                mainEntries.get(i).setThird(item.getThird());
                mainEntries.get(i).setFourth(item.getFourth());
                mainEntries.get(i).setFifth(item.getFifth());
                mainEntries.get(i).setSixth(item.getSixth());
                mainEntries.get(i).setSeventh(item.getSeventh());
                mainEntries.get(i).setEighth(item.getEighth());
                if (!StringUtils.isEmpty(item.getNinth())) {
                    mainEntries.get(i).setNinth(item.getNinth());
                }
                return;
            }
        }
    }

    public static void closeClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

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
        boolean value = FeatureSwitch.isEnabled() && NetworkUtils.isConnected() && connectCount > 24;
        return value;
    }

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

    public static void connect() {
        synchronized(JWebSocketClientService.closingLock) {
            closingLock = Boolean.TRUE;
        }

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

    public static synchronized void sendKeepAlive() {
        try {
            if (JWebSocketClientService.client != null && JWebSocketClientService.client.isOpen() && !JWebSocketClientService.connected) {
                String data = WebSocketMessages.buildAuthMessage();
                JWebSocketClientService.client.send(data);
            }
        } catch (Exception e) {
        }

    }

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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    public class WebSocketBinder extends Binder
    {
        public JWebSocketClientService getService()
        {
            return JWebSocketClientService.this;
        }
    }
}
