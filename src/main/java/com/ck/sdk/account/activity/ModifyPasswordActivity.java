/*
 * Changes the account password. The old-password field is prefilled from SPUtil, the confirm
 * button checks both fields, and changePassword sends MD5 digests of the old and new passwords
 * with the stored token. On a success code it loads the saved account list from SPUtil into users
 * and passwords, stores the new password, rewrites this username's entry in the list and closes.
 * The list load must come before saveUser, which rebuilds the stored string entirely from those
 * two parallel lists.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ModifyPasswordActivity extends Activity {
	
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountPasswordOld;
	private EditText etCkAccountPasswordNew;
	private Button btnCkAccountConfirm;

	private ProgressDialog progressDialog;
	
	/**
	 * Parallel lists: index i of users pairs with index i of passwords, and both are filled only
	 * by getUserList.
	 */
	private List<String> users = new ArrayList<>();
	private List<String> passwords = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_forget_password"));
		
		progressDialog = new ProgressDialog(this);
		
		layoutBack = (LinearLayout) findViewById(ResourceUtils.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));
		etCkAccountPasswordOld = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountPasswordOld"));
		etCkAccountPasswordNew = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountPasswordNew"));
		btnCkAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountConfirm"));
		
		tvCkAccountUsername.setText(SPUtil.getUsername(this));
		// Prefilled with the stored password, so the user usually types only the new one.
		etCkAccountPasswordOld.setText(SPUtil.getPassword(this));

		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = etCkAccountPasswordOld.getText().toString();
				String newPassword = etCkAccountPasswordNew.getText().toString();
				// Checks run in order: both fields non-empty, the new password accepted by
				// AppUtil.checkPassword, then old and new passwords different. The first failed
				// check picks the toast.
				if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
					if (AppUtil.checkPassword(newPassword)) {
						if (!oldPassword.equals(newPassword)) {
							changePassword();
						} else {
							Toast.makeText(ModifyPasswordActivity.this, "旧密码与新密码不能一样!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ModifyPasswordActivity.this, "密码格式不正确!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ModifyPasswordActivity.this, "信息不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	private void changePassword() {
		final String username = SPUtil.getUsername(this);
		// The fields are read again here rather than passed from the click handler, so their
		// current contents are what gets sent.
		String oldPassword = etCkAccountPasswordOld.getText().toString();
		final String newPassword = etCkAccountPasswordNew.getText().toString();
		String token = SPUtil.getToken(this);
		
		// Only digests go to the server; the plain new password is kept for local storage after
		// success.
		ApiClient.changePassword(username, MD5.md5(oldPassword), MD5.md5(newPassword), token, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {
					Toast.makeText(ModifyPasswordActivity.this, "成功修改密码", Toast.LENGTH_SHORT).show();
					getUserList();
					// The new password is stored as typed, not as its digest, both here and in the
					// account list.
					SPUtil.setPassword(ModifyPasswordActivity.this, newPassword);
					saveUser(username, newPassword);
					finish();
				} else {
					String errorMsg = ApiClient.getErrorMsg(ModifyPasswordActivity.this, code);
					Toast.makeText(ModifyPasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				Toast.makeText(ModifyPasswordActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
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

	
	// Stored list format: "username:password;username:password;..."
	private void getUserList() {
		// Splitting on ';' drops the trailing empty piece, so "alice:p1;bob:p2;" yields two
		// entries; pieces without ':' are skipped.
		String spTmp = SPUtil.getString(this, SPUtil.CKAccount_User_List_Key, "");
		String[] usernameAndPasswords = spTmp.split(";");
		int length = usernameAndPasswords.length;
		LogUtil.iT("length", length);
		String uName;
		String pWord;
		int lastIndex;
		for (int i = 0; i < length; i++) {
			if (usernameAndPasswords[i].contains(":")) {
				// Splitting at the last colon keeps colons in the username: "a:b:c" gives user
				// "a:b" and password "c".
				lastIndex = usernameAndPasswords[i].lastIndexOf(":");
				uName = usernameAndPasswords[i].substring(0, lastIndex);
				pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
				users.add(uName);
				passwords.add(pWord);
			}
		}
	}
	
	
	/**
	 * Rebuilds the whole stored string from users and passwords. An existing username keeps its
	 * position with the new password, while an unknown one is put first.
	 */
	private void saveUser(String username, String password) {
		StringBuilder sb = new StringBuilder();
		String spString = "";
		if (!users.isEmpty()) {
			boolean isUserExist = false;
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).equals(username)) {
					sb.append(users.get(i) + ":" + password + ";");
					isUserExist = true;
				} else {
					sb.append(users.get(i) + ":" + passwords.get(i) + ";");
				}
			}
			
			// With alice and bob stored, saving carol with password new gives
			// "carol:new;alice:p1;bob:p2;".
			if (!isUserExist) {
				spString = username + ":" + password + ";";
				SPUtil.setString(this, SPUtil.CKAccount_User_List_Key, spString + sb.toString());
			} else {
				SPUtil.setString(this, SPUtil.CKAccount_User_List_Key, sb.toString());
			}
		} else {
			// With no saved accounts, the list becomes just this one entry.
			spString = username + ":" + password + ";";
			SPUtil.setString(this, SPUtil.CKAccount_User_List_Key, spString);
		}
	}
	
}
