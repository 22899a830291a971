/*
 * Mutable role profile that the game fills through setters. toJson produces the body that
 * CKUser.submitExtraData posts after appId, channel and username are added to it.
 */
package com.ck.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色数据
 */
public class UserExtraData {

	private String roleID;
	private String roleName;
	private String roleLevel;
	private String gameName;
	private String zoneId;
	private String zoneName;
	private String serverID;
	private String serverName;

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/** 角色数据的 JSON */
	public JSONObject toJson() throws JSONException {
		// org.json's put with a null value removes the key, so unset fields are absent from the
		// JSON rather than sent as null.
		JSONObject json = new JSONObject();
		// Key spellings mirror the field names exactly, mixed case included, such as 'roleID' but
		// 'zoneId'.
		json.put("roleID", roleID);
		json.put("roleName", roleName);
		json.put("roleLevel", roleLevel);
		json.put("gameName", gameName);
		json.put("zoneId", zoneId);
		json.put("zoneName", zoneName);
		json.put("serverID", serverID);
		json.put("serverName", serverName);
		return json;
	}

	@Override
	public String toString() {
		// Unset fields print as null here, unlike toJson, which omits them.
		return "UserExtraData{roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
				+ ", gameName=" + gameName + ", zoneId=" + zoneId + ", zoneName=" + zoneName
				+ ", serverID=" + serverID + ", serverName=" + serverName + "}";
	}
}
