/*
 * Application subclass whose onCreate runs platform setup, then creates a Handler and reads looper
 * and thread values without keeping them.
 */
package com.app.client.ui.market.base;

import android.app.Application;
import android.os.Handler;

public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化 UI Handler
        new Handler();
        getMainLooper();
        Thread.currentThread();
        android.os.Process.myTid();
    }
}
