/*
 * Lazy singleton for account actions on behalf of the game. login delegates to CKAccountCenter and
 * maps its result codes onto CKSDK listener events; logout calls ApiClient with the stored
 * username and token. The two upload methods share postToCkServer, which stamps each JSON body
 * with appId, channel and username and posts it asynchronously, so their callbacks fire on the
 * main thread.
 */
package com.ck.sdk.plugin;

import android.app.Activity;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.SDKParams;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public class CKUser {

	private static final String TAG = "CKUser";
	private static CKUser instance;
	private int gameType;

	private CKUser() {

	}

	public static CKUser getInstance() {
		if (instance == null) {
			instance = new CKUser();
		}
		return instance;
	}

	public void login() {
		CKAccountCenter.getInstance().login(new UserCallback() {
			@Override
			public void onFinish(UserResult result) {
				// Three-way mapping: success becomes a LoginResult with the username as uid plus
				// the InitParam app id and channel; a logout code becomes onLogout; any other code
				// goes to onResult with its message.
				if (result.code == UserResult.USER_RESULT_LOGIN_SUCC) {
					InitParam initParam = CKAccountCenter.getInstance().getInitParam();
					CKSDK.getInstance().onLoginResult(new LoginResult(result.username, result.token,
							initParam.getCkAppId(), initParam.getCkChannel()));
				} else if (result.code == UserResult.USER_RESULT_LOGOUT) {
					CKSDK.getInstance().onLogout();
				} else {
					CKSDK.getInstance().onResult(result.code, result.msg);
				}
			}
		});
	}

	/**
	 * 在账号服务器结束当前会话
	 */
	public void logout() {
		final Activity context = CKSDK.getInstance().getContext();
		ApiClient.logout(SPUtil.getUsername(context), SPUtil.getToken(context), new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				// Only a success code clears the saved token and notifies the game; failure codes
				// and network errors are only logged, so the listener receives no callback for
				// them.
				if (response.result.code == ApiClient.SUCCUSS_CODE) {
					SPUtil.remove(context, SPUtil.CKAccount_User_Token_Key);
					CKSDK.getInstance().onLogout();
				} else {
					LogUtil.iT(TAG, "logout " + ApiClient.getErrorMsg(context, response.result.code));
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT(TAG, "logout " + e);
			}
		});
	}

	public boolean isSupportLogout() {
		return true;
	}

	public boolean isLoinToCp() {
		return SDKParams.isLoginToCp();
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	/**
	 * 上传角色数据
	 */
	public void submitExtraData(UserExtraData extraData) {
		try {
			// If building the body throws a JSONException, it is printed and nothing is posted.
			postToCkServer("/ck/user/role", extraData.toJson(), new JsonCallback() {
				@Override
				public void onResponse(JSONObject response, int id) {
					LogUtil.iT(TAG, "submitExtraData " + response);
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtil.iT(TAG, "submitExtraData " + e);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传用户 id 到 CK 服务器
	 */
	public void sendUserDataToCkServer(Activity context, String uid, String extra, final SendUserDataCallBack callBack) {
		try {
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("extra", extra);
			postToCkServer("/ck/user/data", json, new JsonCallback() {
				@Override
				public void onResponse(JSONObject response, int id) {
					// optInt reads a missing or non-numeric code as 0; on a mismatch, the server's
					// message goes to sendUserDataFail.
					if (response.optInt("code") == ApiClient.SUCCUSS_CODE) {
						callBack.sendUserDataSuccess();
					} else {
						callBack.sendUserDataFail(response.optString("message"));
					}
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					callBack.sendUserDataFail(e.toString());
				}
			});
		} catch (JSONException e) {
			// On this path the failure callback runs synchronously on the calling thread, not
			// through the main looper.
			callBack.sendUserDataFail(e.toString());
		}
	}

	private void postToCkServer(String path, JSONObject json, JsonCallback callback) throws JSONException {
		InitParam initParam = CKAccountCenter.getInstance().getInitParam();
		// Mutates the caller's JSON: these three keys overwrite any existing keys of the same
		// name, and a null value removes the key.
		json.put("appId", initParam.getCkAppId());
		json.put("channel", initParam.getCkChannel());
		json.put("username", SPUtil.getUsername(CKSDK.getInstance().getContext()));
		OkHttpUtils.postString().url(ApiClient.HOST + path).content(json.toString()).build().execute(callback);
	}

	/**
	 * Parses the body as a JSONObject on the worker thread; a body that is not a JSON object
	 * throws and is reported through onError.
	 */
	private abstract static class JsonCallback extends Callback<JSONObject> {
		@Override
		public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
			return new JSONObject(response.body().string());
		}
	}
}
