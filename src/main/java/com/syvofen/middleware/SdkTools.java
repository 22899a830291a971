/*
 * Builds signed request parameters for the account service. init stores the app id and key in
 * statics that addCommon, addBindParams and getSign read, so it must run first; until then both
 * are empty strings. getSign sorts "key=value&" pieces, appends the key and hashes the result with
 * md5. read drains a stream into a string.
 */
package com.syvofen.middleware;

import android.content.Context;

import com.youai.sdk.asyhttp.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SdkTools {
	
	private static String app_id = "";
	private static String app_key = "";
	
	/**
	 * Returns unsigned common fields with blank user_type and link_id and a timestamp in seconds.
	 */
	public static HashMap<String, Object> addCommon(Context context)
	{
		HashMap<String,Object> params = new HashMap<String,Object>();
		long now = System.currentTimeMillis() / 1000;
	 
		params.put("app_id", app_id);
		params.put("user_type", "");
		params.put("link_id", "");
		params.put("timestamp", now + "");
 
		return params;
	}
	/**
	 * 
	 * @param username 用户名
	 * @param password 用户密码
	 * @param user_type 用户类型
	 * @param link_id 用户标识
	 */
	public static RequestParams addBindParams(String username, String password, String user_type, String link_id)
	{
		RequestParams params = new RequestParams();
		
		long now = System.currentTimeMillis() / 1000;
		// The map mirrors the form fields so the signature covers exactly what is sent; sign
		// itself is left out of the signed text.
		HashMap<String,Object> tmpParams = new HashMap<String,Object>();
		tmpParams.put("app_id", app_id);
		tmpParams.put("username", username);
		tmpParams.put("password", password);
		tmpParams.put("timestamp", now + "");
		tmpParams.put("user_type", user_type);
		tmpParams.put("link_id", link_id);

		params.put("app_id", app_id);
		params.put("username", username);
		params.put("password", password);
		params.put("timestamp", now + "");
		params.put("user_type", user_type);
		params.put("link_id", link_id);
		params.put("sign", getSign(tmpParams));
		
		return params;
	}
	
	
	
	public static String read(InputStream inputStream)
	  throws Exception
	{
	  try
	  {
	    // A null stream yields null. A read error is printed and also yields null, and finally
	    // closes the stream in either case. toString decodes the bytes with the platform default
	    // charset.
	    if (inputStream == null) {
	      return null;
	    }
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = -1;
	    while ((len = inputStream.read(buffer)) != -1) {
	      baos.write(buffer, 0, len);
	    }
	    inputStream.close();
	    baos.close();
	    return baos.toString();
	  } catch (Exception e) {
	    e.printStackTrace();
	  } finally {
	    if (inputStream != null) {
	      inputStream.close();
	    }
	  }
	  return null;
	}
	
	public static void init(String appid, String appkey)
	{
		app_id = appid;
		app_key = appkey;
	}
	
	// 生成签名
	public static String getSign(HashMap<String,Object> params)
	{
		if(params == null)return null;
		String[] strParams = new String[params.size()];
		int index = 0;
		for(Map.Entry<String, Object> entry:params.entrySet()){
			if(entry == null)continue;
			String key = entry.getKey();
			Object objVal = entry.getValue();
			if(key == null) continue;
			String val = "";
			if(objVal != null)
			{
				val = objVal.toString();
			}
			strParams[index] = key + "=" + val + "&";
			index++;
		}
		// Entries are sorted as whole strings. For example, {type=1, app_id=7} becomes
		// "app_id=7&type=1&", and app_key is appended before hashing.
		Arrays.sort(strParams);
		StringBuffer fianlSignStr = new StringBuffer();
		for(int i = 0;i<strParams.length; i++){
			fianlSignStr.append(strParams[i]);
		}
		String sign = md5(fianlSignStr.toString()+app_key);
		return sign;
	}
	
	public static String md5(String str) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String md5Str = null;
		try {
			byte[] bytes;
			bytes = str.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			bytes = md.digest();
			int j = bytes.length;
			char[] temp = new char[j * 2];
			int k = 0;
			for (byte b : bytes) {
				// The high nibble is taken after sign extension by shifting and masking, so each
				// byte yields two lowercase hex digits. An exception makes the method return null.
				temp[k++] = hexDigits[b >>> 4 & 0xf];
				temp[k++] = hexDigits[b & 0xf];
			}
			md5Str = new String(temp);
		} catch (Exception e) {
			return null;
		}
		return md5Str;
	}
	
	
}
