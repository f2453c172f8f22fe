package com.zhangyou.sdk.api;

/**
 * Stand-in for the ZY SDK's answer callback: code names the answer, data its payload.
 */
public interface ZYCallback {
	<T> void onResult(int code, boolean success, T data);
}
