/*
 * Receives the account center's login outcome; CKUser branches on its code.
 */
package com.ck.sdk.account.callback;

public interface UserCallback {

    void onFinish(UserResult result);
}
