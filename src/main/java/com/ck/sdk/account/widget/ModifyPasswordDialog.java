/*
 * Shows a dialog where a known account sets a new password using a verification code sent either
 * to a phone or to an email address. The static ModifyPasswordType flag picks the mode, and it is
 * read three times: when the views are built, when a code is requested, and when the change is
 * confirmed. Tapping the send button starts a 60-second countdown on a main-thread Handler and
 * asks the server for a code. Confirm checks both fields, then sends the username, the address,
 * the code and the MD5 of the new password. On success the locally saved account list is rewritten
 * and the login dialog is shown again.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ModifyPasswordDialog extends BaseDialog {

    public final static int ModifyPasswordType_PHONE = 0;
    public final static int ModifyPasswordType_EMAIL = 1;
    /**
     * Static and mutable, so whatever a caller sets before the dialog is built applies to every
     * instance; any value other than 0 or 1 leaves the labels unset and makes send and confirm do
     * nothing.
     */
    public static int ModifyPasswordType = ModifyPasswordType_PHONE;
    
    // 控件
    private TextView        tvCkAccountEmailName,tvCkAccountEmail;
    private Button          btnCkAccountSendEmail,btnBack, btnConfirm;
    private EditText        etCkAccountEmailCode, etCkAccountPassword;
    
    // 定义变量
    private String          username, email;
    /**
     * Seconds left in the countdown; it is reset to 60 on reaching zero so the next tap starts a
     * full cycle.
     */
    private int             time = 60;
    private Handler         handler = new Handler();
    /**
     * Each run is one tick. Starting from 60, the first run shows 59 and reposts itself a second
     * later; after 60 runs time reaches 0, the button text is restored, the button is enabled
     * again and posting stops.
     */
    private Runnable        timeRunnable = new Runnable() {
        
        @Override
        public void run() {
            time --;
            if (time == 0){
                time = 60;
                btnCkAccountSendEmail.setText("获取验证码");
                btnCkAccountSendEmail.setEnabled(true);
            }else {
                btnCkAccountSendEmail.setText(time + "秒重新获取验证码");
                btnCkAccountSendEmail.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000); 
            }
        }
    };
    
	public ModifyPasswordDialog(Context context, String username, String email) {
		super(context);
		this.username = username;
		this.email = email;
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_modify_password");
	}

	@Override
	protected void initView() {
        // 控件赋值
        tvCkAccountEmailName        = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tvCkAccountEmailName"));
        tvCkAccountEmail            = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tvCkAccountEmail"));
        btnCkAccountSendEmail       = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountSendEmail"));
        etCkAccountEmailCode        = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountEmailCode"));
        etCkAccountPassword         = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountPassword"));
        btnBack                     = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountBack"));
        btnConfirm                  = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountConfirm"));
        
        // 监听
        btnCkAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Posted rather than called directly, so the first tick runs right after this
            	// click and disables the button for the rest of the countdown.
            	handler.post(timeRunnable);
            	
                if (ModifyPasswordType == ModifyPasswordDialog.ModifyPasswordType_PHONE) {
                	sendPhone();
					
				}else if (ModifyPasswordType == ModifyPasswordDialog.ModifyPasswordType_EMAIL){
					sendEmail();
				}
                
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	ModifyPasswordDialog.this.dismiss();
            	LoginDialog.INSTANCE.show();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
        
        // Only the label and the hint depend on the mode; the same email field is shown as the
        // address in both modes.
        if (ModifyPasswordType == ModifyPasswordDialog.ModifyPasswordType_PHONE) {
        	tvCkAccountEmailName.setText("手机");
        	etCkAccountEmailCode.setHint(ResourceUtils.getStringId(mContext,"ck_account_modify_password_phone_code_hint"));
		} else if (ModifyPasswordType == ModifyPasswordDialog.ModifyPasswordType_EMAIL) {
			tvCkAccountEmailName.setText("邮箱");
			etCkAccountEmailCode.setHint(ResourceUtils.getStringId(mContext,"ck_account_modify_password_email_code_hint"));
		}
        tvCkAccountEmail.setText(email);
	}

	/**
	 * 发送验证码
	 */
	private void sendEmail() {
		ApiClient.sendEmail(email, new GsonCallback() {

			@Override
			public void onResponse(ResponseResult response, int id) {
				// A success code shows nothing and lets the countdown carry on; any other code is
				// turned into a message by ApiClient.getErrorMsg.
				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {

				} else {
					String errorMsg = ApiClient.getErrorMsg(mContext, code);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
			}

		});

	}
	
	private void sendPhone() {
		// Sends the email field, which the view shows under the phone label in this mode, so the
		// caller supplies the phone number through that constructor argument.
		ApiClient.sendPhone(email, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				
				int code = response.result.code;
				if(code == ApiClient.SUCCUSS_CODE){
					
				}else{
					String errorMsg = ApiClient.getErrorMsg(mContext, code);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

			
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		String emailCode = etCkAccountEmailCode.getText().toString();
		String password = etCkAccountPassword.getText().toString();
		
		// The empty check comes first, so the format message is only shown once both fields are
		// filled.
		if (TextUtils.isEmpty(emailCode) || TextUtils.isEmpty(password)) {
			Toast.makeText(mContext, "请填写完整的消息!", Toast.LENGTH_SHORT).show();
			return;
		}

		// A password that fails AppUtil.checkPassword never reaches the server.
		if (!AppUtil.checkPassword(password)) {
			Toast.makeText(mContext, "密码格式不正确!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (ModifyPasswordType == ModifyPasswordType_PHONE) {
			modifyPasswordByPhone(emailCode, password);
		} else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
			modifyPasswordByEmail(emailCode, password);
		}

	}

	private void modifyPasswordByEmail(final String emailCode, final String password) {
		// Only the MD5 hash goes to the server; the plain password is kept for the local account
		// list written on success.
		ApiClient.modifyPasswordByEmail(this.username, this.email, emailCode, MD5.md5(password), new GsonCallback() {

			@Override
			public void onResponse(ResponseResult response, int id) {

				int code = response.result.code;
				if (code == ApiClient.SUCCUSS_CODE) {
					Toast.makeText(mContext, "修改密码成功!", Toast.LENGTH_SHORT).show();
					// getUserList must run before saveUser: it loads the stored entries into users
					// and passwords, and saveUser then rebuilds the list from them.
					getUserList();
					SPUtil.setPassword(mContext, password);
					saveUser(username, password);
					dismiss();
					LoginDialog.INSTANCE.show();
					
				} else {
					String errorMsg = ApiClient.getErrorMsg(mContext, code);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				// onBefore and onAfter bracket the request, keeping the progress dialog up while
				// it runs.
				progressDialog.show();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
		});
	}

	private void modifyPasswordByPhone(final String emailCode, final String password) {
		// Same flow as the email variant, also sending the email field, but it calls the phone
		// endpoint.
		ApiClient.modifyPasswordByPhone(this.username, this.email, emailCode, MD5.md5(password), new GsonCallback() {

					@Override
					public void onResponse(ResponseResult response, int id) {

						int code = response.result.code;
						if (code == ApiClient.SUCCUSS_CODE) {
							Toast.makeText(mContext, "修改密码成功!", Toast.LENGTH_SHORT).show();
							getUserList();
							SPUtil.setPassword(mContext, password);
							saveUser(username, password);
							dismiss();
							LoginDialog.INSTANCE.show();
						} else {
							String errorMsg = ApiClient.getErrorMsg(mContext, code);
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.iT("onError()", e.toString());
						Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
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

	/**
	 * 保存多账号与密码
	 */
	private List<String> users = new ArrayList<String>();
	/**
	 * Parallel to users: index i of passwords belongs to index i of users.
	 */
	private List<String> passwords = new ArrayList<String>();

	/**
	 * Parses the stored list, whose entries have the form "name:password;". For example
	 * "user1:pw1;user2:pw2;" splits into two entries. Splitting at the last colon keeps any colons
	 * inside the name, and the password is taken as the text after that colon.
	 */
	private void getUserList() {
		String spTmp = SPUtil.getString(mContext, SPUtil.CKAccount_User_List_Key, "");
		String[] temp = spTmp.split(";");
		int length = temp.length;
		LogUtil.iT("length", length);

		for (int i = 0; i < length; i++) {
			// Entries without a colon are skipped, including the single empty string that split
			// returns for empty storage, so the lists stay empty in that case.
			if (temp[i].contains(":")) {
				int lastIndex = temp[i].lastIndexOf(":");
				String uName = (String) temp[i].subSequence(0, lastIndex);
				String pWord = (String) temp[i].subSequence(lastIndex + 1, temp[i].length());

				users.add(uName);
				passwords.add(pWord);
			}
		}

	}

	/**
	 * Writes the given account first, then every other stored entry whose name differs, so the
	 * changed account moves to the front with no duplicate. For example, lists [u1, u2] with pw
	 * [p1, p2] and saveUser("u2", "x") give "u2:x;u1:p1;".
	 */
	private void saveUser(String username, String password) {
		StringBuilder sb = new StringBuilder();
		if (!users.isEmpty()) {
			for (int i = 0; i < users.size(); i++) {
				if (!users.get(i).equals(username)) {
					sb.append(users.get(i) + ":" + passwords.get(i) + ";");
				}
			}
			String spString = username + ":" + password + ";";
			SPUtil.setString(mContext, SPUtil.CKAccount_User_List_Key, spString + sb.toString());
		} else {
			String spString = username + ":" + password + ";";
			SPUtil.setString(mContext, SPUtil.CKAccount_User_List_Key, spString);
		}
	}
	
}
