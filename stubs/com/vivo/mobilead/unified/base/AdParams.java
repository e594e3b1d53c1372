// Stand-in for the vivo ad SDK (not served by any registry here): ad request params.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String posId;
    private final int splashOrientation;

    private AdParams(Builder builder) {
        posId = builder.posId;
        splashOrientation = builder.splashOrientation;
    }

    public String getPositionId() {
        return posId;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    public static class Builder {
        private final String posId;
        private int splashOrientation = 1;

        public Builder(String posId) {
            this.posId = posId;
        }

        /**
         * setWxAppid and setFetchTimeout ignore their values in this stub, whereas the vivo SDK
         * builder carries them into the ad request.
         */
        public Builder setWxAppid(String wxAppid) {
            return this;
        }

        public Builder setFetchTimeout(int timeout) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            this.splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
