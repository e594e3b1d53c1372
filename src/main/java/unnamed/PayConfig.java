/*
 * Parses the core's pay config into objects that keep what they read. A PayItem reads its method
 * id and wraps its Product, when there is one, in a PayProduct. The PayProduct wraps each element
 * of its Goods array in a GoodsEntry that holds the raw JSON. All parsing happens in the
 * constructors. A missing PayMethodID or a non-object goods element throws JSONException and
 * rejects the whole item.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay config the core answers with ("PayConf"): a JSON array of pay items, for example
 * [{"PayMethodID":"1002","Product":{"QuotationType":"1","Goods":[{"GoodsID":"1001",...}]}}].
 */
public class PayConfig {

    public static class PayItem {
        private final String payMethodId;
        private final PayProduct product;

        /**
         * Throws when PayMethodID is missing; an item without a Product has none.
         */
        public PayItem(JSONObject json) throws JSONException {
            // getString throws JSONException when the key is absent, so an item without
            // PayMethodID is rejected here instead of getting a null id.
            payMethodId = json.getString("PayMethodID");
            JSONObject productJson = json.optJSONObject("Product");
            product = productJson == null ? null : new PayProduct(productJson);
        }

        public String getPayMethodId() {
            return payMethodId;
        }

        public PayProduct getProduct() {
            return product;
        }
    }

    public static class PayProduct {
        private final String quotationType;
        private final List<GoodsEntry> goodsEntries = new ArrayList<>();

        public PayProduct(JSONObject json) throws JSONException {
            // A product without QuotationType reads as "0".
            quotationType = json.optString("QuotationType", "0");
            JSONArray goods = json.optJSONArray("Goods");
            // A missing Goods array leaves the list empty. getJSONObject throws on an element that
            // is not an object, which aborts the whole product.
            for (int i = 0; goods != null && i < goods.length(); i++) {
                goodsEntries.add(new GoodsEntry(goods.getJSONObject(i)));
            }
        }

        public String getQuotationType() {
            return quotationType;
        }

        public List<GoodsEntry> getGoodsEntries() {
            return goodsEntries;
        }
    }

    public static class GoodsEntry {
        /**
         * Keeps the whole goods object unparsed, so its fields are read from it later.
         */
        public final JSONObject goodsJson;

        public GoodsEntry(JSONObject goodsJson) {
            this.goodsJson = goodsJson;
        }
    }
}
