/*
 * On creation, looks up a widget SDK class by name through reflection. It gets that class's
 * instance from the static getInstance(Context), passing this activity, and hands the launching
 * Intent to its dealData method. Subclasses get this step by calling super.onCreate.
 */
package cn.jj.channel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

import cn.jj.sdkcomtools.utils.LogUtils;

public class CommonActivity extends Activity {

    public static final String logTag = "TK_CommonActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logI(logTag, "onCreate is call");

        // 通过反射调用TKAppWidgetSDK的dealData方法
        try {
            Class<?> appWidgetSdkClass = Class.forName("cn.jj.tkappwidgetsdk.TKAppWidgetSDK");
            Method getInstanceMethod = appWidgetSdkClass.getMethod("getInstance", Context.class);
            Object appWidgetSdk = getInstanceMethod.invoke(null, this);
            Method dealDataMethod = appWidgetSdkClass.getMethod("dealData", Intent.class);
            dealDataMethod.invoke(appWidgetSdk, getIntent());
            LogUtils.logI(logTag, "TKAppWidgetSDK dealData method is call");
        } catch (Throwable e) {
            LogUtils.logI(logTag, "TKAppWidgetSDK dealData method do not call");
        }
    }
}
