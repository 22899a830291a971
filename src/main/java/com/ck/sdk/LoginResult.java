/*
 * Immutable login outcome. CKUser.login builds it from the account result's username and token,
 * plus the app id and channel stored in InitParam.
 */
package com.ck.sdk;

public class LoginResult {

	private String uid;
	private String token;
	private String gameId;
	private String channel;

	public LoginResult(String uid, String token, String gameId, String channel) {
		this.uid = uid;
		this.token = token;
		this.gameId = gameId;
		this.channel = channel;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getGameId() {
		return gameId;
	}

	public String getChannel() {
		return channel;
	}
}
