/*
 * Account center screen with two tabs, account settings and customer service, switched by btnLeft
 * and btnRight. On every resume it fetches the bound email for the stored username and token. It
 * caches that email, flips the email row between bind and unbind, and hides the phone row once a
 * mobile is bound. Logout calls the API; on success it drops the saved token, reports a logout
 * result through the static userCallback and sets isLogoutSucc so onDestroy does not restore the
 * floating view. Views are looked up by resource name through ResourceUtils.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

public class AccountCenterActivity extends Activity {

	private View layoutCkAccount;
	private View layoutCkKefu;
	private LinearLayout layoutCkAccountBack;
	private ImageView imageCkAccountBack;
	private TextView tvCkAccountUsername;
	private TextView tvCkAccountEmail;
	private TextView tvCkAccountPhone;
	private TextView tvCkAccountPassword;
	private Button btnCkAccountLongout;
	private ProgressDialog progressDialog;
	private Button btnLeft;
	private Button btnRight;
	/**
	 * Static so CKAccountCenter.login can hand it in before this activity exists. It stays set
	 * across instances and is null if login was never called.
	 */
	public static UserCallback userCallback;
	/**
	 * Taken from the last getBindEmail response, it picks the screen the email row opens. It
	 * starts false, so a tap before the response arrives opens the bind screen.
	 */
	private boolean hasEmailFlag = false;
	private String email;
	/**
	 * Becomes true only after a successful logout; onDestroy reads it to decide whether to restore
	 * the floating view.
	 */
	private boolean isLogoutSucc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are resolved by name at runtime, so these strings must match the
		// resource names in the layout.
		setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_center"));

		progressDialog = new ProgressDialog(this);
		btnLeft = (Button) findViewById(ResourceUtils.getId(this, "btn_left"));
		btnRight = (Button) findViewById(ResourceUtils.getId(this, "btn_right"));
		layoutCkAccount = findViewById(ResourceUtils.getId(this, "layoutCkAccount"));
		layoutCkKefu = findViewById(ResourceUtils.getId(this, "layoutCkKefu"));

		imageCkAccountBack = (ImageView) findViewById(ResourceUtils.getId(this, "imageCkAccountBack"));
		layoutCkAccountBack = (LinearLayout) findViewById(ResourceUtils.getId(this, "layoutCkAccountBack"));

		tvCkAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));
		tvCkAccountEmail = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountEmail"));
		tvCkAccountPhone = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountPhone"));
		tvCkAccountPassword = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountPassword"));
		btnCkAccountLongout = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountLongout"));

		// The username label is filled once here, from preferences; getBindEmail does not refresh
		// it.
		tvCkAccountUsername.setText(SPUtil.getUsername(this));

		layoutCkAccountBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvCkAccountEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasEmailFlag) {
					Intent intent = new Intent(AccountCenterActivity.this, UnBindEmailOneActivity.class);
					AccountCenterActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(AccountCenterActivity.this, BindEmailActivity.class);
					AccountCenterActivity.this.startActivity(intent);
				}
			}
		});
		tvCkAccountPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountCenterActivity.this, BindPhoneActivity.class);
				AccountCenterActivity.this.startActivity(intent);
			}
		});
		tvCkAccountPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountCenterActivity.this, ModifyPasswordActivity.class);
				AccountCenterActivity.this.startActivity(intent);
			}
		});
		btnCkAccountLongout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT("userCallback", userCallback);
				logout();
			}
		});
		imageCkAccountBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 帐号
		btnLeft.setSelected(true);
		// Each tab handler sets both buttons and both layouts, so exactly one tab is selected and
		// shown at a time. The account tab starts selected.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnLeft.setSelected(true);
				btnRight.setSelected(false);
				layoutCkAccount.setVisibility(View.VISIBLE);
				layoutCkKefu.setVisibility(View.GONE);
			}
		});
		// 客服
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnLeft.setSelected(false);
				btnRight.setSelected(true);
				layoutCkAccount.setVisibility(View.GONE);
				layoutCkKefu.setVisibility(View.VISIBLE);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only at creation, so returning from the bind, unbind or
		// phone screens re-reads the email and mobile state.
		getBindEmail();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//没有登出成功都恢复浮标
		if (!isLogoutSucc) {
			CKAccountCenter.getInstance().showFloatingView();
		}

	}

	private void getBindEmail() {
		String username = SPUtil.getUsername(this);
		String token = SPUtil.getToken(this);
		ApiClient.getBindEmail(username, token, new GsonCallback() {
			// The progress dialog is shown in onBefore and dismissed in onAfter, around the
			// request.
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				progressDialog.show();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				Toast.makeText(AccountCenterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(ResponseResult response, int id) {

				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {
					// The email is cached in preferences before the label is switched. A null or
					// empty value means no email is bound.
					email = response.user.email;
					LogUtil.iT("email", email);
					SPUtil.setEmail(AccountCenterActivity.this, email);
					switchBindEmailOrUnbindEmail();

					// 已绑定手机时，不显示绑定手机
					if (!TextUtils.isEmpty(response.user.mobile)) {
						tvCkAccountPhone.setVisibility(View.GONE);
					}

				} else {
					// A non-success code is turned into text by ApiClient.getErrorMsg and shown as
					// a toast. The email and phone rows keep their previous state.
					String errorMsg = ApiClient.getErrorMsg(AccountCenterActivity.this, code);
					Toast.makeText(AccountCenterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 根据是否绑定邮箱来设置绑定邮箱或解绑邮箱
	 */
	private void switchBindEmailOrUnbindEmail() {
		// TextUtils.isEmpty treats null and "" alike, so either one shows the bind label and
		// routes taps to BindEmailActivity.
		hasEmailFlag = !TextUtils.isEmpty(email);
		LogUtil.iT("hasEmailFlag", hasEmailFlag);
		if (hasEmailFlag) {
			tvCkAccountEmail.setText(ResourceUtils.getStringId(this, "ck_account_center_unbind_emial"));
		} else {
			tvCkAccountEmail.setText(ResourceUtils.getStringId(this, "ck_account_center_bind_emial"));
		}
	}

	private void logout() {
		String username = SPUtil.getUsername(this);
		String token = SPUtil.getToken(this);
		ApiClient.logout(username, token, new GsonCallback() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				progressDialog.show();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				// A transport error leaves the session and saved token unchanged; only a toast is
				// shown.
				Toast.makeText(AccountCenterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.code;

				if (code == ApiClient.SUCCUSS_CODE) {
					// 隐藏浮标
					CKAccountCenter.getInstance().hideFloatingView();
					// finish() only schedules the activity's destruction, so the token removal and
					// callback below still run.
					finish();
					// 删除用户本地保存的token
					SPUtil.remove(AccountCenterActivity.this, SPUtil.CKAccount_User_Token_Key);
					
					//  返回登出成功的结果--通过userCallback
					if (userCallback != null) {
						// The result sent to the caller carries only the USER_RESULT_LOGOUT code.
						UserResult userResult = new UserResult();
						userResult.code = UserResult.USER_RESULT_LOGOUT;
						userCallback.onFinish(userResult);
					}
					// 登出成功
					isLogoutSucc = true;
				} else {
					// On failure the token stays saved and isLogoutSucc stays false, so leaving
					// the screen restores the floating view.
					String errorMsg = ApiClient.getErrorMsg(AccountCenterActivity.this, code);
					Toast.makeText(AccountCenterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
