/*
 * Reads the developer properties from assets once per process into a static Properties shared by
 * all instances. The static flag accessors read the same table, so an SDKParams must be
 * constructed before they are called.
 */
package com.ck.sdk;

import android.content.Context;

import com.ck.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * assets/ck_developer_config.properties 中的配置, 第一次创建时读取
 */
public class SDKParams {

	private static final String CONFIG_FILE = "ck_developer_config.properties";

	static Properties config;

	public SDKParams(Context context) {
		if (config != null) {
			return;
		}
		// The table is assigned before loading, so a failed read leaves it empty: later
		// constructors skip reloading, getString falls back to its default, and every flag reads
		// as 0.
		config = new Properties();
		try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
			config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogUtil.iT("SDKParams", "读取配置失败 " + e);
		}
	}

	public String getString(String key) {
		return config.getProperty(key, "");
	}

	public int getInt(String key) {
		// No numeric default: for a missing key the fallback text is passed to parseInt, which
		// rejects it with NumberFormatException.
		return Integer.parseInt(getString(key).trim());
	}

	/** 下单时是否带上支付SDK名称 */
	public static boolean isPaySDKName() {
		return getFlag("CK_PAY_SDK_NAME") == 1;
	}

	/** 银联测试环境为 1 */
	public static int isTest() {
		return getFlag("CK_UPMP_TEST");
	}

	/** 是否登录到游戏自己的平台 */
	public static boolean isLoginToCp() {
		return getFlag("CK_LOGIN_TO_CP") == 1;
	}

	/**
	 * Missing keys default to 0. Only a value that trims to exactly 1 counts as on, so ' 1 ' is
	 * true, '2' is false and 'true' throws NumberFormatException.
	 */
	private static int getFlag(String key) {
		return Integer.parseInt(config.getProperty(key, "0").trim());
	}
}
