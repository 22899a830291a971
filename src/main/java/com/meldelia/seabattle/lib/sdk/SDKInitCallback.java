/*
 * Reports whether SDK initialization succeeded; MainActivity reads the flag right after init
 * returns.
 */
package com.meldelia.seabattle.lib.sdk;

public interface SDKInitCallback {

    void onInitSuccess(boolean success);
}
