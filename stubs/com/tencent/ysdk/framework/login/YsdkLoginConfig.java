// Stand-in for the Tencent YSDK login options; the stand-in login reads only the allowed platforms.
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Keeps only the allowed sign-in platforms; every other builder option is dropped in this stub,
 * whereas the YSDK builder keeps them in the config.
 */
public class YsdkLoginConfig {
    public enum YsdkLoginUiOrientation { LANDSCAPE, PORTRAIT }

    ePlatform[] platforms = ePlatform.values();

    public ePlatform[] getLoginPlatforms() {
        return platforms;
    }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String className) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform[] platforms) {
            config.platforms = platforms;
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
