/*
 * Turns results and events from the platform side into numbered callbacks for the game. Each
 * public method logs its arguments through logDebug and copies them into a new HashMap under fixed
 * field names. It then hands the map and a numeric string key to dispatchCallback, or hands a list
 * straight to dispatchListCallback. Subclasses implement those two methods and the platform-state
 * methods, so delivery depends on the concrete helper. getInstance creates that helper once and
 * rereads the app type into the static appType on every call, and both logDebug and loginCallback2
 * depend on appType.
 */
package app.callback;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base that holds the shared singleton and the static appType. A subclass supplies how
 * each keyed map or list actually reaches the game through the two protected abstract dispatch
 * methods, and implements the platform-state methods declared at the end.
 */
public abstract class GameCallbackHelper {
	/**
	 * Static, so every instance shares it. It stays "Undefined" until getInstance first runs, and
	 * logDebug and loginCallback2 read it, so any callback fired before that call sees
	 * "Undefined".
	 */
	private static String appType = "Undefined";

	/**
	 * Tag passed to LogUtil by logDebug, and each message also gets the current appType as a
	 * prefix.
	 */
	private static String TAG = "COM-GameCallbackHelper";
	/**
	 * volatile is what makes the double-checked locking in getInstance hold: without it another
	 * thread could see a non-null reference before the constructor's writes are visible to it.
	 */
	protected static volatile GameCallbackHelper instance;
	
	/**
	 * Protected, so objects come only from getInstance, subclasses or code in this package, not
	 * from new in outside classes.
	 */
	protected GameCallbackHelper(){}

	
	/**
	 * Lazily builds the single helper. The outer null check lets every call after creation skip
	 * the lock. The inner check, made while holding the class lock, stops two threads that both
	 * saw null from each building an instance. The subclass is picked once, and later calls return
	 * that same object whatever appType then holds.
	 */
	public static GameCallbackHelper getInstance() {
		// Runs on every call, before the null check, so appType follows the latest value from
		// UserApp even though the subclass chosen on the first call never changes.
		appType = UserApp.getAppType();
		if (instance == null) {
			synchronized (GameCallbackHelper.class) {
				if (instance == null) {
					// Only the C_GAME_APP type gets GameAppCallbackHelper. Any other value
					// reported by UserApp falls through to DefaultCallbackHelper.
					if (AppType.C_GAME_APP.equals(appType)) {
						instance =  new GameAppCallbackHelper();
					}else {
						instance =  new DefaultCallbackHelper();
					}
				}
			}
		}
		return instance;
	}
	
