/*
 * Holds a server reply split into public user, session and result parts. The unbind screen reads
 * only result.code and compares it with ApiClient.SUCCUSS_CODE.
 */
package com.ck.sdk.account.bean;

/**
 * desc   ：响应结果封装类
 */
public class ResponseResult {

    public User user;
    public Session session;
    public Result result;


    public static class User {
        public String token;
        public String userId;
        public String username;
        public String mobile;
        public String email;
        public String password;
    }

    public static class Session {

        public String sessionId;
        public String sessionKey;


    }

    public static class Result {
        public int code;
        public String message;


    }

}
