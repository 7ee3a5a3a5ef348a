// Stand-in for vivo's union SDK (sign-in, billing): no network, answers on the main looper.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private final String cpOrderNo;

    private VivoPayInfo(Builder b) {
        cpOrderNo = b.cpOrderNo;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    // Only the order number is kept; the other values are accepted and dropped.
    public static class Builder {
        private String cpOrderNo;

        public Builder setAppId(String v) {
            return this;
        }

        public Builder setCpOrderNo(String v) {
            cpOrderNo = v;
            return this;
        }

        public Builder setOrderAmount(String v) {
            return this;
        }

        public Builder setProductDesc(String v) {
            return this;
        }

        public Builder setProductName(String v) {
            return this;
        }

        public Builder setVivoSignature(String v) {
            return this;
        }

        public Builder setExtUid(String v) {
            return this;
        }

        public Builder setExtInfo(String v) {
            return this;
        }

        public Builder setNotifyUrl(String v) {
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
