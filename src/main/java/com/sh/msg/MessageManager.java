package com.sh.msg;

import android.webkit.JavascriptInterface;

import com.sh.activity.MainVersionActivity;

/**
 * Joins the game page to the app: the page calls window.sh.postMessage(type, msg), and each pair
 * reaches the activity's handleMsg on the UI thread.
 */
public class MessageManager {

	public static final String JS_NAME = "sh";

	private static final MessageManager instance = new MessageManager();
	public static MessageManager getInstance(){
		return instance;
	}

	private MainVersionActivity activity;

	public void init(MainVersionActivity activity){
		this.activity = activity;
		activity.getWebView().addJavascriptInterface(this, JS_NAME);
	}

	@JavascriptInterface
	public void postMessage(final String type, final String msg){
		final MainVersionActivity target = activity;
		target.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				target.handleMsg(type, msg);
			}
		});
	}
}
