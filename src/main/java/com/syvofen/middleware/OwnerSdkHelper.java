/*
 * Wraps a platform login and payment SDK with an optional automatic-account flow. init stores the
 * activity, the app credentials and a private preferences store, then initializes OwnerSDK and
 * SdkTools. login either hands off to OwnerSDK or, when the flag is set, registers a new account
 * (firstLogin) or logs in with the saved open_id and login_key (secondLogin). Both custom paths
 * report to the listener given to login through a LOGIN_ACTION_CODE intent carrying open_id, token
 * and timestamp, all "0" on failure. State lives in static fields, so init must run before login,
 * and login before pay.
 */
package com.syvofen.middleware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.syvofen.sdk.OwnerSDK;
import com.syvofen.sdk.OwnerSDKEventsListener;
import com.youai.sdk.asyhttp.AsyncHttpClient;
import com.youai.sdk.asyhttp.AsyncHttpResponseHandler;
import com.youai.sdk.asyhttp.RequestParams;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerSdkHelper {
	public static String mappid;										//SDK指定参数
	public static String mappkey;										//SDK指定参数
	public static boolean mOpenOneLogin;								// 是否打开一键注册
	public static String mOneLoginUrl = Constants.bindRegisterUrl;		// 注册链接地址
	public static Activity context;									
	/**
	 * Loaded from preferences in init and set true after a successful registration; it makes login
	 * choose secondLogin over firstLogin.
	 */
	public static boolean isRegister;									// 判断是否是第一次登录自由平台游戏
	public static SharedPreferences preferences;						// 判断是否存储数据
	public static SharedPreferences.Editor one_editor;					// 保存账号信息
	/**
	 * Set by secondLogin's onSuccess when the response cannot be parsed, then read and cleared by
	 * its onFinish.
	 */
	private static boolean isFail = false;								// 登录返回数据解析是否失败
	static HashMap<String, Object> params;								
	/**
	 * Receives the login results and is also handed to pay, so pay needs an earlier login call to
	 * have a listener.
	 */
	public static OwnerSDKEventsListener finishLoginListener;			
	private static String sdkVersion = "20161016";						

	/**
	 * 自由平台自由注册账号、登录
	 */
	private static void firstLogin() {
		// The signed map and the posted form must hold the same fields and values. type is the
		// Integer 1 here and the string "1" below, which sign alike because getSign uses toString.
		params = new HashMap<String, Object>();
		long now = System.currentTimeMillis() / 1000;
		params.put("app_id", mappid);
		params.put("username", "");
		params.put("password", "");
		params.put("timestamp", now + "");
		params.put("type", 1);
		String sign = SdkTools.getSign(params);
		params.put("sign", sign);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params2 = new RequestParams();
		params2.put("app_id", mappid);
		params2.put("username", "");
		params2.put("password", "");
		params2.put("timestamp", now + "");
		params2.put("type", "1");
		params2.put("sign", sign);
		client.post(mOneLoginUrl, params2, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				// get data error, with or without a body
				Intent intent = new Intent();
				// Zero values tell the listener that registration failed, whether or not a body
				// came back.
				intent.putExtra("open_id", "0");
				intent.putExtra("token", "0");
				intent.putExtra("timestamp", "0");
				finishLoginListener.onEventDispatch(
						OwnerSDK.LOGIN_ACTION_CODE, intent);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Only a 200 response is parsed; other success statuses dispatch nothing.
				if (statusCode == 200) {
					try {
						JSONObject jobj = new JSONObject(content);
						String username = jobj.getString("username");
						String password = jobj.getString("password");
						String openid = jobj.getString("openid");
						String login_key = jobj.getString("login_key");
						// Persisting isregister and the returned credentials makes the next login,
						// including one after a restart, take the secondLogin path.
						isRegister = true;
						one_editor.putBoolean("isregister", true);
						one_editor.putString("username", username);
						one_editor.putString("password", password);
						one_editor.putString("open_id", openid);
						one_editor.putString("login_key", login_key);
						one_editor.commit();
						Intent intent = new Intent();
						intent.putExtra("open_id", openid);
						intent.putExtra("token", jobj.getString("token"));
						intent.putExtra("timestamp",
								jobj.getString("timestamp"));
						finishLoginListener.onEventDispatch(
								OwnerSDK.LOGIN_ACTION_CODE, intent);
					} catch (JSONException e) {
						e.printStackTrace();
						// A missing or malformed field reuses the failure path, so the listener
						// still receives the zeroed intent.
						onFailure(e, content);
					}
				}
			}
		});
	}

	/**
	 * Builds "model|width_height|deviceId|" with whitespace in the model replaced by underscores;
	 * for example "Pixel 3" at 1080x2160 gives "Pixel_3|1080_2160|<id>|". It needs the context set
	 * by init.
	 */
	private static String getMobileKey() {
		String model = Build.MODEL;
		model = model.replaceAll("\\s+", "_");
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String result = model + "|" + dm.widthPixels + "_" + dm.heightPixels;
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		result = result + "|" + mTelephonyManager.getDeviceId();
		result = result + "|";
		return result;
	}

	/**
	 * 加载SDK
	 * 
	 * @param activity
	 *            当前上下文
	 */
	public static void init(Activity activity, String appid, String appkey) {
		context = activity;
		mappid = appid;
		mappkey = appkey;
		// The private "owner_sdk" store keeps the register flag and credentials across launches.
		preferences = context.getSharedPreferences("owner_sdk", Context.MODE_PRIVATE);
		one_editor = preferences.edit();
		isRegister = preferences.getBoolean("isregister", false);
		OwnerSDK.init(mappid, mappkey, "", context);
		SdkTools.init(mappid, mappkey);// set appid and appkey
	}

	/**
	 * 登录
	 * 
	 * @param bool
	 *            是否用启用自由平台
	 * @param listener
	 *            事件监听
	 */
	public static void login(boolean bool, OwnerSDKEventsListener listener) {
		finishLoginListener = listener;
		mOpenOneLogin = bool;
		System.err.println(isRegister);
		if (mOpenOneLogin) {
			if (isRegister) {
				secondLogin();
			} else {
				firstLogin();
			}
		} else {
			OwnerSDK.login(1111, finishLoginListener, context);
		}
	}
	
	/**
	 * Joins the caller's "key=value" pairs with mk, timestamp (seconds), ver and app_id, then
	 * sorts them. For example, open_id and login_key sort as app_id, login_key, mk, open_id,
	 * timestamp, ver. The signed text is those pairs joined with "&" plus mappkey; the query
	 * string repeats them with URL-encoded values and ends with sign.
	 */
	private static String makeParams(String[] urlparam) {
		  Date nowTime = new Date();
		  long timestamp = nowTime.getTime()/1000;
		  String[] common = new String[] { "mk=" + getMobileKey(), "timestamp="+timestamp, "ver=" + sdkVersion, "app_id="+mappid };
		  String[] param = new String[urlparam.length + common.length];
		  System.arraycopy(urlparam,0,param,0,urlparam.length);
		  System.arraycopy(common,0,param,urlparam.length,common.length);
		  // Sorting the whole "key=value" strings gives the signed text a fixed order that does
		  // not depend on argument order.
		  Arrays.sort(param);
		  String url = "";
		  String text = "";
		  for (String str : param) {
		   String[] lenArr = str.split("=");
		   if (lenArr.length > 0) {
		    text = text + str + "&";
		    String key = str.split("=")[0];
		    // Only the query copy is URL-encoded; the signed text keeps the raw values.
		    url = url + key + "=" + URLEncoder.encode(str.replace(key + "=", "")) + "&";
		   }
		  }
		  // The app key goes into the hash but never into the URL.
		  text = text + mappkey;
		  String sign = md5(text);
		  url = url + "sign=" + sign;
		  return url;
	}

	/**
	 * md5
	 * @return 加密字符串
	 */
	private static String md5(String str) {
		  char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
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
		    // The byte is sign-extended to an int, so >>> 4 followed by & 0xf isolates the high
		    // nibble. For example, 0xAB becomes 'a' then 'b', giving 32 lowercase hex characters.
		    temp[k++] = hexDigits[b >>> 4 & 0xf];
		    temp[k++] = hexDigits[b & 0xf];
		   }
		   md5Str = new String(temp);
		  } catch (Exception e) {
		   return null;
		  }
		  return md5Str;
	}
	
	/**
	 * 充值
	 * @param name 自由充值描述
	 * @param desc 自由充值描述 
	 * @param price 充值金额
	 * @param orderNums 订单号
	 */
	public static void pay(String name, String desc,int price, String orderNums){
		// The fixed code, the listener from login and the context from init are passed straight to
		// OwnerSDK.
		OwnerSDK.pay(1111, name, desc, price, orderNums, finishLoginListener, context);
	}
	
	/**
	 * 自由平台登录
	 */
	private static void secondLogin() {
		// Empty defaults apply when nothing was saved, and the request then carries blank
		// credentials.
		String login_key = preferences.getString("login_key", "");
		String open_id = preferences.getString("open_id", "");
		String[] param = new String[] { "open_id="+open_id, "login_key=" + login_key};
		String url = makeParams(param);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context,
				Constants.baseUrl + "/sdk/login/json?" + url,

				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Intent intent = new Intent();
						intent.putExtra("open_id", "0");
						intent.putExtra("token", "0");
						intent.putExtra("timestamp", "0");
						finishLoginListener.onEventDispatch(
								OwnerSDK.LOGIN_ACTION_CODE, intent);
					}

					@Override
					public void onFinish() {
						// This relies on onFinish running after onSuccess, so a parse error
						// flagged there still reaches the listener as a zeroed intent. Clearing
						// the flag keeps the next login from reporting a stale failure.
						if (isFail) {
							Intent intent = new Intent();
							intent.putExtra("open_id", "0");
							intent.putExtra("token", "0");
							intent.putExtra("timestamp", "0");
							finishLoginListener.onEventDispatch(
									OwnerSDK.LOGIN_ACTION_CODE, intent);
							isFail = false;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							try {
								JSONObject jobj = new JSONObject(content);
								String msg = jobj.getString("msg");
								// The "msg" field holds JSON text rather than an object, so it is
								// parsed a second time.
								JSONObject msgobj = new JSONObject(msg);
								Intent intent = new Intent();
								intent.putExtra("open_id",
										msgobj.getString("open_id"));
								intent.putExtra("token",
										msgobj.getString("token"));
								intent.putExtra("timestamp",
										msgobj.getString("timestamp"));
								finishLoginListener.onEventDispatch(
										OwnerSDK.LOGIN_ACTION_CODE, intent);
								isFail = false;
							} catch (JSONException e) {
								isFail = true;
								e.printStackTrace();
							}
						}
					}

				});
	}
}
