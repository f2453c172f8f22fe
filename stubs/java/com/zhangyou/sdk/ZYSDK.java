package com.zhangyou.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zhangyou.sdk.api.RoleType;
import com.zhangyou.sdk.api.ZYCallback;
import com.zhangyou.sdk.model.LoginModel;
import com.zhangyou.sdk.model.OrderInfo;
import com.zhangyou.sdk.model.RoleInfo;

/**
 * Stand-in for the ZY sign-in and payment SDK, which no registry serves. It signs in with its own
 * counted open ids, logs role reports, lifecycle calls and orders, and takes no payment.
 */
public class ZYSDK {

	private static final String TAG = "ZYSDK";
	private static ZYCallback callback;
	private static final User user = new User();
	private static final Pay pay = new Pay();
	private static final Lifecycle lifecycle = new Lifecycle();

	/** Keeps the callback that every answer goes to and answers 273, initialised. */
	public static void init(Activity activity, ZYCallback zyCallback) {
		callback = zyCallback;
		callback.onResult(273, true, null);
	}

	public static User getUser() {
		return user;
	}

	public static Pay getPay() {
		return pay;
	}

	public static Lifecycle getLifecycle() {
		return lifecycle;
	}

	public static class User {
		private long lastOpenId;

		/** Answers 546 with a new open id. */
		public void login(Activity activity) {
			callback.onResult(546, true, new LoginModel(++lastOpenId));
		}

		public void changeUser(Activity activity) {
			callback.onResult(547, true, null);
		}

		/** Answers 551 and finishes the activity, as a confirmed exit does. */
		public void exit(Activity activity) {
			callback.onResult(551, true, null);
			activity.finish();
		}

		public void reportRole(Activity activity, RoleType type, RoleInfo info) {
			Log.i(TAG, "reportRole " + type + " " + info);
		}
	}

	public static class Pay {
		/** Logs the order and answers 819 unpaid. */
		public void pay(Activity activity, OrderInfo order, String notifyUrl) {
			Log.i(TAG, "pay " + order + " notifyUrl=" + notifyUrl);
			callback.onResult(819, false, "unpaid: the stand-in takes no payment");
		}
	}

	public static class Lifecycle {
		private void log(String event) {
			Log.i(TAG, "lifecycle " + event);
		}

		public void onResume(Activity activity) { log("onResume"); }
		public void onStart(Activity activity) { log("onStart"); }
		public void onRestart(Activity activity) { log("onRestart"); }
		public void onPause(Activity activity) { log("onPause"); }
		public void onStop(Activity activity) { log("onStop"); }
		public void onDestroy(Activity activity) { log("onDestroy"); }
		public void onSaveInstanceState(Activity activity, Bundle outState) { log("onSaveInstanceState"); }
		public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) { log("onRestoreInstanceState"); }
		public void onConfigurationChanged(Activity activity, Configuration newConfig) { log("onConfigurationChanged"); }
		public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { log("onActivityResult " + requestCode + " " + resultCode); }
		public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { log("onRequestPermissionsResult " + requestCode); }
		public void onNewIntent(Activity activity, Intent intent) { log("onNewIntent"); }
	}
}
