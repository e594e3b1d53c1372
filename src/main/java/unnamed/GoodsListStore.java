package unnamed;

import android.content.Context;

import cn.jj.sdkcomtools.utils.SharedPrefUtils;

/**
 * Keeps the last goods list (a JSON array text) in the channel preferences.
 */
public class GoodsListStore {
    private static final String PREF_NAME = "cn.jj.channel.sp";
    private static final String KEY = "sp_goods_list";

    public static void saveGoodsList(Context context, String goodsList) {
        SharedPrefUtils.setStringData(context, PREF_NAME, KEY, goodsList);
    }

    public static String loadGoodsList(Context context) {
        return SharedPrefUtils.getStringData(context, PREF_NAME, KEY, "");
    }
}
