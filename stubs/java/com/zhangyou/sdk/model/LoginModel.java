package com.zhangyou.sdk.model;

/**
 * Stand-in for the ZY SDK's login result.
 */
public class LoginModel {
	private final long openId;

	public LoginModel(long openId) {
		this.openId = openId;
	}

	public long getOpenId() {
		return openId;
	}

	@Override
	public String toString() {
		return "LoginModel{openId=" + openId + "}";
	}
}
