/*
 * Wraps a native library behind a lazily created singleton. The library loads once, when the class
 * initializes, and the native init must return 1 before the instance is handed out.
 */
package com.dorrinia.core.natives;

import app.state.AppState;

import android.content.Context;

public class WorkFactory
{
	public static WorkFactory	instance;
	
	static
	{
		System.loadLibrary("WorkEngine");
	}
	
	public static synchronized WorkFactory getInstance()
	{
		if (null == instance) {
			instance = new WorkFactory();

			// 首次调用时初始化
			int rc = instance.init(AppState.getApplication());

			// A failed init leaves instance null, so callers get null and the next getInstance
			// call creates the object and runs init again.
			if (rc != 1) {
				instance = null;
				return null;
			}
		}
		return instance;
	}

	public native int init(Context context);
	
	public native String ByClent(String signStr, int id, int id2);
	
	public native String ByOnly(String signStr, int id);
	
	public native String ByUser(String signStr1, String signStr2, int id, int id2);

	public native String BySignater();

	public native String ByGet(int id);
	
	/**
	 * 获取签名
	 * @return
	 */
	public static String fetchSignature()
	{
		return getInstance().BySignater();
	}
}
