/*
 * Exposes a static analytics facade over a single AnalyticsCore that init creates. Callers first
 * store a params string with setParams, then call init. init refuses to start unless that string
 * parses, and it reads the channel name from it. On repeat init calls the core is kept, and at
 * most its channel changes. The tracking, lifecycle and setting methods each forward to the core
 * when it exists and otherwise log an error, so calls made before a successful init are dropped
 * rather than queued; onPause and onResume instead fall back to UMengWrapper when it is enabled,
 * and setGSessionID and enableUMeng work without a core.
 */
package cn.jj.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jj.analytics.utils.JJDataUtils;

import java.util.Map;

import unnamed.AnalyticsCore;
import unnamed.ServerUrls;
import unnamed.AnalyticsLog;
import unnamed.UMengWrapper;
import ad.union.util.JsonUtils;

public class JJAnalyticsSDK {
     
    /**
     * Raw parameter string set through setParams. init fails when JJDataUtils.parseParams returns
     * null for it, so it must be set before init.
     */
    public static String params = "";
    /**
     * Null until the first successful init. Each forwarding method tests it to choose between
     * calling through and logging an error.
     */
    public static AnalyticsCore analyticsCore;
    /**
     * Read from the "channelName" key of the parsed params on each init that gets past the parse
     * check, with "" as the default.
     */
    public static String channelName = "";
    
    public static String version() {
        return "2.4.0";
    }
	
