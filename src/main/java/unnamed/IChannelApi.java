/*
 * A channel interface covering the Application and Activity lifecycle, login, logout and exit,
 * payment, goods and order queries, user and game data uploads, real-name and play-time checks,
 * OAID, shortcuts and generic invocation. Nearly every method returns nothing and takes only
 * strings or ids. Only getOAIDAsync and setDynamicShortcuts take a direct ITKChannelCallback, the
 * two commonInvokeSync overloads return a value, and isSupport returns a flag. ChannelManager
 * forwards only onNewIntent, onActivityResult, onRequestPermissionsResult and
 * onConfigurationChanged itself, and only when a channel was created for the configured number.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import cn.jj.channel.callback.ITKChannelCallback;
import cn.jj.channel.def.TKChannelSupportTypeEnum;

import java.util.List;

/**
 * What ChannelManager calls on a channel; ChannelAbstract holds the shared behaviour. Results go
 * out through JJRouterManager on the message types noted in ChannelAbstract.
 */
public interface IChannelApi {
    void attachBaseContext(Application app);

    void initInApplication(Application app, String params);

    void initInSplashActivity(Activity activity);

    void onTerminate();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void dispatchTouchEvent(MotionEvent ev);

    void channelLogin(Activity activity, int loginType);

    void logout(Activity activity);

    void exit(Activity activity);

    void doPay(Activity activity, String payParams, int payType);

    void uploadUserInfo(String params);

    void uploadGameData(String params);

    void commonMiscWork(String params);

    void queryOrderStatus(String payOrderId, String openId, int platform);

    /**
     * One of four goods list requests. They differ only by name and argument, a market id for
     * three of them and a params string for getGoodsListV2.
     */
    void getGoodsList(int marketId);

    void getGoodsListForSave(int marketId);

    void getGoodsListJson(int marketId);

    void getGoodsListV2(String params);

    void getProductDetails(String goodsId);

    void statAppAccountInfo(String params);

    void queryHISIndex(String params);

    void queryEvtInfoByTag(String params);

    void modifyEvtInfoByTag(String params);

    void getOIDRequestToken();

    /**
     * One of the two methods that take a callback directly, so its result does not come back
     * through the router.
     */
    void getOAIDAsync(Context context, ITKChannelCallback callback);

    void disableOAID();

    void collectInfoFromApp(String params);

    void sendSourceData(String params);

    void authRealName(Activity activity);

    void getRealNameInfo(Activity activity);

    void getGameOnlineTime(Activity activity);

    void gamePause(Activity activity);

    void closeAccount(Activity activity, String params);

    /**
     * The asynchronous generic call; it takes an extra object list and an int beside the params
     * string.
     */
    void commonInvoke(Activity activity, String params, List<Object> objects, int intobj);

    /**
     * Two synchronous overloads, one taking an object list and one an int with the params; both
     * return an untyped Object that the caller must cast.
     */
    Object commonInvokeSync(Activity activity, String params, List<Object> objects);

    Object commonInvokeSync(Activity activity, int paramInt1, String params);

    void setDynamicShortcuts(Activity activity, boolean enable, ITKChannelCallback callback);

    /**
     * Returns whether the channel handles a feature named by the enum.
     */
    boolean isSupport(TKChannelSupportTypeEnum type);
}
