// Stand-in for the vivo ad SDK (not served by any registry here): init checks the media id and
// answers on the main thread; ads load only after a successful init.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private volatile boolean initialized;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Why an ad with these params can't load now (not initialised, no position id); null when it can.
     */
    public VivoAdError checkLoad(AdParams params) {
        if (!initialized) {
            return new VivoAdError(402112, "sdk not init");
        }
        if (TextUtils.isEmpty(params.getPositionId())) {
            return new VivoAdError(402113, "position id is empty");
        }
        return null;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (application == null || TextUtils.isEmpty(config.getMediaId())) {
                callback.failed(new VivoAdError(402111, "media id is empty"));
            } else {
                initialized = true;
                callback.suceess();
            }
        });
    }
}
