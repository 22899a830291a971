/*
 * Writes info-level messages to the Android log under the fixed tag GameLog.
 */
package com.meldelia.seabattle.lib.utils;

import android.util.Log;

public class GameLog {

    private static final String TAG = "GameLog";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
