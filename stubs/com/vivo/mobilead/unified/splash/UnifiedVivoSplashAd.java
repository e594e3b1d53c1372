// Stand-in for the vivo ad SDK (not served by any registry here): a splash ad. After a successful init
// with a position id it hands over a placeholder ad view (a solid panel with a "Skip" button), reports it
// shown, and times over after DISPLAY_MS unless skipped.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    public static final long DISPLAY_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            listener.onAdTimeOver();
        }
    };

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        handler.post(() -> {
            VivoAdError error = VivoAdManager.getInstance().checkLoad(params);
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdReady(createAdView());
                listener.onAdShow();
                handler.postDelayed(timeOver, DISPLAY_MS);
            }
        });
    }

    private FrameLayout createAdView() {
        FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A));
        adView.setOnClickListener(v -> listener.onAdClick());
        TextView skip = new TextView(activity);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.rgb(0x37, 0x41, 0x51));
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
        adView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return adView;
    }
}
