/*
 * A static facade that a game plugin calls into the host app. Its methods forward to host
 * services: analytics through StatRecorder, preferences through PrefUtil, device and account
 * identifiers, page activity reporting gated on privacy consent, the floating trial progress view,
 * the encryption SDK, and broadcasts that ask receivers to refresh coins. The float view updates
 * move to the main thread before they touch activities. The lifecycle and float methods catch
 * exceptions and print them instead of passing them to the plugin.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.ActivityStack;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.eden.EdenActive;
import com.daltedex.eden.mdid.OaidManager;
import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.encrypt.ReqInfo;
import com.daltedex.encrypt.Result;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.gamecenter.model.StatModel;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.smartdialer.thirdgame.trial.TrialManager;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.game.baseutil.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助插件化调用
 */
public class GamePluginHelper {

    /**
     * Action shared by passGame and refreshCoins; receivers tell the two apart by the level or
     * coinsNum extra.
     */
    public static final String REFRESH_COINS = "com.game.matrix_crazygame.refresh_coins";

    private static final String TAG = "PluginHelper";

    public static void recordJsonMapData(String jsonMap) {
        TLog.i(TAG, "recordJsonMapData : " + jsonMap);
        // The JSON holds a path and a list of key/value items. The items are flattened into one
        // map, and a repeated key keeps its last value.
        StatModel model = new Gson().fromJson(jsonMap, StatModel.class);
        String path = model.getPath();
        TLog.d(TAG, "path : %s", path);
        Map<String, Object> mapValues = new HashMap<>();
        for (StatModel.StatItem item : model.getStatMapList()) {
            TLog.d(TAG, "key : %s value : %s", item.getKey(), item.getValue());
            mapValues.put(item.getKey(), item.getValue());
        }
        StatRecorder.record(path, mapValues);
    }

    /**
     * Only logs; nothing is recorded or stored.
     */
    public static void levelUp(int id, int level){
        TLog.i(TAG, "levelUp type %d level %d", id, level);
    }

    /**
     * Needs at least three parts separated by '-'. For example "a-b-c-d" records a, b and c and
     * ignores d. String.split drops trailing empty parts, so "a-b-" gives two segments and records
     * nothing.
     */
    public static void record(String path){
        TLog.i(TAG, "record : " + path);
        if(TextUtils.isEmpty(path)) return;
        if(!path.contains("-")) return;

        String[] segments = path.split("-");
        if(segments.length < 3) return;
        StatRecorder.record(segments[0], segments[1], segments[2]);
    }

    public static String getEzValue(String key, String param, String defaultValue){
        // key is only logged; the lookup uses param and defaultValue.
        String value = EzalterUtil.getValue(param, defaultValue);
        TLog.i(TAG, "getEzValue %s %s %s", key, param, value);
        return value;
    }

    public static boolean isAdOpen() {
        boolean isOpen = AdGateUtil.isAdOpen();
        TLog.i(TAG, "isAdOpen %b", isOpen);
        return isOpen;
    }

