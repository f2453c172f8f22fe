package com.zhangyou.sdk.api;

/**
 * Stand-in for the ZY SDK's role report kinds.
 */
public enum RoleType {
	CREATE_ROLE, ENTER_GAME, ROLE_LEVEL_UP
}
