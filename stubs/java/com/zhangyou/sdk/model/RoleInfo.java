package com.zhangyou.sdk.model;

/**
 * Stand-in for the ZY SDK's role report.
 */
public class RoleInfo {
	private final String roleId, roleName, zoneId, zoneName;
	private final int level;

	public RoleInfo(String roleId, String roleName, int level, String zoneId, String zoneName) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.level = level;
		this.zoneId = zoneId;
		this.zoneName = zoneName;
	}

	@Override
	public String toString() {
		return "roleId=" + roleId + " roleName=" + roleName + " level=" + level + " zoneId=" + zoneId + " zoneName=" + zoneName;
	}
}
