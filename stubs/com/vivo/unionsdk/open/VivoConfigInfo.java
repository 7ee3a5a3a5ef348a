// Stand-in for vivo's union SDK (sign-in, billing): no network, answers on the main looper.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    public void setPassPrivacy(boolean passPrivacy) {
    }
}
