/*
 * Gathers string hashing and encoding helpers. The client encrypt and decrypt methods and the user
 * encode and decode methods delegate to the native WorkFactory singleton. They pass a direction
 * argument, 0 for encrypt and encode and 1 for decrypt and decode, plus a mode or flag. The
 * current-user variants take their key from AppConfig.userKey via getUserKey. md5Of and sha1Of
 * hash the UTF-8 bytes in Java and return lowercase hex, and urlEncode wraps URLEncoder with
 * UTF-8.
 */
package app.util.storage;

import app.config.AppConfig;

import com.dorrinia.core.natives.WorkFactory;
import com.dorrinia.platform.tools.AppLogs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {

	public static String encryptClient(String sData){
		return WorkFactory.getInstance().ByClent(sData,0,0);
	}

	public static String encryptClientWithFlag(String sData,int flag){
		return WorkFactory.getInstance().ByClent(sData,0,flag);
	}

	public static String decryptClient(String sData){
		return WorkFactory.getInstance().ByClent(sData,1,0);
	}

	/**
	 * Returns "" for null input or any failure, the same value md5Hex gives for an empty array, so
	 * callers cannot tell the cases apart.
	 */
	public static String md5Of(String sData){
		if(sData !=null){
			try{
				byte[] utf= sData.getBytes("UTF-8");
				return md5Hex(utf);
			}catch (Exception ee){
			}
		}
		return "";
	}

	/**
	 * MD5 yields 16 bytes, so a successful result is always 32 hex characters.
	 */
	public static String md5Hex(byte[] sData){
		if(sData==null || sData.length<=0){
			return "";
		}
		MessageDigest  md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(sData);
		} catch (Exception e1) {
			return "";
		}
		byte[] reslut=md.digest();  
		StringBuffer buffer = new StringBuffer();  
		for(int i=0;i<reslut.length;i++){  
			// toHexString drops leading zeros, so a single digit is padded. The byte 0x0a would
			// otherwise become "a" rather than "0a" and shift every later pair.
			if(Integer.toHexString(0xFF&reslut[i]).length()==1){
				buffer.append("0").append(Integer.toHexString(0xFF & reslut[i]));  
			}else{
				buffer.append(Integer.toHexString(0xFF & reslut[i]));
			}  
		}  
		return buffer.toString().toLowerCase();  
	}

	public static String bytesToHex(byte[] bytes) {
		final char[] hexArray = "0123456789abcdef".toCharArray();
		char[] chars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking with 0xFF turns a negative byte into 0..255 before splitting it into two
			// nibbles. For example, 0xAB (-85 as a byte) gives high 10 and low 11, written as
			// "ab".
			int v = bytes[j] & 0xFF;
			chars[j * 2] = hexArray[v >>> 4];
			chars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(chars);
	}

	public static String sha1Of(String sData){
		if(sData !=null){
			try{
				byte[] utf= sData.getBytes("UTF-8");
				return sha1Hex(utf);
			}catch (Exception ee){
			}
		}
		return "";
	}

	/**
	 * SHA-1 yields 20 bytes, giving 40 hex characters. An empty or null array returns "" without
	 * hashing.
	 */
	public static String sha1Hex(byte[] sData){
		try {

			if(sData==null || sData.length<=0){
				return "";
			}
			MessageDigest  md = MessageDigest.getInstance("SHA-1");
			md.update(sData);
			byte[] bytes= md.digest();
			return bytesToHex(bytes).toLowerCase();
		}catch (NoSuchAlgorithmException e){
		}
		return "";
	}

	public static String encodeOnly(String sData){
		return encodeOnlyWithMode(sData,0);
	}

	public static String encodeOnlyWithMode(String plain,int mode){
		String result=WorkFactory.getInstance().ByOnly(plain,mode);
		return result;
	}

	/**
	 * The key is read from AppConfig.userKey at call time, so results depend on whichever user is
	 * current when the call runs.
	 */
	public static String encodeForCurrentUser(String sData,int iType){
		String sPassword=getUserKey();
		return encodeForUser(sPassword,sData,iType);
	}

	public static String encodeForUser(String sPassword,String sData,int type){
		String sResult=WorkFactory.getInstance().ByUser(sPassword,sData,0,type);
		return sResult;
	}
	
	public static String decodeForCurrentUser(String sData){
		return decodeForCurrentUserWithMode(sData,0);
	}

	public static String decodeForCurrentUserWithMode(String sData,int mode){
		String sPassword=getUserKey();
		return decodeForUser(sPassword,sData,mode);
	}
	
	public static String decodeForUser(String sPassword,String sData,int mode){
		String sResult=WorkFactory.getInstance().ByUser(sPassword,sData,1,mode);
		return sResult;
	}

	/**
	 * Uses form encoding, so a space becomes "+". A null argument is not caught here, because only
	 * UnsupportedEncodingException is handled.
	 */
	public static String urlEncode(String sData){
		try {
			return URLEncoder.encode(sData,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogs.logException(e);
		}
		return "";
	}

	public static String getNativeString(int type){
		String result=WorkFactory.getInstance().ByGet(type);
		return result;
	}

	public static String getUserKey(){
		return AppConfig.userKey;
	}
}
