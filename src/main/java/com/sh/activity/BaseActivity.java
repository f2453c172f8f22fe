package com.sh.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sh.config.APPConfig;
import com.sh.log.LogUtil;

/**
 * Superclass of every screen. The first screen created in a process runs APPConfig.init, so the
 * config is ready before any screen reads it.
 */
public class BaseActivity extends Activity {

	/** The application that ran APPConfig.init; a new process brings a new one. */
	private static Application configApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.init(getApplicationContext());
		if (configApp != getApplication()) {
			configApp = getApplication();
			APPConfig.getInstance().init(this);
		}
	}
}
