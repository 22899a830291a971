/*
 * Holds the service base address and the endpoint URLs built from it.
 */
package com.syvofen.middleware;

public class Constants {

	/**
	 * Derived URLs are concatenated once at class load, so changing baseUrl later does not update
	 * them.
	 */
	public static String baseUrl = "https://sdk.sdkhost.example";
	
	// 是否需要绑定方法
	public static String checkIsShowChangeUserUrl = baseUrl + "/static/account/channel.json";

	// 校验用户是否绑定
	public static String checkBindUrl = baseUrl + "/service/user/bind_check";
	
	// 绑定接口 
	public static String bindRegisterUrl = baseUrl + "/service/user/register";

	// 普通用户登录
	public static String loginUrl = baseUrl + "/service/user/login";
}
