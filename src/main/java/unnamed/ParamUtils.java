package unnamed;

import cn.jj.sdkcomtools.utils.Container.Ref;

import org.json.JSONObject;

/**
 * Checks the pay params the game hands to doPay: a JSON object naming the goods (GoodsID) and
 * its price (MoneyAmount), both positive numbers as in the goods list.
 */
public class ParamUtils {
    public static boolean isValidParam(String payParams, Ref<String> outFailReason) {
        String reason = null;
        try {
            JSONObject json = new JSONObject(payParams);
            if (json.optInt("GoodsID", 0) <= 0) {
                reason = "GoodsID missing";
            } else if (json.optInt("MoneyAmount", 0) <= 0) {
                reason = "MoneyAmount missing";
            }
        } catch (Exception e) {
            reason = "pay params are not a JSON object";
        }
        if (reason != null && outFailReason != null) {
            outFailReason.set(reason);
        }
        return reason == null;
    }
}
