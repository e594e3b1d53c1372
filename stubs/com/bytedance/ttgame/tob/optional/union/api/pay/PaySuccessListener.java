// Stand-in for the game SDK's notice of an earlier order that was paid later.
package com.bytedance.ttgame.tob.optional.union.api.pay;

public interface PaySuccessListener {
    void onPaySuccess(int status, String cpOrderId, String productId);
}
