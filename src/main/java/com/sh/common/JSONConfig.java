package com.sh.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object. Getters give an empty string, 0 or null for a missing key.
 */
public class JSONConfig {

	private final JSONObject json;

	private JSONConfig(JSONObject json){
		this.json = json;
	}

	public static JSONConfig parse(String text){
		try {
			return new JSONConfig(new JSONObject(text));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns newConfig with the keys that only currentConfig holds added to it.
	 */
	public static JSONConfig reload(JSONConfig newConfig, JSONConfig currentConfig){
		for (Iterator<String> keys = currentConfig.json.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!newConfig.json.has(key)) newConfig.add(key, currentConfig.json.opt(key));
		}
		return newConfig;
	}

	public void add(String key, Object value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getString(String key){
		return json.optString(key);
	}

	public int getInt(String key){
		return json.optInt(key);
	}

	public JSONConfig getJSONObject(String key){
		JSONObject value = json.optJSONObject(key);
		return value == null ? null : new JSONConfig(value);
	}

	@Override
	public String toString(){
		return json.toString();
	}
}
