/*
 * Regex checks for account input; each returns false for null.
 */
package com.ck.sdk.account.utils;

import java.util.regex.Pattern;

public class AppUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * 'abc12' fails with only five characters; symbols such as '_' fail too.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,18}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 11位, 以1开头 */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 6-18位字母或数字 */
    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
