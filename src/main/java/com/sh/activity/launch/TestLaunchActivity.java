/*
 * Collects a username, platform number and channel number on a test login screen, then opens
 * MainActivity. The button only posts a message. msgHandler runs on the main looper: it checks the
 * fields, stores both numbers in the shared APPConfig base config and the name in APPData, and
 * then calls enterGame.
 */
package com.sh.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sh.R;
import com.sh.activity.BaseActivity;
import com.sh.activity.main.MainActivity;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;

public class TestLaunchActivity extends BaseActivity {

	protected Button btn_login;
	protected TextView txt_username,txt_platform,txt_qudao;
	
	/**
	 * Message code that the login button sends and msgHandler matches on msg.what.
	 */
	public static final int onClkLogin = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_launch);
		btn_login = this.findViewById(R.id.btn_login);
		txt_username = this.findViewById(R.id.txt_username);
		txt_platform = this.findViewById(R.id.txt_platform);
		txt_qudao= this.findViewById(R.id.txt_qudao);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message.obtain(msgHandler, onClkLogin).sendToTarget();
			}
		});
	}
	
	protected void enterGame(){
		Intent intent = new Intent(this.getApplicationContext(),MainActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
	
	protected Handler msgHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == onClkLogin){
				String username = txt_username.getText().toString();
				if(username == null || username.length() <= 0){
					LogUtil.tips("没有输入账号");
					return ;
				}
				String strPlatform = txt_platform.getText().toString();
				// Blank fields fall back to defaults: an empty platform becomes 500, and an empty
				// channel copies the platform, so platform "7" with no channel stores 7 for both.
				// Each text must parse as an int, or Integer.parseInt throws
				// NumberFormatException.
				if(strPlatform == null || strPlatform.length() <= 0)strPlatform="500";
				APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.platform.Value(), Integer.parseInt(strPlatform));
				String strQudao = txt_qudao.getText().toString();
				if(strQudao == null || strQudao.length() <= 0) strQudao=strPlatform;
				APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.qudao.Value(), Integer.parseInt(strQudao));
				
				APPData.getInstance().setUsername(username);
				enterGame();
			}
		};
	};
}
