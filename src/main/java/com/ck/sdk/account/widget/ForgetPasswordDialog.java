/*
 * Starts password recovery. The dialog prefills the username from LoginDialog.currentUsername and
 * loads an image verification code for it. On confirm it checks the typed code with the server. A
 * passing check leads to getBindInformation, which chooses the bound phone number, or the email if
 * there is no phone, sets ModifyPasswordDialog's static type and opens ModifyPasswordDialog in
 * place of this dialog. Back returns to the shared LoginDialog instance, and request failures show
 * a toast.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.callback.BitmapCallback;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

public class ForgetPasswordDialog extends BaseDialog {

    private EditText etCkAccountUsername;
    private EditText etCkAccountVerCode;
    private ImageView ivShowCode;
    private Button btnBack;
    private Button btnConfirm;

    /**
     * Read again from the username field before each request, so every call uses the name the user
     * last typed.
     */
    private String username;


    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_forget_password");
    }

    @Override
    protected void initView() {
        etCkAccountUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountUsername"));
        etCkAccountVerCode = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountVerCode"));
        ivShowCode = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "ivShowCode"));
        btnBack = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountBack"));
        btnConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountConfirm"));

        // Tapping the image fetches a fresh code for the username currently in the field.
        ivShowCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Depends on LoginDialog.INSTANCE having been set by a LoginDialog constructor;
                // showing it again reloads the saved accounts and refills its fields.
                LoginDialog.INSTANCE.show();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImageCode();
            }
        });

        // The name is prefilled before the first code is requested, so that code is fetched for
        // the prefilled name.
        etCkAccountUsername.setText(LoginDialog.currentUsername);
        getVerificationCode();
    }

    private void getVerificationCode() {
        // The name is trimmed but not checked, so an empty name is still sent.
        username = etCkAccountUsername.getText().toString().trim();
        ApiClient.getVerificationCode(username, new BitmapCallback() {
            @Override
            public void onResponse(Bitmap response, int id) {
                LogUtil.iT("", response.toString());
                // The returned Bitmap is shown directly as the verification image.
                ivShowCode.setImageBitmap(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT("", e.toString());
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkImageCode() {
        username = etCkAccountUsername.getText().toString().trim();
        // Unlike the username, the code is not trimmed, so only a truly empty field is rejected
        // and any spaces are sent as typed.
        final String imageCode = etCkAccountVerCode.getText().toString();
        if (TextUtils.isEmpty(imageCode)) {
            Toast.makeText(mContext, "请输入图片验证码", Toast.LENGTH_SHORT).show();
        } else {
            ApiClient.checkImageCode(username, imageCode, new GsonCallback() {
                @Override
                public void onResponse(ResponseResult response, int id) {
                    LogUtil.iT("response", response);
                    int code = response.result.code;
                    if (code == ApiClient.SUCCUSS_CODE) {
                        // The same username and code go on to the bind lookup.
                        getBindInformation(username, imageCode);
                    } else {
                        String message = ApiClient.getErrorMsg(mContext, code);
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.iT("e", e.toString());
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void getBindInformation(final String username, final String code) {
        ApiClient.getBindInformation(username, code, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    // The phone number takes precedence: when an account has both a mobile number
                    // and an email, the phone flow is chosen and the email is ignored.
                    if (!TextUtils.isEmpty(response.user.mobile)) {
                        // ModifyPasswordType is static, so it is set before the new dialog is
                        // built, and the value stays set for any later instance.
                        ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_PHONE;
                        // This dialog is dismissed before the next one is shown, so only one
                        // recovery dialog is on screen.
                        dismiss();
                        ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext, username, response.user.mobile);
                        modifyPasswordDialog.show();
                    } else if (!TextUtils.isEmpty(response.user.email)) {
                        ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_EMAIL;
                        dismiss();
                        ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext, username, response.user.email);
                        modifyPasswordDialog.show();
                    } else {
                        // Reached only on a success code with both mobile and email empty, so
                        // there is nowhere to send a reset.
                        Toast.makeText(mContext, "该账户未绑定手机号码或邮箱", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String message = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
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
                // Only this request shows the spinner; onBefore shows the shared progressDialog
                // and onAfter dismisses it.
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
