// Stand-in for vivo's union SDK (sign-in, billing): no network, answers on the main looper.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    public enum OrderStatus { PAID, UNPAID, CANCELLED, UNKNOWN }

    private final String cpOrderNumber;
    private final String transNo;
    private final OrderStatus status;

    public OrderResultInfo(String cpOrderNumber, String transNo, OrderStatus status) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.status = status;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public OrderStatus getOrderStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNumber='" + cpOrderNumber + "', transNo='" + transNo
                + "', orderStatus=" + status + "}";
    }
}
