/*
 * Supplies the app's assets from one config file read from disk. On start it records privacy
 * consent, initializes the ad SDK for the application and requests a splash ad whose callback
 * events are printed. getAssets builds the asset manager on its first call and returns the same
 * one afterwards, so every read sees the same packed file.
 */
package example;

import android.app.Application;
import android.content.res.AssetManager;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import cn.jj.agregationadsdk.TKAggregationAdSDK;
import cn.jj.channel.ad.callback.ITKSplashAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import testsupport.HostConfig;

/** The game app's Application: it ships example/assets/init-ad.properties and starts the ad SDK. */
public class ExampleApp extends Application {
    private AssetManager assets;

    @Override
    public AssetManager getAssets() {
        // Built only once; any read failure becomes an IllegalStateException, so a missing file
        // stops start-up instead of handing out null assets.
        if (assets == null) {
            try {
                assets = HostConfig.packed("init-ad.properties", Files.readString(Paths.get("example/assets/init-ad.properties")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return assets;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player agreed to the privacy policy on an earlier start (initInActivity saved it).
        TKConfig.getInstance().savePrivacyAgree(this);
        TKAggregationAdSDK sdk = TKAggregationAdSDK.getInstance(this);
        sdk.initInApplication(this, (code, msg) -> System.out.println("initInApplication -> " + code + " " + msg));
        sdk.loadSplashAd(this, "{\"upId\":\"splash-1\",\"splashSloganName\":\"slogan\"}", printing(ITKSplashAdCallback.class));
    }

    /** A callback that prints each answer. */
    static <T> T printing(Class<T> type) {
        // The proxy answers every interface method by printing its name and arguments (no-argument
        // calls print "null") and returning null, so it only suits interfaces whose methods return
        // void or an object; a primitive return type would throw.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("  " + type.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
            return null;
        }));
    }
}
