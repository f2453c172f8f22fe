package com.sh.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.config.APPConfig.APPConfigKey;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.utils.GameTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Runs the game page in a WebView and takes what the page and the update server send.
 */
public class MainVersionActivity extends BaseActivity {

	private WebView webView;

	public WebView getWebView(){
		return webView;
	}

	/**
	 * Makes the WebView the screen's content. Requests under the game's folder are answered from
	 * the game dir when the file is there, else from the APK's assets.
	 */
	protected void initNativeAndroid(){
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				APPConfig config = APPConfig.getInstance();
				String gameUrl = config.getGameUrl();
				String path = url.split("\\?")[0];
				if (!path.startsWith(gameUrl.substring(0, gameUrl.lastIndexOf('/') + 1))) return null;
				File file = new File(config.getPreloadPath() + config.getFileDirByUrl(path) + path.substring(path.lastIndexOf('/') + 1));
				try {
					InputStream in = file.exists() ? new FileInputStream(file) : getAssets().open(Uri.parse(path).getPath().substring(1));
					return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), "UTF-8", in);
				} catch (IOException e) {
					return null;
				}
			}
		});
		setContentView(webView);
	}

	/**
	 * Loads the game page with the username and the base config's platform and qudao.
	 */
	protected void enterGame(){
		JSONConfig config = APPConfig.getInstance().getBaseConfig();
		webView.loadUrl(Uri.parse(APPConfig.getInstance().getGameUrl()).buildUpon()
				.appendQueryParameter(APPConfigKey.username.Value(), APPData.getInstance().getUsername())
				.appendQueryParameter(APPConfigKey.platform.Value(), config.getString(APPConfigKey.platform.Value()))
				.appendQueryParameter(APPConfigKey.qudao.Value(), config.getString(APPConfigKey.qudao.Value()))
				.toString());
	}

	/**
	 * Records the display cutout's safe insets, 0 where there is none, once the window has them.
	 */
	protected void getCutoutInfo(){
		View decor = getWindow().getDecorView();
		decor.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
				JSONConfig config = APPConfig.getInstance().getBaseConfig();
				config.add(APPConfigKey.screenleftMargin.Value(), cutout == null ? 0 : cutout.getSafeInsetLeft());
				config.add(APPConfigKey.screenTopMargin.Value(), cutout == null ? 0 : cutout.getSafeInsetTop());
				config.add(APPConfigKey.screenrightMargin.Value(), cutout == null ? 0 : cutout.getSafeInsetRight());
				config.add(APPConfigKey.screenBottomMargin.Value(), cutout == null ? 0 : cutout.getSafeInsetBottom());
				return v.onApplyWindowInsets(insets);
			}
		});
		decor.requestApplyInsets();
	}

	public void handleMsg(String type, String msg){
		LogUtil.i("handleMsg " + type + " " + msg);
	}

	/**
	 * Takes GameTool's base-version answer: a version is stored and saved, a failure is logged.
	 */
	protected Handler msgHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GameTool.BASE_VERSION) {
				APPConfig.getInstance().updateBaseVersion((String) msg.obj);
				APPConfig.getInstance().cacheData();
			} else if (msg.what == GameTool.BASE_VERSION_FAILED) {
				LogUtil.i("base version request failed: " + msg.obj);
			}
		}
	};
}
