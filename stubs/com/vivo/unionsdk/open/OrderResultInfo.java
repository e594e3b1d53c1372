// Stand-in for the vivo union SDK (a paid order).
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String transNo;
    private final String cpOrderNo;

    public OrderResultInfo(String transNo, String cpOrderNo) {
        this.transNo = transNo;
        this.cpOrderNo = cpOrderNo;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }
}