	public static void enterGamePage(int gameID) {
		if (analyticsCore != null) {
			analyticsCore.enterGamePage(gameID);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "enterGamePage failed, init function is not called before!!!");
		}
	}

	public static void enterLoginPage() {
		if (analyticsCore != null) {
			analyticsCore.enterLoginPage();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "enterLoginPage failed, init function is not called before!!!");
		}
	}
	
	public static void userLogin(String firstUserID) {		
		if (analyticsCore != null) {
			analyticsCore.userLogin(firstUserID);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "userLogin failed, init function is not called before!!!");
		}
	}
	
	public static void userLogout() {		
		if (analyticsCore != null) {
			analyticsCore.userLogout();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "userLogout failed, init function is not called before!!!");
		}
	}
	
	public static void event(Context context,String eventID) {		
		if (analyticsCore != null) {
			// Without a message this overload calls the core's three-argument event with false as
			// the last argument.
			analyticsCore.event(context, eventID, false);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "event failed, init function is not called before!!!");
		}
	}
	
	public static void event(Context context,String eventID, String msg) {		
		if (analyticsCore != null) {
			analyticsCore.event(context, eventID, msg);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "event failed, init function is not called before!!!");
		}
	}
	
	public static void event(Context context,String eventID, Map<String, String> params) {		
		if (analyticsCore != null) {
			analyticsCore.event(context, eventID, params);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "event failed, init function is not called before!!!");
		}
	}
	
	public static void eventRealtimeUpload(Context context, String eventID, Map<String, String> params) {
		if (analyticsCore != null) {
			analyticsCore.eventRealtimeUpload(context, eventID, params);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "event failed, init function is not called before!!!");
		}

	}
	
	public static void onPause(Context context) {		
		// Order matters: an initialised core takes precedence, and UMeng receives the pause only
		// when there is no core and UMengWrapper is enabled.
		if (analyticsCore != null) {
			analyticsCore.onPause(context);
		} else if (UMengWrapper.enabled) {
			//调用过enableUMeng时，交给友盟处理
			UMengWrapper.onPause(context);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "onPause failed, init function is not called before!!!");
		}
	}
	
	public static void onResume(Context context) {		
		// Same precedence as onPause: the core first, then UMeng if enabled, otherwise only an
		// error log.
		if (analyticsCore != null) {
			analyticsCore.onResume(context);
		} else if (UMengWrapper.enabled) {
			//调用过enableUMeng时，交给友盟处理
			UMengWrapper.onResume(context);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "onResume failed, init function is not called before!!!");
		}
	}

	
	public static void onUpgradeStart() {		
		if (analyticsCore != null) {
			analyticsCore.onUpgradeStart();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "onUpgradeStart failed, init function is not called before!!!");
		}
	}
	
	public static void onUpgradeEnd(int userId, int oldv) {		
		if (analyticsCore != null) {
			analyticsCore.onUpgradeEnd(userId, oldv);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "onUpgradeEnd failed, init function is not called before!!!");
		}
	}
	
	public static String getDeviceId() {		
		if (analyticsCore != null) {
			return analyticsCore.getDeviceId();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "getDeviceId failed, init function is not called before!!!");
		}
		
		// Null is returned whenever the core has not been created, so callers must handle a null
		// device id.
		return null;
	}

	/**
	 * 返回收集到的deviceInfo
	 */
	public static String getDeviceInfo() {
		if (analyticsCore != null) {
			return analyticsCore.getDeviceInfo();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "getDeviceInfo failed, init function is not called before!!!");
		}

		// As with getDeviceId, null here means init has not created the core yet.
		return null;
	}
	
	public static void setSendDataInterval(int sendDataInterval) {		
		if (analyticsCore != null) {
			analyticsCore.setSendDataInterval(sendDataInterval);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "setSendDataInterval failed, init function is not called before!!!");
		}
	}
	
	public static void setSendDataOnlyWifi(boolean onlyWifi) {		
		if (analyticsCore != null) {
			analyticsCore.setSendDataOnlyWifi(onlyWifi);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "setSendDataOnlyWifi failed, init function is not called before!!!");
		}
	}
	
	public static void setLogEnabled(boolean logEnabled) {
		if (analyticsCore != null) {
			analyticsCore.setLogEnabled(logEnabled);
			// These debug lines run only once a core exists. They print the stored params string
			// and both configure-server URLs.
			AnalyticsLog.d("JA." + JJAnalyticsSDK.class.getSimpleName(), "params:" + params);
			AnalyticsLog.d("JA." + JJAnalyticsSDK.class.getSimpleName(), "GET_CONFIGURE_SERVER_URL_UNION:" + ServerUrls.GET_CONFIGURE_SERVER_URL_UNION);
			AnalyticsLog.d("JA." + JJAnalyticsSDK.class.getSimpleName(), "GET_CONFIGURE_SERVER_URL_UNION_TEST:" + ServerUrls.GET_CONFIGURE_SERVER_URL_UNION_TEST);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "setLogEnabled failed, init function is not called before!!!");
		}
	}

	public static void setWriteLogCacheToFile(int logSize, int logFileMaxSize) {
		if (analyticsCore != null) {
			analyticsCore.setWriteLogCacheToFile(logSize, logFileMaxSize);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "setWriteLogCacheToFile failed, init function is not called before!!!");
		}
	}
	
	/**
	 * 已废弃，只打印提示
	 */
	public synchronized static void setOverSeasType() {
		AnalyticsLog.w("JA." + JJAnalyticsSDK.class.getSimpleName(), "setOverSeasType is Deprecated");
	}
	
	/**
	 * 调用此方法，确定国内
	 */
	public static void makeSureDomestic() {
		if (analyticsCore != null) {
			analyticsCore.makeSureDomestic();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "judge failed, init function is not called before!!!");
		}
	}
	
	/**
	 * 调用此方法，确定是境外的
	 */
	public static void makeSureOverSeas() {
		if (analyticsCore != null) {
			analyticsCore.makeSureOverSeas();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "judge failed, init function is not called before!!!");
		}
	}

	public static String getParams() {
		return params;
	}

	public static void setParams(String params) {
		// No validation is done here, and the running core is not updated. Only init parses this
		// string, so a change made after init affects only the channel name read by the next init.
		JJAnalyticsSDK.params = params;
	}

	public static void setChannel(String channel) {
		if (analyticsCore != null) {
			analyticsCore.setChannel(channel);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "setChannel failed, init function is not called before!!!");
		}		
	}
	
	public static  synchronized void enableUMeng(Context context, String pushSecret, String messageSecret) {
		// Does not depend on init. Per the comments in onPause and onResume, calling this is what
		// lets those two calls reach UMeng while there is no core.
		UMengWrapper.enableUMeng(context, pushSecret, messageSecret);
	}

	public static void openTestMode() {
		if (analyticsCore != null) {
			analyticsCore.openTestMode();
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "openTestMode failed, init function is not called before!!!");
		}
	}

	/**
	 * 此方法主动设置GSessionID
	 * @param sessionID
	 */
	public static void setGSessionID(String sessionID) {
		// Calls a static AnalyticsCore method, so the session id can be set before init and needs
		// no null check.
		AnalyticsCore.setGSessionID(sessionID);
	}
	
	/**
	 * 传入用户是否同意eu用户协议授权
	 */
	public static void setEUGDPR(boolean userAgree) {
		if (analyticsCore != null) {
			analyticsCore.setEUGDPR(userAgree);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "setEUGDPR failed, init function is not called before!!!");
		}
	}
	
	//手动上报网络时延
	public static void uploadNetLatency(String host, String path, Map<String, String> params) {
		if (analyticsCore != null) {
			analyticsCore.uploadNetLatency(host, path, params);
		} else {
			Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "event failed, init function is not called before!!!");
		}
	}

	/**
	 * The class-level lock makes concurrent init calls run one at a time, so two of them cannot
	 * both see a null core here and each create one.
	 */
	public static synchronized boolean init(Context context, int productID, String cid){

		// A parse failure ends init with false before any field changes; setParams has to be
		// called first.
		if (JJDataUtils.parseParams(params) == null) {
			return false;
		}

		// Overwritten on every init that passes the check. The comparison below is therefore
		// against the channel in the current params, not the channel last given to setChannel.
		channelName = JsonUtils.getStringOrDefault(JJDataUtils.parseParams(params), "channelName", "");

		if (analyticsCore == null) {
			Log.i("JA." + JJAnalyticsSDK.class.getSimpleName(), "init first, sharedInstance channel:" + (cid == null ? " is null" : cid));
			// The cid given to the first successful init is the channel the shared core is created
			// with.
			analyticsCore = AnalyticsCore.sharedInstance(context, productID, cid);
		} else {
			Log.i("JA." + JJAnalyticsSDK.class.getSimpleName(), "init again");
			// Example: params hold channelName "a". A repeat init with cid "b" calls
			// setChannel("b"). With cid "a", "" or null, init takes the error branch and leaves
			// the core's channel as it was.
			if (!TextUtils.isEmpty(cid) && !cid.equals(channelName)){
				Log.i("JA." + JJAnalyticsSDK.class.getSimpleName(), "init again, set channel:" + cid);
				setChannel(cid);
			} else {
				if (cid == null) {
					Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "init again, invalid channel is null");
				} else if (cid.isEmpty()) {
					Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "init again, invalid channel is empty");
				} else {
					Log.e("JA." + JJAnalyticsSDK.class.getSimpleName(), "init again, invalid channel:" + cid);
				}				
			}
		}
		// Also true on repeat calls, including those whose channel was rejected above.
		return true;
	}
}
