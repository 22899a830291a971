/*
 * Reads and writes string values in one private SharedPreferences file named by PREFERENCES_NAME,
 * which the account dialogs use for saved accounts and login details. setString and remove commit
 * synchronously, while getString returns the caller's default when a key is absent. The username,
 * email, token and password helpers wrap these with fixed keys and an empty-string default, so a
 * missing value and a stored empty value read back the same.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {


    /**
     * Shared across calls and replaced by each setString; no later call depends on what it held.
     */
    private static SharedPreferences.Editor mEditor;


    public static final String CKAccount_User_Name_Key = "ckaccount_user_name";
    public static final String CKAccount_User_Password_Key = "ckaccount_user_password";
    public static final String CKAccount_Password_Key = "ckaccount_password_list";
    public static final String CKAccount_User_Email_Key = "ckaccount_user_email";
    public static final String CKAccount_User_Token_Key = "ckaccount_user_token";
    /**
     * Key for the saved account list that LoginDialog parses and rewrites, stored as
     * name:password;name:password;.
     */
    public static final String CKAccount_User_List_Key = "ckaccount_user_list";

    private static final String PREFERENCES_NAME = "sp_ckaccount";

    /**
     * 存string
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setString(Context context,
                                 String key, String value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // A null value is stored as an empty string, so a later get on this key returns "" rather
        // than the default.
        if (value == null)
        {
            mEditor.putString(key, "");
        }
        else mEditor.putString(key, value);
        // commit writes on the calling thread, and its boolean result is ignored here.
        mEditor.commit();
    }
    public static String getString(Context context, String key,
                                   String defValue) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(key, defValue);
    }


    /** 删除sharedPreference里面的字段 */
    public static boolean remove(Context context, String key) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns commit's result, which is true when the removal was written.
        return mSharedPreferences.edit().remove(key).commit();
    }

    public static String getUsername(Context context) {
        // The empty default means callers cannot tell a missing username from one saved as empty.
        return getString(context, CKAccount_User_Name_Key, "");
    }
    public static void setUsername(Context context, String username) {
        setString(context, CKAccount_User_Name_Key, username);
    }

    public static String getEmail(Context context) {
        return getString(context, CKAccount_User_Email_Key, "");
    }
    public static void setEmail(Context context, String email) {
        setString(context, CKAccount_User_Email_Key, email);
    }

    public static String getToken(Context context) {
        return getString(context, CKAccount_User_Token_Key, "");
    }
    public static void setToken(Context context, String token) {
        setString(context, CKAccount_User_Token_Key, token);
    }

    public static String getPassword(Context context) {
        return getString(context, CKAccount_User_Password_Key, "");
    }
    public static void setPassword(Context context, String password) {
        setString(context, CKAccount_User_Password_Key, password);
    }
}
