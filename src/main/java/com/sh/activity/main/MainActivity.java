/*
 * Hosts the game behind the ZYSDK account flow and passes game events on to that SDK. onCreate
 * calls initSdk, whose callback is driven by result codes: a successful init starts login, and a
 * successful login sets up the game once through initGame, stores the account's openId as the
 * username and calls enterGame. An account switch starts login again, and a logout ends the
 * process. handleMsg receives typed messages from the game and turns them into role reports,
 * payments or an account change. The lifecycle callbacks shown are forwarded to ZYSDK after the
 * superclass runs.
 */
package com.sh.activity.main;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.MessageManager;
import com.sh.utils.GameTool;
import com.zhangyou.sdk.ZYSDK;
import com.zhangyou.sdk.api.RoleType;
import com.zhangyou.sdk.api.ZYCallback;
import com.zhangyou.sdk.model.LoginModel;
import com.zhangyou.sdk.model.OrderInfo;
import com.zhangyou.sdk.model.RoleInfo;

public class MainActivity extends MainVersionActivity {

    private String TAG = "CBKD2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // setWebContentsDebuggingEnabled exists only from API 19, so older devices skip the call.
        // Only debuggable builds let a debugger inspect the game pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        initSdk();
    }

    /**
     * Sets up the native bridge, messaging and cutout info, and requests the base version with
     * results going to msgHandler. The username is a placeholder until the login result sets it.
     */
    private void initGame() {
        initNativeAndroid();

        MessageManager.getInstance().init(this);
        getCutoutInfo();

        // The version request reports back through the inherited msgHandler.
        GameTool.getInstance().requestBaseVersion(msgHandler);
        APPData.getInstance().setUsername("ceshi");
    }

    /**
     * Registers the callback that receives SDK results; the code selects the branch, and the type
     * of data depends on it, a LoginModel on successful login and a String on failed login or
     * payment.
     */
    private void initSdk() {
        // 第一步初始化
        ZYSDK.init(this, new ZYCallback() {
            @Override
            public <T> void onResult(int code, boolean success, T data) {
                if (code == 273) {
                    // 初始化成功
                    Log.e("tag", "初始化成功");

                    // 第二步登录
                    ZYSDK.getUser().login(MainActivity.this);
                } else if (code == 546) {
                    // 登录结果回调
                    if (success) {
                        // 登录成功
                        LoginModel loginModel = (LoginModel) data;
                        Log.e("tag", "登录成功：" + loginModel.toString());
                        // The game is set up on the first login only; a later login reuses it.
                        if (getWebView() == null) {
                            initGame();
                        }
                        // Set after initGame so the openId overwrites the placeholder name; on a
                        // repeat login after a switch it replaces the previous account's id before
                        // enterGame runs again.
                        String userId = loginModel.getOpenId() + "";
                        APPData.getInstance().setUsername(userId);
                        enterGame();
                    } else {
                        // 登录失败
                        String msg = (String) data;
                        Log.e("tag", "登录失败：" + msg);
                    }
                } else if (code == 547) {
                    // An account switch, also started by the 1003 game message, is followed by a
                    // new login whose result arrives as code 546 again.
                    if (success) {
                        // 切换账号成功
                        ZYSDK.getUser().login(MainActivity.this);
                    }
                } else if (code == 550) {
                    if (success) {
                        // 登出成功
                        finish();
                        // After finish the process is killed, so the next launch starts again from
                        // onCreate with a new SDK init and login.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } else if (code == 551) {
                    // 退出游戏回调，不做处理
                } else if (code == 549) {
                    // 绑定手机结果回调
                    if (success) {
                        // 绑定手机成功
                        Log.e("tag", "已经绑定手机成功");
                    }
                } else if (code == 548) {
                    // 实名认证结果回调
                    if (success) {
                        // 实名认证成功
                        Log.e("tag", "已经实名认证成功");
                    }
                } else if (code == 819) {
                    // 充值结果
                    String msg = (String) data;
                }
            }
        });

    }


    @Override
    public void handleMsg(String type, String msg) {
        super.handleMsg(type, msg);
        // The role fields are read for every type before the type is checked, and the payment
        // branch parses msg again inside apiPay. sid is read as an int and kept as text, so 12
        // becomes "12".
        JSONConfig data = JSONConfig.parse(msg);
        String roleId = data.getString("roleId");
        String roleName = data.getString("roleName");
        int rolelevel = data.getInt("level");
        String zoneId = data.getInt("sid") + "";
        String zoneName = data.getString("serverName");
        if (type.equalsIgnoreCase("1007")) {//充值
            apiPay(msg);
        } else if (type.equalsIgnoreCase("1004")) {//创建角色
            ZYSDK.getUser().reportRole(this, RoleType.CREATE_ROLE, new RoleInfo(roleId, roleName, rolelevel, zoneId, zoneName));
        } else if (type.equalsIgnoreCase("1001")) {//进入游戏
            ZYSDK.getUser().reportRole(this, RoleType.ENTER_GAME, new RoleInfo(roleId, roleName, rolelevel, zoneId, zoneName));
        } else if (type.equalsIgnoreCase("1005")) {//角色升级
            ZYSDK.getUser().reportRole(this, RoleType.ROLE_LEVEL_UP, new RoleInfo(roleId, roleName, rolelevel, zoneId, zoneName));
        } else if ("1003".equalsIgnoreCase(type)) { //重新登录
            APPData.getInstance().setUsername("ceshi");
            ZYSDK.getUser().changeUser(this);
        }
    }


    public void apiPay(String msg) {
        JSONConfig data = JSONConfig.parse(msg);
        // If rechargeCfg is absent, the order goes out with price 0 and an empty name and
        // description.
        JSONConfig goodData = data.getJSONObject("rechargeCfg");
        String priceName = "";
        int price = 0;
        String orderId = "";
        String ext = "";
        if (goodData != null) {
            goodData.getInt("id");
            priceName = goodData.getString("name");
            price = goodData.getInt("rmb");
            ext = goodData.getString("desc");
        }
        orderId = data.getString("orderId");
        String roleId = data.getString("roleId");
        String roleName = data.getString("roleName");
        String zoneId = data.getInt("sid") + "";
        String zoneName = data.getString("serverName");
        int level = data.getInt("level");
        // The payment callback address comes from the callback_url entry of the base config loaded
        // by APPConfig, not from an APPConfigKey constant.
        String notifyUrl = APPConfig.getInstance().getBaseConfig().getString("callback_url");
        // The SDK order id joins the role id and the game order id with an underscore, so roleId
        // "1001" and orderId "A7" give "1001_A7". The rmb, name and desc values from rechargeCfg
        // supply the price, name and extra text.
        OrderInfo orderInfo = new OrderInfo(price, priceName, ext, roleId + "_" + orderId, zoneId, zoneName, roleId, roleName, level);
        ZYSDK.getPay().pay(this, orderInfo, notifyUrl);
    }


    @Override
    public void onBackPressed() {
        ZYSDK.getUser().exit(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i("onKeyDown");
        // Only the first back-key event is consumed and opens the SDK exit flow; repeats from a
        // held key fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ZYSDK.getUser().exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override from here on calls the superclass first and then hands the same
     * arguments to ZYSDK's lifecycle handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZYSDK.getLifecycle().onResume(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        ZYSDK.getLifecycle().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZYSDK.getLifecycle().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZYSDK.getLifecycle().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZYSDK.getLifecycle().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZYSDK.getLifecycle().onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ZYSDK.getLifecycle().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ZYSDK.getLifecycle().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZYSDK.getLifecycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZYSDK.getLifecycle().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZYSDK.getLifecycle().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZYSDK.getLifecycle().onNewIntent(this, intent);
    }
}
