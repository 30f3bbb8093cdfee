/*
 * Wraps fastjson parsing and typed field access so that failures become null or a supplied default
 * instead of exceptions. Parse methods log the exception through AppLogs. Field getters swallow it
 * silently. Each getter first checks for a null container, then reads the key, and falls back when
 * the value is missing, null or not convertible. The same pattern applies to getJsonArray and
 * getJsonObjectAt, which return null.
 */
package app.util.storage;

import app.image.file.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrinia.platform.tools.AppLogs;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

	public static JSONArray parseJsonArray(String sData){
		try{
			JSONArray json = JSON.parseArray(sData);
			return json;
		}catch (Exception e){
			AppLogs.logException(e);
			return null;
		}
	}

	/**
	 * Reads the file's text and parses it directly as JSON. A read or parse failure is logged and
	 * gives null.
	 */
	public static JSONObject parseEncryptedObject(String sPath){
		try{
		    String text= FileUtils.readText(sPath);
			return parseJsonObject(text);
		}catch (Exception e){
			AppLogs.logException(e);
			return null;
		}
	}
	
	public static JSONObject parseJsonObject(String sData){
		JSONObject result=null;
		try{
			// Empty or null text returns null without logging, while malformed text is logged and
			// also returns null.
			if(!StringUtils.isEmpty(sData)){
				result = JSON.parseObject(sData);
				return result;
			}
		}catch(Exception e){
			AppLogs.logException(e);
		}
		return null;
	}

	/**
	 * Both a missing key and an explicit JSON null fall through to the default, as does a value
	 * fastjson cannot convert to boolean.
	 */
	public static Boolean getBooleanOrDefault(JSONObject json, String key, boolean defaultValue) {
		if(json!=null){
			try {
				Boolean result=json.getBoolean(key);
				if(result!=null)return result;
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	/**
	 * A null class or empty text returns null before parsing, so null here means no input as well
	 * as a parse failure.
	 */
	public static <T> T parseObjectAs(String sData,Class<T> clazz){
		if(clazz==null || sData==null || sData.length()==0)return null;
		try{
			T result =  JSON.parseObject(sData, clazz);
			return result;
		}catch (Exception e){
			AppLogs.logException(e);
			return null;
		}
	}

	public static <T> List<T> parseArrayAs(String sData, Class<T> clazz){
		if(clazz==null || sData==null || sData.length()==0)return null;
		try{
			List<T> list= JSON.parseArray(sData,clazz);
			return list;
		}catch (Exception e){
			AppLogs.logException(e);
			return null;
		}
	}

	public static Double getDoubleOrDefault(JSONObject json, String key, double dDefault) {
		if(json!=null){
			try {
				Double result=json.getDouble(key);
				if(result!=null)return result;
			} catch (Exception e) {
			}
		}
		return dDefault;
	}

	public static Float getFloatOrDefault(JSONObject json, String key, float iDefault) {
		if(json!=null){
			try {
				Float result=json.getFloat(key);
				if(result!=null)return result;
			} catch (Exception e) {
			}
		}
		return iDefault;
	}

	/**
	 * A value that fastjson cannot turn into an integer, such as the text "abc", throws inside the
	 * try and returns the default, just like a missing key.
	 */
	public static Integer getIntegerOrDefault(JSONObject json, String key, int iDefault) {
		if(json!=null){
			try {
				Integer result=json.getInteger(key);
				if(result!=null)return result;
			} catch (Exception e) {
			}
		}
		return iDefault;
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		if(json!=null){
			try {
				JSONArray result=json.getJSONArray(key);
				if(result!=null){
					return result;
				}
			} catch (Exception e) {

			}
		}
		return null;
	}

	public static JSONObject getJsonObjectAt(JSONArray json, int item) {
		if(json!=null){
			try {
				JSONObject result=json.getJSONObject(item);
				if(result!=null){
					return result;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static JSONObject getJsonObject(JSONObject json, String name) {
		if(json!=null){
			try {
				JSONObject result=json.getJSONObject(name);
				if(result!=null){
					return result;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * A serialization failure returns null and is not logged, unlike the parse methods.
	 */
	public static String toJsonString(Object data){
		try {
			return JSON.toJSONString(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static Long getLongOrDefault(JSONObject json, String key, long dDefault) {
		if(json!=null){
			try {
				Long result=json.getLong(key);
				if(result!=null){
					return result;
				}
			} catch (Exception e) {
			}
		}
		return dDefault;
	}

	public static String getString(JSONObject json, String key) {
		return getStringOrDefault(json, key, null);
	}

	/**
	 * fastjson's getString converts non-string values to their text. A number 5 returns "5", so
	 * callers get a string for any present, non-null value.
	 */
	public static String getStringOrDefault(JSONObject json, String key, String sDefault) {
		if(json!=null){
			try {
				String result=json.getString(key);
				if(result!=null){
					return result;
				}
			} catch (Exception e) {
			}
		}
		return sDefault;
	}

	/**
	 * Each element is converted with toString. A null element throws inside the loop and the whole
	 * result becomes null rather than a partial list.
	 */
	public static List<String> getStringList(JSONObject json, String key) {
		if(json!=null){
			try {
				JSONArray array=json.getJSONArray(key);
				if(array!=null){
					List<String> list=new ArrayList<>(array.size());
					for(int a=0;a<array.size();a++){
						list.add(array.get(a).toString());
					}
					return list;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
}
