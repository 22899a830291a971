/*
 * Single-method callback for a finished logout, so it can be written as a lambda.
 */
package com.meldelia.seabattle.lib.sdk;

public interface SDKAccountCallback {

    void onLogoutSuccess();
}
