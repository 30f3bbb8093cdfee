/*
 * Holds two process-wide DatabaseManager instances, each created lazily on first request and
 * guarded by its own lock object. getPrimaryCache ties the primary cache to the current account:
 * it checks the cached instance's ownerId against the login state and AppConfig.accountId, and
 * closes it and opens a new one when they no longer fit. getSecondaryCache opens one manager with
 * no owner and keeps it. releaseCaches closes and clears both. readJson and closeQuietly are
 * cursor helpers for reading JSON columns from query results.
 */
package app.util.storage;

import app.config.AppConfig;
import app.data.dao.AccountDao;
import app.data.dao.DatabaseManager;
import app.state.AppState;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class CacheManager {

	/**
	 * Each cache field is read and replaced only inside a synchronized block on its paired lock,
	 * so opening and closing never interleave on one cache.
	 */
	public static DatabaseManager primaryCache = null;
	public static Object primaryLock = new Object();
	public static DatabaseManager secondaryCache = null;
	public static Object secondaryLock = new Object();
	
	/**
	 * Reads the column at the cursor's current row, so the caller must already have moved the
	 * cursor. Returns null for a null cursor or an empty value, and otherwise whatever
	 * JsonUtils.parseJsonObject gives back, which is also null on malformed text.
	 */
	public static JSONObject readJson(Cursor c, String sColumnName){
		if(c!=null){
			int cid=c.getColumnIndex(sColumnName);
			String sValue=c.getString(cid);
			if(!StringUtils.isEmpty(sValue))
				return JsonUtils.parseJsonObject(sValue);
		}
		return null;
	}
	/**
	 * Any exception from close is swallowed, so this can be called in finally blocks without
	 * masking an earlier error.
	 */
	public static void closeQuietly(Cursor c){
		try {
			if(c!=null)c.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Each cache is closed under its own lock, so a concurrent getter either sees the old open
	 * instance or null and then builds a fresh one.
	 */
	public static void releaseCaches(){
		synchronized (primaryLock) {
			if(primaryCache!=null){
				primaryCache.close();
			}
			primaryCache=null;
		}
		synchronized (secondaryLock) {
			if(secondaryCache!=null){
				secondaryCache.close();
			}
			secondaryCache=null;
		}
	}

	public static DatabaseManager getPrimaryCache(){
		synchronized (primaryLock) {
			// An ownerless cache is dropped once logged in; an owned one is dropped when the account changes
			if(primaryCache!=null){
				if(TextUtils.isEmpty(primaryCache.ownerId)){
					if(AppConfig.isLoggedIn()){
						primaryCache.close();
						primaryCache=null;
					}else{
						return primaryCache;
					}
				}else if(AppConfig.accountId ==null || !primaryCache.ownerId.equals(AppConfig.accountId )){
					primaryCache.close();
					primaryCache=null;
				}
			}
			// Reached both on first use and after one of the discards above. An empty accountId is
			// first filled from the most recent stored account, so the new cache's owner matches
			// what the next call compares against.
			if(primaryCache==null){
				if(StringUtils.isEmpty(AppConfig.accountId ))
					AppConfig.accountId= AccountDao.getLatestAccount();
				primaryCache=new DatabaseManager(AppState.getApplication(), AppConfig.accountId);
				primaryCache.open();
			}
			return primaryCache; 
		}
	}

	public static DatabaseManager getSecondaryCache(){
		synchronized (secondaryLock) {
			if(secondaryCache==null){
				// This manager gets a null owner id and is never checked against the account, so
				// it survives login changes until releaseCaches.
				secondaryCache=new DatabaseManager(AppState.getApplication().getApplicationContext(), true, null);
				secondaryCache.open();
			}
		}
		return secondaryCache;
	}
}
