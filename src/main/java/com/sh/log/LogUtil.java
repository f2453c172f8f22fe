package com.sh.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log lines, and tips shown to the user as toasts.
 */
public class LogUtil {

	private static final String TAG = "sh";
	private static Context context;

	/** Keeps the application context that tips show their toasts in. */
	public static void init(Context ctx){
		context = ctx;
	}

	public static void i(String msg){
		Log.i(TAG, msg);
	}

	public static void tips(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
