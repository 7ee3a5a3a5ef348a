// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String posId;
    private final int nativeExpressWidth;

    private AdParams(Builder b) {
        posId = b.posId;
        nativeExpressWidth = b.nativeExpressWidth;
    }

    public String getPosId() {
        return posId;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    // Only posId and the express width are kept; the other values are accepted and dropped.
    public static class Builder {
        private final String posId;
        private int nativeExpressWidth;

        public Builder(String posId) {
            this.posId = posId;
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
