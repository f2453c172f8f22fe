/*
 * Holds the app's process-wide configuration: one instance keeps a JSON base config and the local
 * directories the game files live in. init must run before any other use. It derives the
 * directories from the external files dir and the fixed game URL, copies bundled assets there when
 * no config file exists yet, and then loads that config through reload. Callers change values
 * through getBaseConfig or the update methods, and cacheData writes the current config back to the
 * file that reload reads.
 */
package com.sh.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.common.RegexTool;

import java.io.File;

public class APPConfig {

	public static final String APP_ID = "YOUR_APP_ID";
	public static final String GAME_ID = "chaobiankuangdao";
	
	/**
	 * Each key pairs a JSON field name with the value class it is meant to hold.
	 */
	public enum APPConfigKey {
		username("username",String.class),
		version("version",String.class),
		debug("debug",Boolean.class),
		zipServer("zipServer", String.class),
		baseVersion("baseVersion", String.class),
		preBaseVersion("preBaseVersion", String.class),
		clientServer("clientServer", String.class),
		clientServer2("clientServer2", String.class),
		patch("patch", Boolean.class),
		platform("platform", Integer.class),
		qudao("qudao", String.class),
		channel("channel", String.class),
		ip("ip", String.class),
		logServer("logServer", String.class),
		appVersion("appVersion", Integer.class),
		screenleftMargin("screenleftMargin", Integer.class),
		screenBottomMargin("screenBottomMargin", Integer.class),
		screenTopMargin("screenTopMargin", Integer.class),
		screenrightMargin("screenrightMargin", Integer.class),
		cfgNum("cfgNum", Integer.class),
		deepFix("deepFix", Boolean.class),
		ssl("ssl", Boolean.class);
		

		private final String value;
		private final Class type;
		private APPConfigKey(String _value,Class _type) {
			value = _value;
			type = _type;
		}
		public String Value() {
			return value;
		}
		public Class Type() {
			return type;
		}
	}
	
	private static final APPConfig instance = new APPConfig();
	public static APPConfig getInstance(){
		return instance;
	}
	
	private JSONConfig baseConfig;
	private String docDir;
	private String gameDir;
	private String gameParentDir;
	
	/**
	 * 使用前调用此方法
	 */
	public void init(Context ctx){
		File file = ctx.getExternalFilesDir("game");
		docDir = file.getAbsolutePath();
		// Order matters: docDir feeds getPreloadPath, and gameParentDir is derived from gameDir.
		// With the fixed game URL, gameDir ends in preload/http/com.sh.fugu/game/, and its parent
		// folder, com.sh.fugu, holds config and baseVersion.
		gameDir = getPreloadPath() + getFileDirByUrl(this.getGameUrl()) + "/";
		gameParentDir = new File(gameDir).getParent() + "/";
		File g = new File(getGameDir());
		File config = new File(g.getParent() + "/config");
		// Assets are copied only when config is missing, such as on a first run, so files already
		// in place are left as they are on later launches.
		if(!config.exists()){
			//将apk内部的文件拷贝到游戏目录
			copyApp2GameDir(ctx.getAssets());
		}
		reload();
	}
	
	public void reload(){
		String configJson = FileTool.readFile(getGameParentDir()+"/config");
		JSONConfig _config = JSONConfig.parse(configJson);
		// The first load stores the parsed file as it is; later loads hand both the new and the
		// current config to JSONConfig.reload and keep its result.
		if(baseConfig != null){
			baseConfig = JSONConfig.reload(_config, baseConfig);
		}else{
			baseConfig = _config;
		}
	}
	
	/**
	 * Persists the in-memory config, including values set through add or the update methods, to
	 * the same file that reload reads.
	 */
	public void cacheData(){
		FileTool.writeFile(baseConfig.toString(), getGameParentDir()+"/config");
	}
	
	public JSONConfig getBaseConfig(){
		return baseConfig;
	}
	
	/**
	 * 返回临时加载目录
	 */
	public String getPreloadPath(){
		return docDir + "/" +GAME_ID+ "/preload/";
	}
	
/////////////////////////////下面是项目逻辑特有的方法
	public String getGameDir(){
		return gameDir;
	}
	
	public String getGameParentDir(){
		return gameParentDir;
	}
	
	
	
	public String getBaseVersionDir(){
		File g = new File(this.getGameDir());
		return (g.getParent() + "/baseVersion"); 
	}
	
	public String getFileDirByUrl(String fileUrl){
		int lastPos = fileUrl.lastIndexOf('/');
		String fileDir = fileUrl.substring(0,lastPos + 1);
		fileDir = fileDir.replaceFirst("://", "/");
		fileDir = fileDir.replace(":", "#0A");
		return fileDir;
	}
	
	private void copyApp2GameDir(AssetManager asset) {
		String mainDir = this.getGameDir();
		String configStr = FileTool.readAsset(asset, "config");
		JSONConfig.parse(configStr);
		String baseVersionDir = gameParentDir + "/" + "baseVersion";
		
		//先拷贝配置文件
		FileTool.copyAsset("config", gameParentDir, asset);
		
		String configNum = "configNum.json";
		String cfgNumTxt = FileTool.readAsset(asset, "game/cfgdata/" + configNum);
		cfgNumTxt = RegexTool.get(cfgNumTxt, "[^0-9]+");
		
		// The number read from configNum.json sets how many numbered config files are copied, so 3
		// copies config0.json through config2.json.
		int cfgNum = Integer.parseInt(cfgNumTxt);
		//config文件
		for(int i=0; i<cfgNum; i++) {
			// Each bundled file goes both to the game dir and to baseVersion, which keeps a second
			// copy beside the working one.
			FileTool.copyAsset("game/cfgdata/config" + i + ".json", mainDir, asset);
			FileTool.copyAsset("game/cfgdata/config" + i + ".json", baseVersionDir, asset);
		}
		FileTool.copyAsset("game/cfgdata/map.dat", mainDir, asset);
		FileTool.copyAsset("game/cfgdata/map.dat", baseVersionDir, asset);
		
		FileTool.copyAsset("game/js/main.min.js", mainDir, asset);
		FileTool.copyAsset("game/js/main.min.js", baseVersionDir, asset);
		FileTool.copyAsset("game/resourceVersion.json", mainDir, asset);
		FileTool.copyAsset("game/resourceVersion.json", baseVersionDir, asset);
		FileTool.copyAsset("game/resource/default.res.json", mainDir, asset);
		FileTool.copyAsset("game/resource/default.res.json", baseVersionDir, asset);
		
		FileTool.copyAsset("game/resource/default.thm.json", mainDir, asset);
		FileTool.copyAsset("game/resource/default.thm.json", baseVersionDir, asset);
		
		FileTool.copyAsset("game/resource/defaultmobile.res.json", mainDir, asset);
		FileTool.copyAsset("game/resource/defaultmobile.res.json", baseVersionDir, asset);
	}
	
	
	/**
	 * Changes only the in-memory config; cacheData must run to keep the change on disk.
	 */
	public void updateVersion(String version){
		this.baseConfig.add(APPConfigKey.version.Value(),version);
	}
	
	public void updateBaseVersion(String baseVersion){
		this.baseConfig.add(APPConfigKey.baseVersion.Value(), baseVersion);
	}

	public String getGameUrl() {
		return "http://com.sh.fugu/game/index.html";
	}
}
