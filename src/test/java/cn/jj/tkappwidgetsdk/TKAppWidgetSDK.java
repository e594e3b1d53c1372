package cn.jj.tkappwidgetsdk;

import android.content.Context;
import android.content.Intent;

/**
 * Test double of the optional widget SDK that CommonActivity looks up by name.
 */
public class TKAppWidgetSDK {
    public static Intent lastIntent;

    public static TKAppWidgetSDK getInstance(Context context) {
        return new TKAppWidgetSDK();
    }

    public void dealData(Intent intent) {
        lastIntent = intent;
    }
}
