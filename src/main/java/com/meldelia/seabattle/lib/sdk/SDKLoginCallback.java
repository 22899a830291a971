/*
 * Receives the login result as a Bundle; AccountDialogsTest reads result, openId, sign and other
 * from it.
 */
package com.meldelia.seabattle.lib.sdk;

import android.os.Bundle;

public interface SDKLoginCallback {

    void onLoginResult(Bundle result);
}
