/*
 * Builds JSON request bodies for the account endpoints and posts each one as a string through
 * OkHttpUtils.postString(), passing the caller's Callback to that library to handle the response.
 * Each static request method works on its own, so no call order is needed between them. Each body
 * holds a "user" object, may add "verify" and "session" objects, and ends with a "version" object
 * carrying VersionName. The only shared state is HOST, the URL constants and CkAppId, and the
 * constants and CkAppId are fixed once when the class is first initialized. The Operate and
 * VerifyType enums supply the numbers written into user "f" and verify "b", and getErrorMsg turns
 * a server code into a localized message.
 */
package com.ck.sdk.account.http;

import android.content.Context;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request helpers and constants, plus the instance method cancelTag, which needs
 * an ApiClient object to call.
 */
public class ApiClient {

    /**
     * 请求成功返回值
     */
    public static final int SUCCUSS_CODE = 2000;

    /**
     * 请求接口版本号
     */
    private static final String VersionName = "1.2.0";

    /**
     * 主机地址
     */
    public static String HOST = "https://open.example";

    /**
     * Computed once from HOST during class initialization, so assigning a new value to HOST
     * afterwards does not change this prefix or any URL_ constant built from it. For example,
     * URL_LOGIN becomes HOST + "/ck/user/app/1/0/0".
     */
    private static final String BASE_URL = HOST + "/ck/user/app/";

    /**
     * 登录
     */
    public static final String URL_LOGIN = BASE_URL + "1/0/0";

    /**
     * 验证码
     */
    public static final String URL_SEND_EMAIL_PHONE_CODE = BASE_URL + "4/0/0";

    /**
     * 快速注册
     */
    public static final String URL_QUICK_REGISTER = BASE_URL + "5/0/0";

    /**
     * 修改密码(登录状态)
     */
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "6/0/0";

    /**
     * 修改密码(未登录)
     */
    public static final String URL_MODIFY_PASSWORD = BASE_URL + "7/0/0";

    /**
     * 绑定邮箱
     */
    public static final String URL_BIND_EMAIL = BASE_URL + "8/0/0";
    /**
     * 解绑邮箱
     */
    public static final String URL_UNBIND_EMAIL = BASE_URL + "9/0/0";

    /**
     * 退出登录
     */
    public static final String URL_LOGOUT = BASE_URL + "11/0/0";

    /**
     * 获取绑定手机邮箱地址
     */
    public static final String URL_GET_BIND_INFORMATION = BASE_URL + "13/0/0";

    /**
     * 获取绑定邮箱地址
     */
    public static final String URL_GET_BIND_EMAIL = BASE_URL + "15/0/0";

    /**
     * 校验图形验证码
     */
    public static final String URL_CHECK_IMAGE_CODE = BASE_URL + "14/0/0";

    /**
     * 得到快速注册用户名和密码
     */
    public static final String URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16/0/0";

    /**
     * 使用一个账号注册
     */
    public static final String URL_ONE_REGISTER = BASE_URL + "17/0/0";

    /**
     * 获得图形验证码url
     */
    public static final String URL_VERIFICATION_CODE = BASE_URL + "vcImage";

    /**
     * 初始化参数中的 ck 应用 id
     */
    private static final String CkAppId = CKAccountCenter.getInstance().getInitParam()
            .getCkAppId();

    /**
     * Unlike the other helpers, this method is not static: it forwards the tag to the OkHttpUtils
     * singleton so the library can cancel calls registered under that tag.
     */
    public void cancelTag(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * 快速注册
     *
     * @param password
     * @param callback
     */
    public static void qucikRegister(String password, Callback callback) {
        // The body is built as {"user":{"b":password,"f":1,"h":CkAppId},"version":{"a":"1.2.0"}},
        // where 1 is Operate.Register.index.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("b", password);
            user.put("f", Operate.Register.index);
            user.put("h", CkAppId);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is asynchronous from the caller's side, and the result or error reaches the
        // caller only through callback.
        OkHttpUtils.postString().url(URL_QUICK_REGISTER).content(paramer.toString()).build().execute(callback);
    }

    public static void getQuickRegisterInfo(Callback callback) {
        // Sends no "a" or "b" fields, only "f" set to Operate.OneRegister.index (5) and "h", so
        // the server receives no credentials in this request.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("f", Operate.OneRegister.index);
            user.put("h", CkAppId);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_QUICK_REGISTER_INFO).content(paramer.toString()).build().execute(callback);
    }