    /**
     * 获取本地存储(String类型)
     */
    public static String getKeyString(String key, String defValue) {
        // Pass-throughs to PrefUtil. Each getter reads what the setter of the same type stored
        // under that key, and returns defValue when the key is absent.
        return PrefUtil.getKeyString(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        return PrefUtil.getKeyInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue){
        return PrefUtil.getKeyLong(key, defValue);
    }

    /**
     * 获取本地存储(boolean类型)
     */
    public static boolean getKeyBoolean(String key, boolean defValue) {
        return PrefUtil.getKeyBoolean(key, defValue);
    }

    /**
     * 设置本地存储(String类型)
     */
    public static void setKeyString(String key, String value) {
        PrefUtil.setKey(key, value);
    }
    public static void setKeyInt(String key, int value) {
        PrefUtil.setKey(key, value);
    }

    public static void setKeyLong(String key, long value){
        PrefUtil.setKey(key, value);
    }

    /**
     * 设置本地存储(boolean类型)
     */
    public static void setKeyBoolean(String key, boolean value) {
        PrefUtil.setKey(key, value);
    }

    /**
     * 获取唯一id
     */
    public static String getUniqueId(){
        TLog.i(TAG, "getUniqueId called.");
        // The OAID is preferred; the activator identifier is used only when the OAID is null or
        // empty.
        String oaid = OaidManager.getLastOAID();
        TLog.i(TAG, "oaid is %s", oaid);
        String uniqueId = "";
        if(TextUtils.isEmpty(oaid)) {
            String identifier = Activator.getUniqueIdentifier();
            TLog.i(TAG, "identifier is %s", identifier);
            uniqueId = wrapUniqueId(identifier);
        }else{
            uniqueId = wrapUniqueId(oaid);
        }

        TLog.i(TAG, "uniqueId is %s", uniqueId);
        return uniqueId;
    }

    /**
     * URL-safe Base64 with no line breaks and no '=' padding, applied to the platform default
     * charset (UTF-8 on Android). For example, 4 input bytes give 6 characters instead of 8.
     * origin must be non-null.
     */
    private static String wrapUniqueId(String origin){
        return Base64.encodeToString(origin.getBytes(),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * 获取token, 可能为null
     */
    public static String getToken(){
        // Parses the token from the stored cookie string instead of asking AccountUtil for its
        // cached token; an absent cookie is passed as an empty string.
        String token = AccountUtil.parseAuthTokenFromCookie(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
        TLog.i(TAG, "getToken() empty = " + TextUtils.isEmpty(token));
        return token;
    }

    /**
     * 获取渠道号
     */
    public static String getChannelCode(){
        return ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
    }

    /**
     * Page activity is reported only after privacy consent; any exception is printed and dropped,
     * so the plugin's resume continues.
     */
    public static void onResume(String page){
        try
        {
            if (UserPrivacyManager.getInstance().isHasAccepted())
            {
                EdenActive.activeIn(page);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static void onPause(String pageNameCheck, int instantSecond) {
        try
        {
            if (UserPrivacyManager.getInstance().isHasAccepted())
            {
                HashMap<String, Object> map = new HashMap();
                map.put("page_name", pageNameCheck);
                // instantSecond is a start time in epoch seconds; for example, now at 1,000,050 s
                // and a start of 1,000,000 give 50 seconds on the page.
                map.put("second", (int) (System.currentTimeMillis() / 1000 - instantSecond));
                // Uses the usage package's StatRecorder, not the imported one.
                com.daltedex.smartdialer.usage.StatRecorder.record("app_keep_page_active", map);
                EdenActive.activeOut(pageNameCheck);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void updateFloatView(int progressNow, int progressMax, String chapterTitle, String gameNameChinses, String pageNameCheck) {

	LogUtil.d("Pengfei","updateFloatView updateFloatView updateFloatView");
	// May be called from any thread; off the main looper the update is posted, so the activity and
	// float view are touched only on the UI thread.
	if(Looper.getMainLooper() == Looper.myLooper()) {

	    doUpdateFloatView(progressNow, progressMax, chapterTitle, gameNameChinses, pageNameCheck);

	} else {
	    UiThreadExecutor.execute(() -> doUpdateFloatView(progressNow, progressMax, chapterTitle, gameNameChinses, pageNameCheck));
	}
    }

    private static void doUpdateFloatView(int progressNow, int progressMax, String chapterTitle, String gameNameChinses, String pageNameCheck) {

	try
	{
	   // Prefers the activity GameFloatManager already holds and falls back to a stack lookup by
	   // class name. The chosen activity goes to holdActivity before progress is shown.
	   Activity mActivity = GameFloatManager.INSTANCE.activity();

	    if(mActivity == null) {
                mActivity = ActivityStack.getInst().getActivityByClassName(pageNameCheck);
            }

            if(mActivity != null) {
		GameFloatManager.INSTANCE.holdActivity(mActivity);
		TrialManager.show(mActivity, progressNow, progressMax,
				chapterTitle);
	    }

	} catch (Exception e)
	{
            e.printStackTrace();
        }

    }

    public static void updateFloatView4Time(int progressNow, String chapterTitle, String gameNameChinses, String pageNameCheck) {

	LogUtil.d("Pengfei","updateFloatView updateFloatView updateFloatView");

	// Time-based variant: the same thread switch, but no maximum is passed to TrialManager.
	if(Looper.getMainLooper() == Looper.myLooper()) {

	    doUpdateFloatView4Time(progressNow, chapterTitle, gameNameChinses, pageNameCheck);

	} else {
	    UiThreadExecutor.execute(() -> doUpdateFloatView4Time(progressNow, chapterTitle, gameNameChinses, pageNameCheck));
	}
    }

    private static void doUpdateFloatView4Time(int progressNow, String chapterTitle, String gameNameChinses, String pageNameCheck) {

	try
	{

	    Activity mActivity = GameFloatManager.INSTANCE.activity();

	    if(mActivity == null) {
		mActivity = ActivityStack.getInst().getActivityByClassName(pageNameCheck);
	    }

	    if(mActivity != null) {
		GameFloatManager.INSTANCE.holdActivity(mActivity);
		TrialManager.show(mActivity, progressNow, chapterTitle);
	    }

	} catch (Exception e)
	{
            e.printStackTrace();
        }

    }

    public static String encrypt(String accessKey, String secretKey, String param, String signature) throws Throwable {
	TLog.i("GamePluginHelper encrypt ", " accessKey:" + accessKey);

	// Null arguments become empty strings before the request is built; the SDK Result is returned
	// as fastjson text whatever its code.
	if (signature == null) {
	    signature = "";
	}
	if (accessKey == null) {
	    accessKey = "";
	}
	if (secretKey == null) {
	    secretKey = "";
	}
	if (param == null) {
	    param = "";
	}
	Result result = EncryptSDK.encrypt(new ReqInfo(accessKey, secretKey, param, signature));
	TLog.i("GamePluginHelper encrypt ", "result code:" + result.getCode());

	return JSONObject.toJSONString(result);
    }

    /**
     * Same null handling and JSON result as encrypt, but declares no checked exception.
     */
    public static String decrypt(String accessKey, String secretKey, String param, String signature) {
	TLog.i("GamePluginHelper decrypt", " accessKey:" + accessKey);
	if (signature == null) {
	    signature = "";
	}
	if (accessKey == null) {
	    accessKey = "";
	}
	if (secretKey == null) {
	    secretKey = "";
	}
	if (param == null) {
	    param = "";
	}
	Result result = EncryptSDK.decrypt(new ReqInfo(accessKey, secretKey, param, signature));
	TLog.i("GamePluginHelper decrypt ", "result code:" + result.getCode());
	return JSONObject.toJSONString(result);
    }

    public static String getHash() {

	// getHash is queried twice, once for the log and once for the return value.
	TLog.i("GamePluginHelper getHash ", "hash:" + EncryptSDK.getHash());

	return EncryptSDK.getHash();
    }

    public static boolean isEncryptOpen() {

	return DaltedexUtils.encryptSdkOpen();

    }

    public static void passGame(int level) {
	TLog.i(TAG, "passGame %d", level);

	//发送刷新金币的广播
	Intent intent = new Intent(REFRESH_COINS);
        //如果需要携带自己的数据，则传值
        intent.putExtra("level", level);
        // Sent through the application context to each receiver registered for the action; level
        // travels as an int extra.
        TPApplication.getAppContext().sendBroadcast(intent);
    }



    public static void refreshCoins(long coinsNum){

	//发送刷新金币的广播
	Intent intent = new Intent(REFRESH_COINS);
        //如果需要携带自己的数据，则传值
        intent.putExtra("coinsNum", coinsNum);
        // coinsNum is put as a long extra, so receivers must read it with getLongExtra.
        TPApplication.getAppContext().sendBroadcast(intent);

    }


    public static boolean hasWechatLogin() {
        // Trimming an empty literal leaves it empty, so this always returns false.
        return !TextUtils.isEmpty("".trim());
    }

    public static String beiDouApiVersion(){
        return "bd_recommend_1_0914";
    }
}
