/*
 * Two hooks the exit flow can call: show the game's exit tips, or exit.
 */
package com.meldelia.seabattle.lib.sdk;

public interface SDKExitCallback {

    void onShowGameExitTips();

    void onExitApplication();
}