	/**
	 * gdpr页面显示及关闭回调（给游戏）
	 */
	public void showGDPRInAppCallback2(int requestType, int code, String msg) {
		// Same steps as most methods below: log the arguments, copy them into a new map under
		// fixed field names, and dispatch with the event number as key, here "96". A capacity of 4
		// with the default load factor gives a resize threshold of 3 (4 × 0.75), so these three
		// entries fit without growing the table.
		logDebug("showGDPRInAppCallback(96)---requestType:"+ requestType+",code:"+code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<>(4);
		param.put("requestType", requestType);
		param.put("code", code);
		param.put("msg", msg);
		// The receiver matches on this string key, and the same number appears in the log text.
		// The key together with the map's field names is what the game side relies on, so renaming
		// either changes what the game receives.
		dispatchCallback("96", param);
	}
	
	/**
	 * android后退键监听
	 */
	public void backKeyBoardCallback(){
		logDebug("backKeyBoard(102)");
		// Passes null instead of a map. The subclass's dispatchCallback must accept a null param,
		// because every no-data event in this class except keys 3 and 65 takes this path (keys
		// 102, 5, 93, 8, 87, 88, 7, 6 and 4).
		dispatchCallback("102", null);
	}
	
	/**
	 * 上传用户数据（给游戏）
	 */
	public void loginUploadUserDataCallback2(int code, String key){
		logDebug("loginUploadUserDataCallback(13), code:" + code + ",key:" + key);
		HashMap<String, Object> param = new HashMap<>(4);
		param.put("code", code);
		param.put("key", key);
		dispatchCallback("13", param);
	}
	
	/**
	 * 开关广告墙回调，（给游戏）
	 */
	public void closedOfferWallAdsPageCallback2(String adsCode) {
		logDebug("closedOfferWallAdsPageCallback(97)---adsCode:"+ adsCode);
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("adsCode", adsCode);
		dispatchCallback("97", param);
	}
	
	/**
	 * 发送文件取消传输回调（给游戏）
	 */
	public void cancelFileToWatchCancelResultCallback(int code){
		logDebug("cancelFileToWatchCancelResultCallBack(114)");
		HashMap<String, Object> param = new HashMap<>(2);
		// Primitive arguments are autoboxed by put, so the game side finds Integer, Long, Double
		// or Boolean objects in the map rather than primitives.
		param.put("code", code);
		dispatchCallback("114", param);
	}
	
	/**
	 * google asset模块下载失败回调
	 */
	public void downloadGoogleAssetFailCallback(String moduleName, int errorCode){
		logDebug("downloadGoogleAssetFailCallBack(78)");
		// No capacity is given here, so the map starts at the HashMap default of 16.
		HashMap<String, Object> param = new HashMap<>();
		param.put("moduleName", moduleName);
		param.put("errorCode", errorCode);
		dispatchCallback("78", param);
	}
	
    /**
     * 登入回调 (给游戏)
     */
    public void loginCallback2(int code, String userInfo) {
        logDebug("loginCallback(11) 游戏登入回调, code:"+code+",userInfo:"+userInfo);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		// Depends on appType having been set by getInstance. Traced: with C_GAME_APP and code -1
		// the map carries code 0; with U3D_GAME_APP and code -1 it carries -1; any code other than
		// -1 passes through unchanged. Before getInstance runs, appType is "Undefined", which is
		// not U3D, so -1 is remapped.
		if(!AppType.U3D_GAME_APP.equals(appType) && code == -1){// -1通用等于0,下面统一处理
			code = 0;
		}
		
		param.put("code", code);
		param.put("userInfo", userInfo);
		dispatchCallback("11", param);
    }
    
    /**
	 * 谷歌play games账号登入回调，（给游戏）
	 */
	public void gameServiceSignInCallback2(int code, String message) {
		logDebug("gameServiceSignInCallback(118)---code:"+code+"---message:"+message);
		HashMap<String, Object> param = new HashMap<>();
		param.put("code", code);
		param.put("message", message);
		dispatchCallback("118", param);
	}
    
    /**
     * 基地登入回调(基地游戏)
     */
    public void serverLoginUserOverCallback(){
        logDebug("serverLoginUserOverCallBack(5)");
        dispatchCallback("5", null);
    }
    
    /**
     * 屏幕大小已经变化,横竖屏切换(给游戏)
     */
    public void  notifyScreenSizeChanged2(int width, int height){
        logDebug("notifyScreenSizeChanged(86)");
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("width", width);
		param.put("height", height);
		dispatchCallback("86", param);
    }
    
    /**
	 * 图片相册和拍照获取成功的回调(给游戏)
	 */
	public void photoAlbumPathCallback(String path) {
		logDebug("图片相册和拍照获取成功的回调(43), path:" + path);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("path", path);
		dispatchCallback("43", param);
	}

    
    /**
	 * 获取失败未补单的充值（给游戏使用）
	 */
	public void getFailedOrdersByPlatCallback2(List<Map<String, String>> dataList){
		logDebug("getFailedOrdersByPlatCallback(27)");
		// List-shaped results skip the map and go through dispatchListCallback with key 27. The
		// list reference is passed on as received, so an empty or null list reaches the subclass
		// exactly as the caller gave it.
		dispatchListCallback("27", dataList);
	}
	
	/**
	 * 游戏日志上传成功
	 */
	public void gameLogUploadSuccessCallback(){
		logDebug("gameLogUploadSusCallback(93)");
		dispatchCallback("93", null);
	}
	
	/**
	 * 快速登入回调
	 */
	public void serverNoUiLoginCallback(String state, String serverCode){
		// Both values are strings here, unlike serverLoginResultCallback, whose first field, type,
		// is an int.
		logDebug("serverNoUiLoginCallBack(2) -- state:" + state + " serverCode:" + serverCode);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("state", state);
		param.put("serverCode", serverCode);
		dispatchCallback("2", param);
	}
	
	/**
	 * 同步排行数据回调类
	 */
	public void ranklistQueryRankCallback2(int code, String result){
		logDebug("ranklistQueryRankCallback(34), code:" + code + ",result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("result", result);
		dispatchCallback("34", param);
	}
	
	/**
	 * 实名制认证注册回调(给游戏)
	 */
	public void certificationCallback2(int result) {
		logDebug("certificationCallback(21)---result:"+ result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result", result);
		dispatchCallback("21", param);
	}
	
	/**
	 * 获取用户信息回调
	 */
	public void loginGetUserInfoCallback2(String userInfo) {
		logDebug("loginGetUserInfoCallback(17)---userInfo:"+ userInfo);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("userInfo", userInfo);
		dispatchCallback("17", param);
	}
	
	/**
	 * 初始化手表连接状态
	 */
	public void initWatchConnect2(int state){
		logDebug("initWatchConnect(107)");
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("state", state);
		dispatchCallback("107", param);
	}
	
	/**
	 * 同步用户排行数据回调类(给游戏)
	 */
	public void ranklistQueryUserRankListCallback2(int code, String result){
		logDebug("ranklistQueryUserRankListCallback(36), code:" + code + ",result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("result", result);
		dispatchCallback("36", param);
	}
	
	/**
	 * sdcard图片复制到系统相册(给游戏)
	 */
	public void copy2SystemDCIMCallback2(int status) {
		logDebug("copy2SystemDCIMCallback(40)---status:"+ status);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("status", status);
		dispatchCallback("40", param);
	}
	
	/**
	 * 注销账号回调(给游戏)
	 */
	public void cancelAccountCallback2(int code, int status, String result) {
		logDebug("cancelAccountCallback(16)---code:"+ code+",status:"+status+",result:"+result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("result", result);
		// The string goes under "result" and the int under "status". A HashMap keeps no insertion
		// order, so the order of these puts has no effect on what the receiver sees.
		param.put("status", status);
		dispatchCallback("16", param);
	}
	
	/**
	 * 兑换码请求新兑换码回调(给游戏)
	 */
	public void redeemGetCodeCallback2(String code, String msg) {
		logDebug("redeemGetCodeCallback(56)---code:"+ code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		dispatchCallback("56", param);
	}
	
	/**
	 * 删除云端存档回调
	 */
	public void deleteCloudArchiveCallback2(int code,String msg,String keys){
		logDebug("deleteCloudArchiveCallback(51)");
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		param.put("keys", keys);
		dispatchCallback("51", param);
	}
	
	/**
	 * 反馈上传成功回调
	 */
	public void feedbackOverCallback2(String tag){
		logDebug("feedbackOverCallback(92) tag:" + tag);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("tag", tag);
		dispatchCallback("92", param);
	}
	
	/**
	 * 发送文件至手表回调
	 */
	public void sendFileToWatchResultCallback(int code){
		logDebug("sendFileToWatchSendResultCallBack(112)");
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("code", code);
		dispatchCallback("112", param);
	}
	
	/**
	 * 接收到手表消息回调
	 */
	public void receiveMessageFromWatchCallback(String msg){
		logDebug("receiveMessageFromWatchCallBack(108)");
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("msg", msg);
		dispatchCallback("108", param);
	}
	
	/**
	 * 根据ip获取国家代码回调（给游戏）
	 */
	public void onlineIsoCountryCodeCallback(String result) {
		logDebug("OnlineIsoCountryCodeCallback(61)---result:"+ result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result", result);
		dispatchCallback("61", param);
	}
	
	/**
	 * 验证兑换码返回回调(给游戏)
	 */
	public void exchangeCodeVerifyCallback2(String code, String msg) {
		logDebug("exchangeCodeVerifyCallback(53)---code:"+ code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		dispatchCallback("53", param);
	}
	
	/**
	 * 视频播放回调(游戏用)
	 */
	public void videoPlayCallback(int videoFlag, int result, long actionTime) {
		logDebug("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("videoFlag", videoFlag);
		param.put("result", result);
		param.put("actionTime", actionTime);
		// actionTime is a long and is boxed to Long, while videoFlag and result become Integer.
		// The log line above leaves actionTime out.
		dispatchCallback("67", param);
	}
	
	/**
	 * 分享app后回调接口(给游戏)
	 */
	public void  afterShareAppCallback(int platType){
		logDebug("afterShareApp(84)，platType："+platType);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("platType", platType);
		dispatchCallback("84", param);
	}
	
	/**
	 * 获取用户数据回调
	 */
	public void loginGetUserDataCallback2(int code,String userId,String key,String info){
		logDebug("loginGetUserDataCallback(52), code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);
		// A capacity of 8 gives a threshold of 6, which covers these four fields.
		HashMap<String, Object> param = new HashMap<String, Object>(8);
		param.put("code", code);
		param.put("userId", userId);
		param.put("key", key);
		param.put("info", info);
		dispatchCallback("52" , param);
	}
	 
    /**
     * 在线参数加载状态回调 
     */
    public void onlineParamLoadStateCallback(int code){
        logDebug("onlineParamLoadStateCallBack(83)，code："+code);
        HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("code", code);
        dispatchCallback("83", param);
    }
	
	/**
	 * 开始恢复商品回调（给游戏使用）
	 */
	public void startRestoreStaticCallback2(List<Map<String, String>> argDataList){
		logDebug("startRestoreStaticCallback(26)");
		// Same list path as key 27 but under key 26. No field names are added, so the game reads
		// the list entries' own keys.
		dispatchListCallback("26", argDataList);
	}
	
	/**
	 * 游戏中心界面关闭回调
	 */
	public void serverLoginUserCenterCloseCallback(){
		logDebug("serverLoginUserCenterCloseCallBack(8)");
		dispatchCallback("8", null);
	}
	
	/**
	 * 获取用户数据回调（给游戏）
	 */
	public void loginGetUserDataWithKeyCallback(int code,String key,String info) {
		logDebug("loginGetUserDataCallback(14), code:" + code + ",key:" + key + ",info:" + info);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("key", key);
		param.put("info", info);
		dispatchCallback("14", param);
	}
	
	/**
	 * 兑换码请求所有可用兑换规则信息回调(给游戏)；
	 */
	public void redeemGetAllInfoCallback2(String code, String msg) {
		logDebug("redeemGetAllInfoCallback(55)---code:"+ code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		dispatchCallback("55", param);
	}
	
	/**
	 * 接收到手表文件回调
	 */
	public void receiveFileFromWatchCallback(String filePath){
		logDebug("receiveFileFromWatchCallBack(109)");
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("filePath", filePath);
		dispatchCallback("109", param);
	}
	
	/**
	 * 快速登入token验证失败回调
	 */
	public void serverLoginStateInvalidCallback(){
		logDebug("serverLoginStateInvalidCallBack(3)");
		// Unlike the no-data events that pass null, key 3 receives an empty map, so the receiver
		// sees an empty parameter set here rather than null.
		dispatchCallback("3", new HashMap<String, Object>(2));
	}
	
	/**
	 * 外部购买成功回调
	 */
	public void onExternalPurchaseSuccessCallback(String orderID, String errorMsg) {
		logDebug("onExternalPurchaseSuccessCallBack(117)");
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("orderID", orderID);
		param.put("errorMsg", errorMsg);
		dispatchCallback("117", param);
	}

	/**
	 * 获取用户注销状态回调(给游戏)
	 */
	public void getCancelAccountStatusCallback2(int code,int status, String val) {
		logDebug("getCancelAccountStatusCallback(15)---code:"+ code+",status:"+status+",result:"+val);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		// The string parameter val is stored under "result", the same field name
		// cancelAccountCallback2 uses for key 16, so both events share one shape.
		param.put("result", val);
		param.put("status", status);
		dispatchCallback("15", param);
	}
	
	public void uattCallback(String value){
		logDebug("uattCallBack(106)");
		HashMap<String, Object> param = new HashMap<>(4);
		// code is always 1 for event 106; only value comes from the caller.
		param.put("code", 1);
		param.put("value", value);
		dispatchCallback("106", param);
	}
	
	/**
	 * 检查认证实名制回调(给游戏)
	 */
	public void checkCertificationedCallback2(int result) {
		logDebug("checkCertificationedCallback(22)---result:"+ result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result", result);
		dispatchCallback("22", param);
	}
	
	/**
	 * 实名制验证，登入游戏服务器(给游戏)
	 */
	public void loginAppServerCallback2(int code, String userInfo) {
		logDebug("loginAppServerCallback(12), code:" + code + ",userInfo:" + userInfo);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("userInfo", userInfo);
		dispatchCallback("12", param);
	}
	
	/**
	 * 兑换码确认返回回调(给游戏)
	 */
	public void exchangeCodeConfirmCallback2(String code, String msg) {
		logDebug("exchangeCodeConfirmCallback(54)---code:"+ code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		dispatchCallback("54", param);
	}
	
	/**
	 * 解压回调（给游戏）
	 */
	public void unZipPathToPathCallback2(int code,String info,String mark) {
		logDebug("unZipPathToPathCallback(90), mark: " + mark);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("info", info);
		param.put("mark", mark);
		dispatchCallback("90", param);
	}
	
	/**
	 * 设置壁纸回调(给游戏)
	 */
	public void setWallpaperForResult2(boolean result) {
		// The boolean is boxed to Boolean, so the receiver gets true or false as an object under
		// "result".
		logDebug("setWallpaperForResult(95)---result:"+ result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result", result);
		dispatchCallback("95", param);
	}
	
	/**
	 * 上传云端存档回调
	 */
	public void uploadCloudArchiveCallback2(int code,String msg,String key){
		logDebug("uploadCloudArchiveCallback(49)");
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		param.put("key", key);
		dispatchCallback("49", param);
	}

	/**
	 * 是否需要身份认证回调(给游戏)
	 */
	@Deprecated
	public void needCertificationCallback2(int result) {
		// @Deprecated only warns callers at compile time. The method still dispatches key 20 like
		// any other.
		logDebug("needCertificationCallback(20)---result:"+ result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result", result);
		dispatchCallback("20", param);
	}
	
	/**
	 * 发送消息至手表回调
	 */
	public void sendMessageToWatchResultCallback(int code){
		logDebug("sendMessageToWatchSendResultCallBack(111)");
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("code", code);
		dispatchCallback("111", param);
	}
	
	/**
	 * 同步排行榜数据回调类
	 */
	public void ranklistQueryRankListCallback2(int code, String result){
		logDebug("ranklistQueryRankListCallback(37), code:" + code + ",result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("result", result);
		dispatchCallback("37", param);
	}

	/**
	 * google play games获取用户信息回调(给游戏)
	 */
	public void gameServiceGetUserInfoCallback2(int code, String userInfo) {
		logDebug("gameServiceGetUserInfoCallback(38)---code:"+ code + ",userInfo:" + userInfo);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("userInfo", userInfo);
		dispatchCallback("38", param);
	}
	
	/**
	 * 设置激励视频按钮状态(游戏用)
	 */
	public void setRewardVideoButtonStatus(int status){
		logDebug("设置激励视频按钮状态(66), status:" + status);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("status", status);
		dispatchCallback("66", param);
	}
	
	/**
	 * 应用进入前台
	 */
	public void onAppEnterForeground2(){
		logDebug("onAppEnterForeground(87)");
		dispatchCallback("87", null);
	}
	
    /**
     * 基地获取数据回调
     */
    public void serverLoginGetDataCallback(int code,String key,String value){
        logDebug("serverLoginGetDataCallBack(10)");
        HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("key", key);
		param.put("value", value);
        dispatchCallback("10", param);
    }
    
	/**
	 * 是否欧盟或者未知地区回调 (给游戏)
	 */
	public void isRequestLocationInEeaOrUnknownCallback2(boolean result) {
		// Boxed Boolean under "result", the same field name setWallpaperForResult2 uses for key
		// 95.
		logDebug("isRequestLocationInEeaOrUnknownCallback(91)，result："+result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result",result);
		dispatchCallback("91", param);
	}
    

    /**
     * 拉取云端存档回调
     */
    public void pullCloudArchiveCallback2(int code,String msg,String key,String archive){
        logDebug("pullCloudArchiveCallback(50)");
        HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		param.put("key", key);
		// The archive content is stored under "value", not "archive", so the game reads it under
		// that name.
		param.put("value", archive);
        dispatchCallback("50", param);
    }
    
    /**
	 * 应用进入后台
	 */
	public void  onAppEnterBackground2(){
		logDebug("onAppEnterBackground(88)");
		dispatchCallback("88", null);
	}
	
	/**
	 * 视频播放成功回调(游戏用)
	 */
	public void videoPlayCallbackWithoutResult(int videoFlag, long actionTime) {
		// Delegates to videoPlayCallback with result fixed at 0, so the game gets key 67 carrying
		// videoFlag, result 0 and the given actionTime, and the log shows the videoPlayCallback
		// message.
		videoPlayCallback(videoFlag, 0, actionTime); // 调用游戏视频播放回调,加入固定为0
	}
	
	/**
	 * 支付结果统计(给游戏)
	 */
	public void trackPlatPayResultToServer2(String ordrID,String ordrStatus,String resMsg,String platOrderID,long finishDate, String receipt) {
		logDebug("trackPlatPayResultToServer(33)---ordrID:"+ ordrID+",orderStatus:"+ordrStatus+",resMsg:"+resMsg+",platOrderID:"+platOrderID+",finishDate:"+finishDate+",receipt:"+receipt);
		// Six entries in a map of capacity 8: the threshold is 6, and HashMap resizes only once
		// the size goes past it, so no resize happens. finishDate is boxed to Long.
		HashMap<String, Object> param = new HashMap<String, Object>(8);
		param.put("ordrID", ordrID);
		param.put("ordrStatus", ordrStatus);
		param.put("resMsg", resMsg);
		param.put("platOrderID", platOrderID);
		param.put("finishDate", finishDate);
		param.put("receipt", receipt);
		dispatchCallback("33", param);
	}

	protected void logDebug(String log) {
		// Each line is prefixed with appType, for example "Undefined loginCallback(11) ..." if
		// getInstance has not yet run. After that the prefix is whatever UserApp last reported.
		LogUtil.logDebugTagged(TAG, appType+" "+log);
	}

	/**
	 * 获取二维码的回调(给游戏)
	 */
	public void qrCodePathCallback(String path) {
    	logDebug("获取二维码的回调(42), path:" + path);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("path", path);
		dispatchCallback("42", param);
	}
    
    /**
	 * 游戏内部全屏广告拉取回调game
	 */
	public void requestGameOverBigAdsCallback2(int result) {
    	logDebug("requestGameOverBigAdsCallback(70),result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result", result);
		dispatchCallback("70", param);
	}
    

	/**
	 * 获取所有未补单的充值（给游戏使用）
	 */
	public void getFixOrdersByPlatCallback2(List<Map<String, String>> dataList){
		logDebug("getFixOrdersByPlatCallback(28)");
		dispatchListCallback("28", dataList);
	}
	
	/**
	 * 基地登入上传用户数据
	 */
	public void serverLoginUploadDataCallback(int code,String key){
		logDebug("serverLoginUploadDataCallBack(9)");
        HashMap<String, Object> param = new HashMap<>(4);
		param.put("code", code);
		param.put("key", key);
        dispatchCallback("9", param);
	}
	
	/**
	 * request record audio permissioin callback
	 */
	public void requestRecordAudioPermissionCallback2(boolean success) {
    	logDebug("requestRecordAudioPermissionCallback(119), success:" + success);
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("result", success);
		dispatchCallback("119", param);
	}
	
	/**
	 * 接收手表消息连接状态回调
	 */
	public void receiveMessageConnectStateCallback(int state){
		logDebug("receiveMessageConnectStateCallBack(110)");
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("state", state);
		dispatchCallback("110", param);
	}
	
	/**
	 * 查询发送文件至手表当前进度
	 */
	public void querySendFileToWatchProgress2(long progress){
		logDebug("querySendFileToWatchProgress(113)");
		HashMap<String, Object> param = new HashMap<>(2);
		// progress is a long and arrives in the map as a Long.
		param.put("progress", progress);
		dispatchCallback("113", param);
	}
    
    /**
	 * 根据ip获取位置回调（给游戏）
	 */
	public void locationByIpCallback2(String code, String msg) {
		logDebug("locationByIpCallback(62)---code:"+ code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		dispatchCallback("62", param);
	}
    /**
	 * 根据ip获取第三方敏感信息使用回调（给游戏）
	 */
	public void checkThirdSensitiveInfoCallback2(String result) {
		logDebug("checkThirdSensitiveInfoCallback(60)---result:"+ result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("result", result);
		dispatchCallback("60", param);
	}
	
	 /**
     * 同步排行数据回调类
     */
	public void ranklistAddRankDataCallback2(int code, String result){
    	logDebug("ranklistAddRankDataCallback(35), code:" + code + ",result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("result", result);
		dispatchCallback("35", param);
	}
    
    /**
	 * 图片相册和拍照获取成功的回调(给游戏)
	 */
	public void photoAlbumPermissionCallback(boolean permission) {
		logDebug("图片相册和拍照获取成功的回调(44), permission:" + permission);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("permission", permission);
		dispatchCallback("44", param);
	}
    
	/**
	 * 插屏广告展示回调给游戏
	 */
	public void showInterstitialResultCallback2(int result) {
    	logDebug("插屏广告展示回调 showInterstitialResultCallback(64)---result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("result", result);
		// The timestamp is taken here, when the event is dispatched, with
		// System.currentTimeMillis(), in milliseconds since the Unix epoch. In videoPlayCallback,
		// by contrast, actionTime comes from the caller.
		param.put("actionTime", System.currentTimeMillis());
		
		dispatchCallback("64", param);
	}

	/**
	 * google asset模块下载成功回调
	 */
	public void downloadGoogleAssetSuccessCallback(String moduleName, String assetPath){
		logDebug("downloadGoogleAssetSuccessCallBack(77)");
		HashMap<String, Object> param = new HashMap<>(4);
		param.put("moduleName", moduleName);
		param.put("assetPath", assetPath);
		dispatchCallback("77", param);
	}
    
    /**
     *获取Ads配置信息 (给游戏)
     */
    public void setGameAdsConfig2(HashMap<String, Object> eventParams){
        logDebug(" setGameAdsConfig(72) gameAdsConfig " + eventParams);
        // The caller's map is handed straight to dispatchCallback and no fields are added, so the
        // keys the game sees for event 72 are whatever the caller put in.
        dispatchCallback("72", eventParams);
    }

	/**
	 * 广告墙奖励回调(给游戏)
	 */
	public void offerWallAdsRewardCallback2(String adsCode, int reward) {
		logDebug("offerWallAdsRewardCallback(98)---adsCode:"+ adsCode+",reward:"+reward);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("adsCode", adsCode);
		param.put("reward", reward);
		dispatchCallback("98", param);
	}

	/**
	 * 广告收益回调(给游戏)
	 */
	public void adValueCallback(String adzCode, double revenue, HashMap<String, Object> gameParam) {
		logDebug("adValueCallBack(68), adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + gameParam);
		HashMap<String, Object> param = new HashMap<>(4);
		param.put("adzCode", adzCode);
		param.put("revenue", revenue);
		// gameParam is nested as one value, so the receiver gets a map inside the map. A null
		// gameParam is stored as a null value, which HashMap permits.
		param.put("gameParam", gameParam);
		dispatchCallback("68", param);
	}
	
	/**
	 * 兑换码请求离线下兑换规则信息回调(给游戏使用)；
	 */
	public void redeemOffCodeCallback2(String code, String msg){
		logDebug("redeemOffCodeCallback(58)---code:"+ code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		dispatchCallback("58", param);
	}
	
	/**
	 * 点击广告回调(游戏)
	 */
	public void onAdsClick2(int adzType) {
    	logDebug("onAdsClick(71)---adzType: " + adzType);
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("adzType", adzType);
		dispatchCallback("71", param);
	}
	
	/**
	 * 退款商品获取信息回调（给游戏使用）
	 */
	public void getRefundProductCallback2(List<Map<String, String>> dataList){
		logDebug("getRefundProductCallback(30)");
		dispatchListCallback("30", dataList);
	}
	
	/**
	 * 视频播放和回调(游戏用)
	 */
	public void videoPlayResultCallback(int videoFlag, int result) {
		// Shares key 67 with videoPlayCallback but has no actionTime field, so a receiver of 67
		// has to handle both shapes.
		logDebug("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(2);
		param.put("videoFlag", videoFlag);
		param.put("result", result);
		dispatchCallback("67", param);
	}
	
	/**
	 * 兑换码验证接口调用返回回调(给游戏)
	 */
	public void redeemVerifyCodeCallback2(String code, String msg) {
		logDebug("redeemVerifyCodeCallback(57)---code:"+ code+",msg:"+msg);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("code", code);
		param.put("msg", msg);
		dispatchCallback("57", param);
	}
	
	/**
	 * 订阅是否有效回调
	 */
    public void getSubscriptionResultCallback(String pProductID,int iStatue,String expiresDate)
    {
    	logDebug("getSubscriptionResultCallBack(29), pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("pProductID", pProductID);
		// Field names follow the parameter names exactly, including iStatue, and the game must
		// read them under those spellings.
		param.put("iStatue", iStatue);
		param.put("expiresDate", expiresDate);
		dispatchCallback("29", param);
    }

	/**
	 * 获取平台待发放福利列表(游戏用)回调（给游戏使用）
	 */
	public void getQryGivenGiftCallback2(List<Map<String, String>> dataList){
		logDebug("getQryGivenGiftCallback(31)");
		dispatchListCallback("31", dataList);
	}
	
	/**
	 * google asset模块下载进度回调
	 */
	public void downloadGoogleAssetScheduleCallback(String moduleName, long totalSize, long downloadSize){
		logDebug("downloadGoogleAssetScheduleCallBack(76)");
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("moduleName", moduleName);
		param.put("totalSize", totalSize);
		param.put("downloadSize", downloadSize);
		// Both sizes are long and are boxed to Long. Any ratio or percentage is left to the
		// receiver.
		dispatchCallback("76", param);
	}
	
	/**
	 * 快速登入，用户已注销
	 */
	public void serverNoUiLoginAccountExitCallback(){
		logDebug("serverNoUiLoginAccountExitCallBack(7)");
		dispatchCallback("7", null);
	}
    
    /**
     *  登出基地服务器
     */
    public void serverLoginStateExitCallback(){
        logDebug("serverLoginStateExitCallBack(6)");
        dispatchCallback("6", null);
    }
	
	/**
	 * 基地登入，返回登入状态
	 */
	public void  serverLoginResultCallback(int type,String serverCode){
		// Event 1 carries type as an Integer and serverCode as a String.
		logDebug("serverLoginResultCallBack(1)---type:"+type+" serverCode:"+serverCode);
		HashMap<String, Object> param = new HashMap<>(4);
		param.put("type", type);
		param.put("serverCode", serverCode);
		dispatchCallback("1", param);
	}
    
    /**
	 * 图片相册和拍照获取成功的回调(给游戏)
	 */
	public void photoAlbumResultCallback(int type, int result) {
		logDebug("图片相册和拍照获取成功的回调(39), type:" + type + "result:" + result);
		HashMap<String, Object> param = new HashMap<String, Object>(4);
		param.put("type", type);
		param.put("result", result);
		dispatchCallback("39", param);
	}
	
	/**
	 * 游戏文件选择器回调
	 */
	public void serverFileSelectorCallback(String path){
		logDebug("serverFileSelectorCallBack(81)");
		HashMap<String, Object> param = new HashMap<>(2);
		param.put("path", path);
		dispatchCallback("81", param);
	}

	/**
	 * 获取所得位置回调(给游戏)
	 */
	public void locationCallback2(int code, String country, String state, String city, String subLocality, double lat, double lng) {
		logDebug("locationCallback(63), code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
		// A capacity of 16 gives a threshold of 12, which covers seven entries. lat and lng arrive
		// as Double objects.
		HashMap<String, Object> param = new HashMap<String, Object>(16);
		param.put("code", code);
    	param.put("country", country);
    	param.put("state", state);
    	param.put("city", city);
    	param.put("subLocality", subLocality);
    	param.put("lat", lat);
		param.put("lng", lng);
		dispatchCallback("63", param);
	}
    
    /**
     *  快速登入验证失败回调
     */
    public void serverNoUiLoginTokenInvalidCallback(){
        logDebug("serverNoUiLoginTokenInvalidCallBack(4)");
        dispatchCallback("4", null);
    }
	
    /**
     * 获取Ads平均eCPM 给游戏接口
     */
    public void adECPMCallback(int adzType, double eCPM){
        logDebug("adECPMCallBack(69), adzType:" + adzType + " ecpm:" + eCPM);
		HashMap<String, Object> param = new HashMap<>(4);
		param.put("adzType", adzType);
		// The parameter eCPM is stored under the lowercase field "ecpm", so the game must use that
		// spelling.
		param.put("ecpm", eCPM);
		dispatchCallback("69", param);
    }

	/**
	 * 插屏广告关闭回调接口(给游戏)
	 */
	public void closeInterstitialCallback() {
        logDebug("插屏广告关闭回调 showInterstitialCloseCallback(65)");
		// Like key 3, this passes an empty map rather than null, so receivers of 65 never see a
		// null param.
		dispatchCallback("65", new HashMap<String, Object>(2));        
	}


	/**
	 * Notify Platform Error
	 */
	public abstract int handlePlatformError(int errCode, String errMsg);

	/**
	 * Notify Platform State Change
	 */
	public abstract void setPlatformState(int state);

	/**
	 * Notify Plaform Result
	 */
	public abstract void onPlatformResultCallback(String tag, int code, String msg);

	/**
	 * Notify Plaform Event
	 */
	public abstract void onPlatformEventCallback(String tag, String msg);

	/**
	 * get Plaform State
	 */
	public abstract int getPlatformState();

	/**
	 * dispatch Platform Process Msg
	 */
	public abstract void onPlatformMessage(String msg);

	/*
	 * release platfrom
	 */
	public abstract void releasePlatform();

	/**
	 * is Plaform ready
	 * 
	 */
	public abstract boolean isPlatformReady();

	/* get Platform version */
	public abstract int getPlatformVersion();

	/* check Platform support */
	public abstract int checkPlatformSupport(int version);
	
	/* call game no params */
	protected abstract void dispatchCallback(String key, HashMap<String, Object> param);
	
	/* call game list params */
	protected abstract void dispatchListCallback(String key, List<Map<String, String>> list);
}
