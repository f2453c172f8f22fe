package com.sh.utils;

import android.os.Handler;
import android.os.Message;

import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Talks to the game's update server.
 */
public class GameTool {

	/** what of the Message with the base version as obj. */
	public static final int BASE_VERSION = 1;
	/** what of the Message with the failure as obj. */
	public static final int BASE_VERSION_FAILED = 2;

	private static final GameTool instance = new GameTool();
	public static GameTool getInstance(){
		return instance;
	}

	/**
	 * Off the UI thread, GETs version.json from the base config's zipServer and hands its
	 * baseVersion, or the failure, to handler.
	 */
	public void requestBaseVersion(final Handler handler){
		final String url = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.zipServer.Value()) + "version.json";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					String baseVersion = JSONConfig.parse(FileTool.read(in)).getString(APPConfig.APPConfigKey.baseVersion.Value());
					Message.obtain(handler, BASE_VERSION, baseVersion).sendToTarget();
				} catch (IOException | RuntimeException e) {
					Message.obtain(handler, BASE_VERSION_FAILED, e).sendToTarget();
				}
			}
		}).start();
	}
}
