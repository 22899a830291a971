/*
 * Keeps one static Context and looks up string resources by name through it; setContext must run
 * before getText.
 */
package com.meldelia.seabattle.lib.utils;

import android.content.Context;

public class GameUtil {

    private static Context context;

    /** 游戏启动时设置 */
    public static void setContext(Context gameContext) {
        context = gameContext;
    }

    /** 按名称取游戏的字符串资源 */
    public static String getText(String name) {
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
