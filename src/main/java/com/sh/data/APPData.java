/*
 * Keeps one process-wide instance holding the player's username, which
 * MainVersionActivity.enterGame reads into the game URL's query.
 */
package com.sh.data;

/**
 * Process-wide holder of the player's data.
 */
public class APPData {

	private static final APPData instance = new APPData();
	public static APPData getInstance(){
		return instance;
	}

	private String username;

	public String getUsername(){
		return username;
	}

	public void setUsername(String username){
		this.username = username;
	}
}
