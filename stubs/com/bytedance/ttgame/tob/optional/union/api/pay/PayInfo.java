// Stand-in for the game SDK's order description handed to pay.
package com.bytedance.ttgame.tob.optional.union.api.pay;

public class PayInfo {
    private String cpOrderId;
    private int amountInCent;
    private String productId;
    private String productName;
    private String productDesc;
    private String sdkParam;
    private String callbackUrl;
    private String extraInfo;
    private String sdkOpenId;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setAmountInCent(int amountInCent) {
        this.amountInCent = amountInCent;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setSdkParam(String sdkParam) {
        this.sdkParam = sdkParam;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public int getAmountInCent() {
        return amountInCent;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "PayInfo{cpOrderId=" + cpOrderId + ", amountInCent=" + amountInCent + ", productId=" + productId
                + ", productName=" + productName + ", productDesc=" + productDesc + ", sdkParam=" + sdkParam
                + ", callbackUrl=" + callbackUrl + ", extraInfo=" + extraInfo + ", sdkOpenId=" + sdkOpenId + "}";
    }
}
