/*
 * Lets the signed-in user attach a phone number, following the same steps as the email binding
 * screen. The send button checks the number with AppUtil.checkPhone, starts a countdown that locks
 * the button, and requests a code; confirm submits the captured number with the typed code. The
 * number is captured only when a code is sent, so confirm uses that number rather than the current
 * input. On success the screen just closes, and no phone value is written to SPUtil.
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

public class BindPhoneActivity extends Activity {
	
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountPhone;
	private EditText etCkAccountPhoneCode;
	private Button btnCkAccountSendPhone;
	private Button btnCkAccountConfirm;
	
	/**
	 * Null until the first send click; until then confirm shows the empty-input toast.
	 */
	private String phone;
	
	private int time = 60;
	private Handler handler = new Handler();
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_bind_phone"));
		
		progressDialog = new ProgressDialog(this);
		
		layoutBack = (LinearLayout) findViewById(ResourceUtils.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));
		// These three views are looked up by the ids named for email, so the phone layout supplies
		// its inputs and send button under etCkAccountEmail, etCkAccountEmailCode and
		// btnCkAccountSendEmail.
		etCkAccountPhone = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountEmail"));
		etCkAccountPhoneCode = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountEmailCode"));
		btnCkAccountSendPhone = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountSendEmail"));
		btnCkAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountConfirm"));
		
		tvCkAccountUsername.setText(SPUtil.getUsername(this));
		
		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnCkAccountSendPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = etCkAccountPhone.getText().toString();
				if (AppUtil.checkPhone(phone)) {
					// The countdown starts alongside the request, whether or not the send later
					// succeeds.
					handler.post(timeRunnable);
					sendPhone();
				} else {
					Toast.makeText(BindPhoneActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneCode = etCkAccountPhoneCode.getText().toString();
				// The number is non-empty only after a send click, and it is validated again
				// before binding.
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneCode)) {
					if (AppUtil.checkPhone(phone)) {
						bindPhone(phoneCode);
					} else {
						Toast.makeText(BindPhoneActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BindPhoneActivity.this, "信息不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	
	/**
	 * Each run takes one second off time. At 0 it restores 60 and re-enables the button; otherwise
	 * it shows the remaining seconds and schedules itself again, so about 59 seconds pass from
	 * click to re-enable.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			time--;
			if (time == 0) {
				time = 60;
				btnCkAccountSendPhone.setText("获取验证码");
				btnCkAccountSendPhone.setEnabled(true);
			} else {
				btnCkAccountSendPhone.setText(time + "秒重新获取验证码");
				btnCkAccountSendPhone.setEnabled(false);
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending tick so it cannot update the button after the activity is destroyed.
		handler.removeCallbacks(timeRunnable);
	}

	private void sendPhone() {
		ApiClient.sendPhone(phone, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {
					// 发送成功，不做任何处理
				} else {
					String errorMsg = ApiClient.getErrorMsg(BindPhoneActivity.this, code);
					Toast.makeText(BindPhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(BindPhoneActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Username and token are read from SPUtil; the progress dialog spans the request through
	 * onBefore and onAfter.
	 */
	private void bindPhone(String phoneCode) {
		String username = SPUtil.getUsername(this);
		String token = SPUtil.getToken(this);
		
		ApiClient.bindPhone(username, token, phone, phoneCode, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {
					Toast.makeText(BindPhoneActivity.this, "手机绑定成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String errorMsg = ApiClient.getErrorMsg(BindPhoneActivity.this, code);
					Toast.makeText(BindPhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				Toast.makeText(BindPhoneActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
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
