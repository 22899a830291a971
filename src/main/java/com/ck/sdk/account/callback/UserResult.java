/*
 * The constants 0 to 3 name login success, failure, cancel and logout outcomes for the code field,
 * which is carried together with msg, username and token.
 */
package com.ck.sdk.account.callback;

public class UserResult {

    /** 登录成功 */
    public static final int USER_RESULT_LOGIN_SUCC   = 0;
    /** 登录失败 */
    public static final int USER_RESULT_LOGIN_FAIL   = 1;
    /** 登录取消 */
    public static final int USER_RESULT_LOGIN_CANCEL = 2;
    /** 登出 */
    public static final int USER_RESULT_LOGOUT       = 3;

    /** 状态码 */
    public int code;
    /** 信息 */
    public String msg;
    /** 登录用户名 */
    public String username;
    /** 登录token */
    public String token;
}
