/*
 * First step of email unbinding. It asks for the account password and compares it with the value
 * stored by SPUtil on the device, without any request. On a match it opens UnBindEmailTwoActivity
 * for a result. When that step returns RESULT_OK this screen finishes too, so the user lands back
 * where the flow started.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.LogUtil;

public class UnBindEmailOneActivity extends Activity {
	
	/**
	 * Request code that onActivityResult matches to recognise the result of the second step.
	 */
	public static final int REQUEST_CODE = 1;
	
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountPassword;
	private Button btnCkAccountConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_unbind_email_1"));
		
		layoutBack = (LinearLayout) findViewById(ResourceUtils.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));
		etCkAccountPassword = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountPassword"));
		btnCkAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountConfirm"));
		
		tvCkAccountUsername.setText(SPUtil.getUsername(this));
		
		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = etCkAccountPassword.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(UnBindEmailOneActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					String passwordMD = SPUtil.getPassword(UnBindEmailOneActivity.this);
					// Exact string comparison with the stored value; no hashing is applied to the
					// typed password.
					if (password.equals(passwordMD)) {
						Intent intent = new Intent(UnBindEmailOneActivity.this, UnBindEmailTwoActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
					} else {
						Toast.makeText(UnBindEmailOneActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or any other result leaves this screen open for another try.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			LogUtil.iT("UnbindEmailActivityOne", "finish");
			finish();
		}
	}
	
	
}