    /**
     * Sends the same "f" value (5) as getQuickRegisterInfo, but adds userName under "a" and
     * passwordMD5 under "b", and posts to URL_ONE_REGISTER instead.
     */
    public static void oneQuickRegister(String userName, String passwordMD5, Callback callback) {
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", userName);
            user.put("b", passwordMD5);
            user.put("f", Operate.OneRegister.index);
            user.put("h", CkAppId);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_ONE_REGISTER).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     * @param callback
     */
    public static void login(String username, String password, Callback callback) {
        // This is the only request here whose user object carries exactly "a", "b" and "h" with no
        // "f". The password string is put in the body exactly as it is passed.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", username);
            user.put("b", password);
            user.put("h", CkAppId);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGIN).content(paramer.toString()).build().execute(callback);
    }

    public static void getVerificationCode(String userName, Callback callback) {
        // This body has no "h" and no "f". It adds a separate top-level "time" object alongside
        // "user" and "version".
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", userName);

            JSONObject time = new JSONObject();
            // A new SimpleDateFormat is created on every call, so no formatter instance is shared
            // between threads. It uses the device's default time zone and locale, giving text such
            // as "2000-01-02 03:04:05".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time.put("time", sdf.format(new Date()));


            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("time", time);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_VERIFICATION_CODE).content(paramer.toString()).build().execute(callback);
    }

    public static void checkImageCode(String userName, String imageCode, Callback callback) {
        // The image code goes into a "verify" object with "b" set to VerifyType.Image.index (3).
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", userName);

            JSONObject verify = new JSONObject();
            verify.put("a", imageCode);
            verify.put("b", VerifyType.Image.index);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("verify", verify);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_CHECK_IMAGE_CODE).content(paramer.toString()).build().execute(callback);
    }


    /**
     * The body built here matches checkImageCode field for field. Only the target URL differs,
     * URL_GET_BIND_INFORMATION.
     */
    public static void getBindInformation(String userName, String imageCode, Callback callback) {
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", userName);

            JSONObject verify = new JSONObject();
            verify.put("a", imageCode);
            verify.put("b", VerifyType.Image.index);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("verify", verify);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_INFORMATION).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 发送邮箱验证码
     *
     * @param email
     * @param callback
     */
    public static void sendEmail(String email, Callback callback) {
        JSONObject paramer = new JSONObject();
        try {

            // "c" is the string literal "2", not VerifyType.Email.index, so it serializes as the
            // JSON string "2" rather than the number 2. The address goes under "d".
            JSONObject user = new JSONObject();
            user.put("c", "2");
            user.put("d", email);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 发送手机验证码
     *
     * @param phone
     * @param callback
     */
    public static void sendPhone(String phone, Callback callback) {
        JSONObject paramer = new JSONObject();
        try {

            // Same endpoint as sendEmail. "c" is the string "1" and the number goes under "e"
            // instead of "d", so the two requests differ only in these fields.
            JSONObject user = new JSONObject();
            user.put("c", "1");
            user.put("e", phone);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 根据邮箱修改密码
     *
     * @param account     用户登录账号
     * @param newPassword 新密码明文
     * @param email       用户绑定的邮箱
     * @param emailCode   邮箱验证码
     */
    public static void modifyPasswordByEmail(String account, String email, String emailCode,
                                             String newPassword, Callback callback) {
        // The parameter order is account, email, emailCode, newPassword, which differs from the
        // order in the Javadoc above, so callers must pass arguments positionally in the
        // signature's order.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);
            user.put("b", newPassword);
            user.put("f", Operate.ModifyPassword.index);
            // Together with verify "b" = 2 (Email), the "d" key separates this request from
            // modifyPasswordByPhone. Both post to URL_MODIFY_PASSWORD with "f" = 2.
            user.put("d", email);

            JSONObject verify = new JSONObject();
            verify.put("a", emailCode);
            verify.put("b", VerifyType.Email.index);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("verify", verify);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_MODIFY_PASSWORD).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 根据手机修改密码
     *
     * @param account     用户登录账号
     * @param newPassword 新密码明文
     * @param phone       用户绑定的手机
     * @param phoneCode   手机验证码
     */
    public static void modifyPasswordByPhone(String account, String phone, String phoneCode,
                                             String newPassword, Callback callback) {
        // Same shape and URL as modifyPasswordByEmail, except that the contact goes under "e" and
        // verify "b" is VerifyType.Phone.index (1).
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);
            user.put("b", newPassword);
            user.put("f", Operate.ModifyPassword.index);
            user.put("e", phone);

            JSONObject verify = new JSONObject();
            verify.put("a", phoneCode);
            verify.put("b", VerifyType.Phone.index);


            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("verify", verify);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_MODIFY_PASSWORD).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 获取绑定邮箱地址
     *
     * @param account 用户登录账号
     * @param token   用户token
     */
    public static void getBindEmail(String account, String token, Callback callback) {
        // This is the first request that carries the token, placed as "a" inside a top-level
        // "session" object beside "user".
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);

            JSONObject session = new JSONObject();
            session.put("a", token);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("session", session);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_EMAIL).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 绑定邮箱
     *
     * @param account
     * @param token
     * @param email
     * @param emailCode
     */
    public static void bindEmail(String account, String token, String email, String emailCode, Callback stringCallback) {
        // The body sets user "f" to Operate.BindEmail.index (3), verify "b" to 2, and puts the
        // token in "session". All four groups are present: user, verify, session and version.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);
            user.put("d", email);
            user.put("f", Operate.BindEmail.index);

            JSONObject verify = new JSONObject();
            verify.put("a", emailCode);
            verify.put("b", VerifyType.Email.index);

            JSONObject session = new JSONObject();
            session.put("a", token);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("verify", verify);
            paramer.put("session", session);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_EMAIL).content(paramer.toString()).build().execute(stringCallback);
    }

    /**
     * 解绑邮箱
     *
     * @param account
     * @param token
     * @param email
     * @param emailCode
     */
    public static void unbindEmail(String account, String token, String email, String emailCode, Callback stringCallback) {
        // Identical to bindEmail except that "f" is Operate.UnBindEmail.index (4) and the target
        // is URL_UNBIND_EMAIL.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);
            user.put("d", email);
            user.put("f", Operate.UnBindEmail.index);

            JSONObject verify = new JSONObject();
            verify.put("a", emailCode);
            verify.put("b", VerifyType.Email.index);

            JSONObject session = new JSONObject();
            session.put("a", token);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("verify", verify);
            paramer.put("session", session);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_UNBIND_EMAIL).content(paramer.toString()).build().execute(stringCallback);
    }

    /**
     * 绑定手机
     *
     * @param account
     * @param token
     * @param phone
     * @param phoneCode
     */
    public static void bindPhone(String account, String token, String phone, String phoneCode, Callback stringCallback) {
        // This body uses the same "f" value (3) and the same URL_BIND_EMAIL as bindEmail. It
        // differs only in putting the phone under "e" and setting verify "b" to
        // VerifyType.Phone.index (1).
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);
            user.put("e", phone);
            user.put("f", Operate.BindEmail.index);

            JSONObject verify = new JSONObject();
            verify.put("a", phoneCode);
            verify.put("b", VerifyType.Phone.index);

            JSONObject session = new JSONObject();
            session.put("a", token);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("verify", verify);
            paramer.put("session", session);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_EMAIL).content(paramer.toString()).build().execute(stringCallback);
    }

    /**
     * 修改密码
     *
     * @param account     用户登录账号
     * @param oldPassword 旧密码明文
     * @param newPassword 新密码明文
     * @param token       用户token
     */
    public static void changePassword(String account, String oldPassword, String newPassword, String token, Callback callback) {
        // The new password goes under "b" and the old one under "g", with "f" = 2, the same
        // operate value used by the not-logged-in reset, but this request posts to
        // URL_CHANGE_PASSWORD with a session token instead of a verify object.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);
            user.put("b", newPassword);
            user.put("f", Operate.ModifyPassword.index);
            user.put("g", oldPassword);

            JSONObject session = new JSONObject();
            session.put("a", token);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("session", session);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_CHANGE_PASSWORD).content(paramer.toString()).build().execute(callback);
    }

    /**
     * 退出登录(登出)
     *
     * @param account 用户登录账号
     * @param token   用户token
     */
    public static void logout(String account, String token, Callback callback) {
        // The user object holds only "a". The session token identifies what to end, and nothing
        // here clears any local state.
        JSONObject paramer = new JSONObject();
        try {

            JSONObject user = new JSONObject();
            user.put("a", account);

            JSONObject session = new JSONObject();
            session.put("a", token);

            JSONObject version = new JSONObject();
            version.put("a", VersionName);

            paramer.put("user", user);
            paramer.put("session", session);
            paramer.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGOUT).content(paramer.toString()).build().execute(callback);
    }


    /**
     * Each constant's index is given explicitly, so reordering or inserting constants does not
     * change the numbers sent. Only index is serialized, never ordinal() or name().
     */
    private enum Operate {
        Register(1),            //注册
        ModifyPassword(2),      //修改密码
        BindEmail(3),           //绑定邮箱
        UnBindEmail(4),         //解绑邮箱
        OneRegister(5);


        /**
         * The field is private, but the enclosing class reads it directly, which nested-class
         * access in Java allows.
         */
        private int index;

        Operate(int index) {
            this.index = index;
        }
    }

    /**
     * These indices are written as JSON numbers into verify "b": 1 for the phone requests, 2 for
     * the email requests and 3 for the image-code requests.
     */
    private enum VerifyType {
        Phone(1),            //手机发送类型
        Email(2),            //邮箱
        Image(3);            //图形验证码

        private int index;

        VerifyType(int index) {
            this.index = index;
        }
    }

    /**
     * Any code without a case returns the fixed text "请求失败", including SUCCUSS_CODE (2000) and
     * unlisted codes such as 2005. Codes 2013 and 2001 both resolve to the resource
     * "ck_account_error_2001".
     */
    public static String getErrorMsg(Context context, int code) {
        String message;
        switch (code) {
            case 2001:
                message = getString(context, "ck_account_error_2001");
                break;
            case 2002:
                message = getString(context, "ck_account_error_2002");
                break;
            case 2003:
                message = getString(context, "ck_account_error_2003");
                break;
            case 2004:
                message = getString(context, "ck_account_error_2004");
                break;
            case 2006:
                message = getString(context, "ck_account_error_2006");
                break;
            case 2008:
                message = getString(context, "ck_account_error_2008");
                break;
            case 2009:
                message = getString(context, "ck_account_error_2009");
                break;
            case 2010:
                message = getString(context, "ck_account_error_2010");
                break;
            case 2013:
                message = getString(context, "ck_account_error_2001");
                break;
            case 2016:
                message = getString(context, "ck_account_error_2016");
                break;
            case 2017:
                message = getString(context, "ck_account_error_2017");
                break;
            case 2020:
                message = getString(context, "ck_account_error_2020");
                break;
            default:
                message = "请求失败";
        }
        return message;
    }

    /**
     * The resource id is looked up by name at runtime through ResourceUtils instead of through a
     * generated R constant. If the returned id matches no string resource, Resources.getString
     * throws Resources.NotFoundException.
     */
    private static String getString(Context context, String name) {
        return context.getResources().getString(ResourceUtils.getStringId(context, name));
    }
}
