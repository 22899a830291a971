/*
 * Runs the second step of unbinding an email from the account. It shows the stored email, sends a
 * verification code to it, and submits that code to remove the binding. The send button starts a
 * countdown driven by a Handler and a Runnable that reposts itself, while ApiClient sends the code
 * request. The confirm button rejects an empty code, then calls the unbind request with the
 * username, token and email read from SPUtil. On success the screen returns RESULT_OK and closes.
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
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 2级解绑邮箱界面
 */
public class UnBindEmailTwoActivity extends Activity {

    private LinearLayout layoutBack;
    private TextView tvCkAccountUsername;
    private EditText etCkAccountEmailCode;
    private Button btnCkAccountSendEmail;
    private Button btnCkAccountConfirm;
    private ProgressDialog progressDialog;
    /**
     * Seconds left before the code can be requested again. It is reset to 60 when it reaches 0, so
     * the next click starts a full countdown.
     */
    private int time = 60;

    private Handler handler = new Handler();
    /**
     * Each run lowers time by one and reposts itself one second later until time reaches zero. For
     * example, the first run happens right away and shows 59. About 58 seconds later it shows 1,
     * and the next run reaches 0, restores the label, re-enables the button and stops reposting,
     * about 59 seconds after the click.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                btnCkAccountSendEmail.setText("获取验证码");
                btnCkAccountSendEmail.setEnabled(true);
                return;
            }
            btnCkAccountSendEmail.setText(time + "秒重新获取验证码");
            btnCkAccountSendEmail.setEnabled(false);
            handler.postDelayed(this, 1000);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are looked up by name through ResourceUtils, so these strings must
        // match the names in the packaged resources.
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_unbind_email_2"));

        // Created once and reused by every unbind request: unbindEmail shows it in onBefore and
        // dismisses it in onAfter.
        progressDialog = new ProgressDialog(this);
        layoutBack = (LinearLayout) findViewById(ResourceUtils.getId(this, "layoutBack"));
        tvCkAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));
        etCkAccountEmailCode = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountEmailCode"));
        btnCkAccountSendEmail = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountSendEmail"));
        btnCkAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountConfirm"));


        LogUtil.iT("email1111", SPUtil.getEmail(this));
        // The text set here is also the address that sendEmail later reads back from this view. So
        // the code goes to the email stored in SPUtil when the screen opened.
        tvCkAccountUsername.setText(SPUtil.getEmail(this));


        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCkAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送验证码
                handler.post(timeRunnable);
                // The countdown starts whatever the request result is; a network failure shows
                // "请求失败" and the button stays disabled until the countdown ends.
                sendEmail();
            }
        });

        btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects null or zero-length text, so a code made of
                // spaces is still sent.
                String email_code = etCkAccountEmailCode.getText().toString();
                if (TextUtils.isEmpty(email_code)) {
                    Toast.makeText(UnBindEmailTwoActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    unbindEmail(email_code);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so the runnable stops reposting and no longer touches
        // the button after the screen is destroyed.
        handler.removeCallbacks(timeRunnable);
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmail() {
        // Only failures produce a toast here: an error code is turned into text by
        // ApiClient.getErrorMsg, and a success shows nothing beyond the running countdown.
        ApiClient.sendEmail(tvCkAccountUsername.getText().toString(), new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(UnBindEmailTwoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseResult response, int id) {

                int code = response.result.code;
                if (code != ApiClient.SUCCUSS_CODE) {
                    String tipMessage = ApiClient.getErrorMsg(UnBindEmailTwoActivity.this, code);
                    Toast.makeText(UnBindEmailTwoActivity.this, tipMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 解绑邮箱
     *
     * @param emailCode 邮箱验证码
     */
    private void unbindEmail(String emailCode) {
        // Username, email and token come from SPUtil, not from the screen, so only the
        // verification code depends on what the user typed.
        String username = SPUtil.getUsername(this);
        String email = SPUtil.getEmail(this);
        LogUtil.iT("email", email);
        String token = SPUtil.getToken(this);
        ApiClient.unbindEmail(username, token, email, emailCode, new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT("onError()", e.toString());
                Toast.makeText(UnBindEmailTwoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    Toast.makeText(UnBindEmailTwoActivity.this, "邮箱解绑成功", Toast.LENGTH_SHORT).show();
                    // The caller that started this screen for a result receives RESULT_OK as the
                    // sign that the email was removed.
                    setResult(RESULT_OK);
                    UnBindEmailTwoActivity.this.finish();
                } else {
                    String tipMessage = ApiClient.getErrorMsg(UnBindEmailTwoActivity.this, code);
                    Toast.makeText(UnBindEmailTwoActivity.this, tipMessage, Toast.LENGTH_SHORT).show();
                }


            }


            @Override
            public void onBefore(Request request, int id) {
                // Runs as the request starts, so the dialog covers the whole unbind call until
                // onAfter dismisses it.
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
