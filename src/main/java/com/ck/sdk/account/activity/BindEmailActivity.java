/*
 * Lets the signed-in user attach an email address. The send button validates the typed address,
 * starts a one-second countdown that locks the button, and asks the server to send a code. The
 * confirm button then submits that same address with the typed code. The address is captured into
 * the email field only on send, so confirm uses the last sent address, not whatever the input
 * holds now. On a successful bind the address is saved through SPUtil and the screen closes.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

public class BindEmailActivity extends Activity {
	
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountEmail;
	private EditText etCkAccountEmailCode;
	private Button btnCkAccountSendEmail;
	private Button btnCkAccountConfirm;
	
	/**
	 * Set only by the send button; it stays null until the first send, which makes confirm report
	 * empty input.
	 */
	private String email;
	
	/**
	 * Seconds left in the resend countdown; it is reset to 60 each time it reaches zero.
	 */
	private int time = 60;
	private Handler handler = new Handler();
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_bind_email"));
		
		progressDialog = new ProgressDialog(this);
		
		layoutBack = (LinearLayout) findViewById(ResourceUtils.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));
		etCkAccountEmail = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountEmail"));
		etCkAccountEmailCode = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountEmailCode"));
		btnCkAccountSendEmail = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountSendEmail"));
		btnCkAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountConfirm"));
		
		tvCkAccountUsername.setText(SPUtil.getUsername(this));
		
		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnCkAccountSendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = etCkAccountEmail.getText().toString();
				// The countdown starts before the request result is known, so a failed send still
				// locks the button for the full period.
				if (AppUtil.checkEmail(email)) {
					handler.post(timeRunnable);
					sendEmail();
				} else {
					Toast.makeText(BindEmailActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailCode = etCkAccountEmailCode.getText().toString();
				// Checks the captured address rather than the current text of the email input,
				// then validates its format again before binding.
				if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailCode)) {
					if (AppUtil.checkEmail(email)) {
						bindEmail(emailCode);
					} else {
						Toast.makeText(BindEmailActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BindEmailActivity.this, "信息不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	
	/**
	 * Trace from a click: the immediate post drops time to 59 and disables the button. Later ticks
	 * run one second apart, and the 59th tick after that hits 0, resets to 60 and re-enables the
	 * button, roughly 59 seconds after the click.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			time--;
			if (time == 0) {
				time = 60;
				btnCkAccountSendEmail.setText("获取验证码");
				btnCkAccountSendEmail.setEnabled(true);
			} else {
				btnCkAccountSendEmail.setText(time + "秒重新获取验证码");
				btnCkAccountSendEmail.setEnabled(false);
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable does not touch this screen's views after it is
		// destroyed.
		handler.removeCallbacks(timeRunnable);
	}

	/**
	 * Shows no progress dialog; only a non-success code or a transport error produces a toast.
	 */
	private void sendEmail() {
		ApiClient.sendEmail(email, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {
					// 发送成功，不做任何处理
				} else {
					String errorMsg = ApiClient.getErrorMsg(BindEmailActivity.this, code);
					Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(BindEmailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Username and token come from SPUtil storage, not from the screen; the progress dialog is
	 * shown in onBefore and dismissed in onAfter around the request.
	 */
	private void bindEmail(String emailCode) {
		String username = SPUtil.getUsername(this);
		String token = SPUtil.getToken(this);
		
		ApiClient.bindEmail(username, token, email, emailCode, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {
					// Stores the bound address locally before closing, so other screens reading
					// SPUtil see it.
					SPUtil.setEmail(BindEmailActivity.this, email);
					Toast.makeText(BindEmailActivity.this, "邮箱绑定成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String errorMsg = ApiClient.getErrorMsg(BindEmailActivity.this, code);
					Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				Toast.makeText(BindEmailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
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
		});
	}
	
	
}
