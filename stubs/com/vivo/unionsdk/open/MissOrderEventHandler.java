// Stand-in for vivo's union SDK (sign-in, billing): no network, answers on the main looper.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
