// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final int nativeExpressWidth;

    private AdParams(Builder b) {
        nativeExpressWidth = b.nativeExpressWidth;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    // Only the express width is kept; the other values are accepted and dropped.
    public static class Builder {
        private int nativeExpressWidth;

        public Builder(String posId) {
        }

        public Builder setWxAppid(String v) {
            return this;
        }

        public Builder setRefreshIntervalSeconds(int v) {
            return this;
        }

        public Builder setNativeExpressWidth(int v) {
            nativeExpressWidth = v;
            return this;
        }

        public Builder setVideoPolicy(int v) {
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
