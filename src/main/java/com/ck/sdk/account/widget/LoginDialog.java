/*
 * Shows the login form, keeps a list of saved accounts and reports the outcome through a
 * UserCallback. Each show parses the stored name:password; list into parallel users and passwords
 * lists and fills the form with the first entry. login checks the input, hashes the password with
 * MD5 and calls ApiClient.login. On success it rewrites the stored list through saveUser, stores
 * the username, email, token and password, and passes a success result to the callback. A failed
 * request sends a fail result and the close button sends a cancel result. The static INSTANCE and
 * currentUsername let the forgot-password dialog return here and prefill the name.
 */
package com.ck.sdk.account.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class LoginDialog extends BaseDialog {
    private EditText etUsrname;
    private EditText etPassword;
    private Button btnRegister;
    private Button btnPlayGame;
    private CheckBox cbRememberPassword;
    private TextView tvForgetPassword;
    private ImageView ivCkAccountSelect;
    private ImageView ivCkAccountClose;

    /**
     * Static so ForgetPasswordDialog can read it to prefill its username. show sets it from the
     * first saved account, and login sets it from the typed name.
     */
    public static String currentUsername;
    /**
     * Set in show from the first saved account's password.
     */
    public static String currentPassword;

    /**
     * users and passwords are parallel lists built by getUserList, so index i of each belongs to
     * the same account. Both are null until the first show.
     */
    private List<String> users;
    private List<String> passwords;
    private boolean isFirstShow;
    /**
     * Holds the most recently constructed LoginDialog; ForgetPasswordDialog calls INSTANCE.show()
     * to come back here.
     */
    public static LoginDialog INSTANCE;

    private UserCallback callback;


    public LoginDialog(Context context, UserCallback callback) {
        super(context);
        // Replaces any earlier instance, so other dialogs return to the latest LoginDialog.
        INSTANCE = this;
        this.callback = callback;
    }


    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login");
    }


    @Override
    protected void initView() {
        LogUtil.iT("users---------", users);
        isFirstShow = true;
        LogUtil.iT("users---------", isFirstShow);

        etUsrname = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountLoginUsername"));
        etPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountLoginPassword"));
        btnRegister = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountRegister"));
        btnPlayGame = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountPlayGame"));
        cbRememberPassword = (CheckBox) rootView.findViewById(ResourceUtils.getId(mContext, "cbCkAccountRememberPassword"));
        tvForgetPassword = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tvCkAccountForgetPassword"));
        ivCkAccountSelect = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "ivCkAccountSelect"));
        ivCkAccountClose = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "ivCkAccountClose"));

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterDialog registerDialog = new RegisterDialog(mContext);
                registerDialog.show();
                // hide, not dismiss, keeps this dialog and its views so that it can be shown again
                // later.
                hide();
            }
        });

        btnPlayGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordDialog dialog = new ForgetPasswordDialog(mContext);
                dialog.show();
                hide();
            }
        });

        ivCkAccountSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when two or more accounts are saved; with none or one, the
                // tap does nothing.
                if (!users.isEmpty()) {
                    if (users.size() != 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        LogUtil.iT("users", users);
                        String[] items = new String[0];
                        items = users.toArray(items);
                        LogUtil.iT("items", items);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.iT("用户" + which, users.get(which));
                                etUsrname.setText(users.get(which));
                                // A non-empty saved password means it was remembered, so the
                                // checkbox is ticked. saveUser stores an empty password when
                                // remember is off.
                                String passwordTmp = passwords.get(which);
                                if (!TextUtils.isEmpty(passwordTmp)) {
                                    cbRememberPassword.setChecked(true);
                                } else {
                                    cbRememberPassword.setChecked(false);
                                }

                                etPassword.setText(passwords.get(which));
                            }
                        });

                        builder.setTitle("选择用户");

                        builder.setNegativeButton("取消", null);

                        builder.create().show();
                    }
                }
            }
        });

        ivCkAccountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports USER_RESULT_LOGIN_CANCEL before dismissing; with no callback it
                // only dismisses.
                if (callback != null) {
                    UserResult result = new UserResult();
                    result.code = UserResult.USER_RESULT_LOGIN_CANCEL;
                    callback.onFinish(result);
                }
                dismiss();
            }
        });
    }



    private void login() {
        final String usernameTmp = etUsrname.getText().toString().trim();
        final String passwordTmp = etPassword.getText().toString().trim();
        final boolean isRememberPassword = cbRememberPassword.isChecked();
        // Both fields must be non-empty after trimming; otherwise a toast is shown and no request
        // is made.
        if (!TextUtils.isEmpty(usernameTmp) && !TextUtils.isEmpty(passwordTmp)) {
            if(!AppUtil.checkPassword(passwordTmp)) {
                Toast.makeText(mContext, "密码格式不正确!", Toast.LENGTH_SHORT).show();
            } else {
                if (!usernameTmp.equals(currentUsername)) {
                    currentUsername = usernameTmp;
                }

                //密码在本地先做MD5再提交到服务器
                String passwordMD5 = MD5.md5(passwordTmp);

                // The server receives the MD5 hash, while passwordTmp stays in plain form for the
                // local saves below.
                ApiClient.login(currentUsername, passwordMD5, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        int code = response.result.code;
                        if (code == ApiClient.SUCCUSS_CODE) {
                            LogUtil.iT("onResponse()", response.user.userId);
                            LogUtil.iT("onResponse()", response.user.username);

                            // This is the com.ck.sdk.utils.files SPUtil imported above, not the
                            // account SPUtil used in the rest of this method.
                            SPUtil.setString(mContext, "USER_ID", currentUsername);
                            LogUtil.iT("UID", SPUtil.getString(mContext, "USER_ID", ""));

                            // Dismissed before the list is saved; saveUser works from the users
                            // and passwords lists loaded at the last show.
                            dismiss();

                            {
                                // With remember on, the plain password is saved in the list.
                                // Otherwise an empty one is saved, which show later treats as not
                                // remembered.
                                if (isRememberPassword) {
                                    saveUser(passwordTmp);
                                } else {
                                    saveUser("");
                                }
                            }

                            // The account details and the CKAppEvents login event are written only
                            // when a callback exists. setPassword stores the typed password
                            // whatever the remember box says.
                            if (callback != null) {
                                com.ck.sdk.account.utils.SPUtil.setUsername(mContext, currentUsername);
                                com.ck.sdk.account.utils.SPUtil.setEmail(mContext, response.user.email);
                                com.ck.sdk.account.utils.SPUtil.setToken(mContext, response.user.token);
                                com.ck.sdk.account.utils.SPUtil.setPassword(mContext, passwordTmp);
                                LogUtil.iT("email", response.user.email);
                                UserResult result = new UserResult();
                                result.code = UserResult.USER_RESULT_LOGIN_SUCC;
                                result.username = currentUsername;
                                result.token = response.user.token;
                                callback.onFinish(result);

                                CKAppEvents.getInstance().login(result.username);
                            }
                        } else {
                            // Non-success codes are mapped to a message by ApiClient.getErrorMsg,
                            // which is shown and passed on as the fail result's msg.
                            String message = ApiClient.getErrorMsg(mContext, code);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                            if (callback != null) {
                                UserResult result = new UserResult();
                                result.code = UserResult.USER_RESULT_LOGIN_FAIL;
                                result.msg = message;
                                callback.onFinish(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.iT("onError()", e.toString());
                        Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            UserResult result = new UserResult();
                            result.code = UserResult.USER_RESULT_LOGIN_FAIL;
                            result.msg = "请求失败";
                            callback.onFinish(result);
                        }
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
        } else {
            Toast.makeText(mContext, "账户信息不能为空!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show() {
        // super.show runs first so that onCreate has created the views filled below. The saved
        // list is then reloaded on every show, so changes made by saveUser appear.
        super.show();
        LogUtil.iT("LoginDialog", "show");
        getUserList();

        int size = users.size();
        LogUtil.iT("size", size);

        // With no saved accounts, the fields and currentUsername keep their earlier values.
        if (size > 0) {
            currentUsername = users.get(0);
            currentPassword = passwords.get(0);
            etUsrname.setText(currentUsername);
            // An empty saved password clears the field instead of leaving the previous text in it.
            if (!TextUtils.isEmpty(currentPassword)) {
                etPassword.setText(currentPassword);
            } else {
                etPassword.setText("");
            }
        }
    }

    /**
     * 从SharedPreferences中取出用户名和密码,并填充到正确的位置
     */
    private void getUserList() {
        users = new ArrayList<>();
        passwords = new ArrayList<>();
        // 存储格式: 用户名:密码;用户名:密码;
        String spTmp = com.ck.sdk.account.utils.SPUtil.getString(mContext,
                com.ck.sdk.account.utils.SPUtil.CKAccount_User_List_Key, "");
        // Example: "a:1;b:;" splits into "a:1" and "b:", giving users [a, b] and passwords ["1",
        // ""]. An empty stored string gives a single piece with no colon, so both lists stay
        // empty.
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT("length", length);

        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // Each entry is split at its last colon, so "x:y:p" gives the name "x:y" and the
                // password "p".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                users.add(uName);
                passwords.add(pWord);
            }
        }
    }

    /**
     * Rebuilds the whole stored list from users and passwords. The current user's entry gets the
     * new password in place, other entries are copied unchanged, and a user not yet listed is put
     * first. Example: with the list a:1;b:2;, logging in as c with password 3 stores c:3;a:1;b:2;,
     * and logging in as b with remember off stores a:1;b:;.
     */
    private void saveUser(String password) {
        boolean isUserExist = false;
        StringBuilder sb = new StringBuilder();
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).equals(currentUsername)) {
                    sb.append(users.get(i) + ":" + password + ";");
                    isUserExist = true;
                } else {
                    sb.append(users.get(i) + ":" + passwords.get(i) + ";");
                }
            }
            // A new account goes to the front, so the next show preselects it; an existing account
            // keeps its position.
            if (!isUserExist) {
                String spString = currentUsername + ":" + password + ";";
                com.ck.sdk.account.utils.SPUtil.setString(mContext,
                        com.ck.sdk.account.utils.SPUtil.CKAccount_User_List_Key, spString + sb.toString());
            } else {
                com.ck.sdk.account.utils.SPUtil.setString(mContext,
                        com.ck.sdk.account.utils.SPUtil.CKAccount_User_List_Key, sb.toString());
            }
        } else {
            String spString = currentUsername + ":" + password + ";";
            com.ck.sdk.account.utils.SPUtil.setString(mContext,
                    com.ck.sdk.account.utils.SPUtil.CKAccount_User_List_Key, spString);
        }
    }

    /**
     * Calls loginSuc(String) on com.ck.sdk.ReYunSDK by reflection, on a new instance made with its
     * no-argument constructor. If the class or method is missing or the call throws, the exception
     * is printed and the method returns normally.
     */
    private void reyunLogin(String accountId) {
        LogUtil.iT("", "热云登录");
        try {
            Class<?> clazz = Class.forName("com.ck.sdk.ReYunSDK");
            Method m = clazz.getDeclaredMethod("loginSuc", new Class[]{String.class});
            // setAccessible lets the call go through even when loginSuc is not public.
            m.setAccessible(true);
            m.invoke(clazz.newInstance(), accountId);
            LogUtil.iT("", "热云登录成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.iT("找不到类:", "com.ck.sdk.ReYunSDK");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }
}
