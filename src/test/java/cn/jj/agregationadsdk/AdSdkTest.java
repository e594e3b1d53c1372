/*
 * Drives TKAggregationAdSDK end to end under Robolectric, with the ad config served as an asset.
 * It covers init with and without saved consent or a known channel, and the channel info. It also
 * covers rewarded-video load, check and play, including the 103 refusal while a video plays,
 * unsupported interstitials and OAID, and the platform proxy for each listed channel. Recorder
 * captures each callback as a "method args" string, and awaits them because platform work answers
 * from other threads and the main looper. config() resets Sdk before swapping the asset, so sdk()
 * then builds a singleton that reads the new channel.
 */
package cn.jj.agregationadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ad.channel.manager.AdUnionManager;
import ad.union.proxy.ProxyHandler;
import cn.jj.channel.ad.callback.ITKAdCallback;
import cn.jj.channel.ad.callback.ITKInterstitialAdCallback;
import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.channel.ad.def.TKChannelTypeEnum;
import cn.jj.channel.ad.impl.TKAdAbstract;
import testsupport.HostApp;
import testsupport.HostConfig;
import testsupport.Recorder;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AdSdkTest {
    /**
     * Channel 102 is vivo; the mediaId and adExtraData values here are asserted in
     * channelInfoVersionExtraDataAndUserId.
     */
    static final String CONFIG = "initparam_channel=102&initparam_mediaId=m1&initparam_adExtraData=extra1";

    Application app;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config(CONFIG);
    }

    void config(String plain) throws Exception {
        Sdk.reset();
        // null leaves no asset file at all, which initInApplication answers with 1.
        HostApp.assets = plain == null ? null : HostConfig.assets("init-ad.properties", plain);
    }

    TKAggregationAdSDK sdk() {
        return TKAggregationAdSDK.getInstance(app);
    }

    @Test
    public void initInApplicationInitsVivoOnceConsentIsSaved() throws Exception {
        // With consent saved before initInApplication, the application init starts the vivo
        // platform and answers 0.
        TKConfig.getInstance().savePrivacyAgree(app);
        Recorder<ITKAdCallback> cb = Recorder.of(ITKAdCallback.class);
        sdk().initInApplication(app, cb.callback);
        cb.await("onMsgResp 0 init success");
        assertTrue(TKConfig.getInstance().getInitFlag());
    }

    @Test
    public void initInApplicationWithoutConfigOrWithUnknownChannelAnswersOneAtOnce() throws Exception {
        for (String plain : new String[]{null, "initparam_channel=999"}) {
            config(plain);
            Recorder<ITKAdCallback> cb = Recorder.of(ITKAdCallback.class);
            sdk().initInApplication(app, cb.callback);
            // Both a missing config and channel 999 are answered at once with code 1 and an empty
            // message, so no await is needed.
            assertEquals(List.of("onMsgResp 1 "), cb.snapshot());
        }
    }

    @Test
    public void initInActivityAnswersTheInitResultAndSavesConsent() {
        sdk().initInApplication(app, (code, msg) -> { });
        Recorder<ITKAdCallback> cb = Recorder.of(ITKAdCallback.class);
        sdk().initInActivity(activity, cb.callback);
        // initInActivity saves consent itself, and then its callback gets the init success.
        assertTrue(TKConfig.getInstance().getPrivacyAgree(app));
        cb.await("onMsgResp 0 init success");
    }

    @Test
    public void channelInfoVersionExtraDataAndUserId() throws Exception {
        HashMap<String, Object> type = sdk().getChannelType();
        assertEquals("vivo", type.get("channelName"));
        assertSame(TKChannelTypeEnum.CHANNEL_VIVO, type.get("channelId"));
        assertEquals("vivo", sdk().getChannelName());
        assertEquals("V1_5_2", sdk().version());
        assertEquals("extra1", sdk().getAdExtraData());
        sdk().setUserId("u-7");
        // setUserId reaches the platform object behind the proxy; the proxy's handler target holds
        // it as uid.
        ProxyHandler handler = (ProxyHandler) Proxy.getInvocationHandler(AdUnionManager.instance.adManagerImpl.adProxy);
        assertEquals("u-7", ((TKAdAbstract) handler.target).uid);

        // The key ad_extra_data is read as well when adExtraData is absent.
        config("initparam_channel=102&initparam_ad_extra_data=extra2");
        assertEquals("extra2", sdk().getAdExtraData());
    }

    @Test
    public void rewardedVideoLoadsChecksAndPlays() {
        Recorder<ITKRewardVideoAdCallback> rv = Recorder.of(ITKRewardVideoAdCallback.class);
        // before init (no consent yet): 52, and the platform inits itself for the next load
        sdk().initInApplication(app, (code, msg) -> { });
        sdk().loadRewardVideoAd(activity, "[\"u1\"]", "", rv.callback);
        rv.await("onAdFailed u1 52 渠道广告SDK unInit");
        // The next load must wait until the platform's own init has set the init flag.
        Sdk.waitFor(() -> TKConfig.getInstance().getInitFlag(), () -> "vivo init");

        sdk().loadRewardVideoAd(activity, "[\"u1\",\"u2\"]", "", rv.callback);
        rv.await("onAdSuccess u1 0", "onAdSuccess u2 0");
        sdk().checkLoadedRewardVideoAds(activity);
        // The check answers asynchronously, with one readyRewardVideoAds event listing both upIds.
        Sdk.waitFor(() -> rv.snapshot().stream().anyMatch(e -> e.startsWith("readyRewardVideoAds")
                && e.contains("\"upId\":\"u1\"") && e.contains("\"upId\":\"u2\"")), () -> "both listed");

        // lifecycle calls leave the loaded ads in place
        sdk().onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        sdk().onDestroy(activity);
        sdk().exit(activity);

        // u1 survived the lifecycle calls above and plays fully: start, reward, then close with 0.
        sdk().playRewardVideoAd(activity, "u1", "");
        rv.await("onVideoPlayStart u1", "onReward u1", "onVideoPlayClose u1 0");
        sdk().playRewardVideoAd(activity, "u9", "");
        // An upId that was never loaded is refused with 101; an empty upId list is refused with 5
        // and an empty upId.
        rv.await("onVideoPlayError u9 101 upId is not ready:u9");
        sdk().loadRewardVideoAd(activity, "[]", "", rv.callback);
        rv.await("onAdFailed  5 upIds param is empty");
    }

    @Test
    public void secondPlayWhileOneIsPlayingIsRefusedWith103() throws Exception {
        sdk().initInApplication(app, (code, msg) -> { });
        sdk().initInActivity(activity, (code, msg) -> { });
        Recorder<ITKRewardVideoAdCallback> rv = Recorder.of(ITKRewardVideoAdCallback.class);
        Sdk.waitFor(() -> TKConfig.getInstance().getInitFlag(), () -> "vivo init");
        sdk().loadRewardVideoAd(activity, "[\"u1\",\"u2\"]", "", rv.callback);
        rv.await("onAdSuccess u1 0", "onAdSuccess u2 0");
        sdk().playRewardVideoAd(activity, "u1", "");
        sdk().playRewardVideoAd(activity, "u2", "");
        sdk().playRewardVideoAd(activity, "u2", "");
        // the first play's events wait on the main looper, so the worker sees the others while it plays
        String busy = "onVideoPlayError u2 103 up id is playing now";
        // Polls for up to five seconds until both 103 refusals are recorded, then checks the full
        // order, with the close of u1 last.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && rv.snapshot().stream().filter(busy::equals).count() < 2; ) {
            Thread.sleep(10);
        }
        rv.await(busy, busy, "onVideoPlayClose u1 0");
        // u2 never started: both requests for it were refused while u1 played.
        assertFalse(rv.snapshot().contains("onVideoPlayStart u2"));
    }

    @Test
    public void channel201RefusesAPlayAskedForDuringPlayback() throws Exception {
        // Channel 201 runs through another platform than vivo; consent is saved so its init starts
        // from initInApplication.
        config("initparam_channel=201");
        TKConfig.getInstance().savePrivacyAgree(app);
        sdk().initInApplication(app, (code, msg) -> { });
        Recorder<ITKRewardVideoAdCallback> rv = Recorder.of(ITKRewardVideoAdCallback.class);
        // the game asks again from its start callback, while the video plays
        ITKRewardVideoAdCallback game = (ITKRewardVideoAdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ITKRewardVideoAdCallback.class}, (proxy, method, args) -> {
                    // Records the event first, so onVideoPlayStart is listed before the two
                    // refusals its extra plays cause.
                    Object result = method.invoke(rv.callback, args);
                    if (method.getName().equals("onVideoPlayStart")) {
                        sdk().playRewardVideoAd(activity, "p1", "");
                        sdk().playRewardVideoAd(activity, "p1", "");
                    }
                    return result;
                });
        sdk().loadRewardVideoAd(activity, "[\"p1\"]", "", game);
        rv.await("onAdSuccess p1 0");
        sdk().playRewardVideoAd(activity, "p1", "");
        String busy = "onVideoPlayError p1 103 up id is playing now";
        // Both plays asked for inside onVideoPlayStart are refused with 103 before the reward and
        // the close.
        rv.await("onVideoPlayStart p1", busy, busy, "onReward p1", "onVideoPlayClose p1 0");
    }

    @Test
    public void interstitialIsNotSupportedAndOaidAnswersOnTheMainThread() {
        TKConfig.getInstance().savePrivacyAgree(app);
        sdk().initInApplication(app, (code, msg) -> { });
        Recorder<ITKInterstitialAdCallback> ic = Recorder.of(ITKInterstitialAdCallback.class);
        sdk().loadInterstitialAd(activity, "i1", "", ic.callback);
        sdk().playInterstitialAd(activity, "i1", "");
        sdk().checkLoadedInterstitialAds(activity);
        // Load and play each answer -1 with the same message, and the check lists no ready
        // interstitial ads.
        assertEquals(List.of("onInterstitialAdLoadError i1 -1 current channel do not support InterstitialAd ",
                "onInterstitialAdPlayError i1 -1 current channel do not support InterstitialAd ",
                "readyInterstitialAds []"), ic.snapshot());

        List<String> oaid = new CopyOnWriteArrayList<>();
        // Each answer also records whether it ran on the main looper, which the assertion expects
        // to be true.
        sdk().getOAID(app, (code, msg) -> oaid.add(code + " " + msg + " " + (Looper.myLooper() == Looper.getMainLooper())));
        Sdk.waitFor(() -> !oaid.isEmpty(), () -> "oaid answer");
        assertEquals("-1 current channel not support get oaid true", oaid.get(0));
    }

    @Test
    public void otherChannelsLoadAndPlayThroughTheirPlatform() throws Exception {
        // Channels 3 and 201 go through the same init, load and play flow, with the same events as
        // vivo.
        for (String channel : new String[]{"3", "201"}) {
            config("initparam_channel=" + channel);
            TKConfig.getInstance().savePrivacyAgree(app);
            Recorder<ITKAdCallback> init = Recorder.of(ITKAdCallback.class);
            sdk().initInApplication(app, init.callback);
            init.await("onMsgResp 0 init success");
            Recorder<ITKRewardVideoAdCallback> rv = Recorder.of(ITKRewardVideoAdCallback.class);
            sdk().loadRewardVideoAd(activity, "[\"p1\"]", "", rv.callback);
            rv.await("onAdSuccess p1 0");
            sdk().playRewardVideoAd(activity, "p1", "");
            rv.await("onVideoPlayStart p1", "onReward p1", "onVideoPlayClose p1 0");
        }
    }

    @Test
    public void everyPlatformChannelGetsAProxy() throws Exception {
        for (int channel : new int[]{3, 4, 131, 108, 109, 201, 135, 142, 153, 157, 101, 102, 106}) {
            config("initparam_channel=" + channel);
            sdk();
            // sdk() alone builds the union manager's proxy; each of these channels must end up
            // with one.
            assertNotNull("channel " + channel, AdUnionManager.instance.adManagerImpl.adProxy);
        }
    }
}
