/*
 * Loads the SDK's initialization parameters and starts activities in the host app's own package.
 * loadInitParams prefers the string saved under sp_config_params and otherwise builds one from the
 * init.properties asset: readStream reads it as UTF-8, the AesDecryptor output is split into
 * key=value pairs joined by &, and readAssetParams writes the keys carrying a prefix into a JSON
 * object. The result is kept in cachedParams and handed to TKConfig. launchActivity and
 * launchLauncher both start a named class with SINGLE_TOP and NEW_TASK, plus CLEAR_TOP when asked.
 */
package ad.union.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.jj.channel.ad.config.TKConfig;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {

    /**
     * Holds the last result of loadInitParams; it is replaced on each call and is empty until the
     * first.
     */
    public static String cachedParams = "";

    /**
     * @param className 跳转类名
     * @param clearTop  是否附加 FLAG_ACTIVITY_CLEAR_TOP
     */
    public static void launchActivity(Context ctx, String className, boolean clearTop) {
        String pkgName = ctx.getPackageName();

        LogUtils.logI("TK_ConfigUtils","pkgName:"+pkgName);
        if (!StringUtils.isEmptyString(className)) {
            // NEW_TASK lets the start succeed when ctx is not an Activity, such as an Application
            // context.
            int intentFlag = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
            if (clearTop) {
                intentFlag |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
            }

            if (!TextUtils.isEmpty(pkgName)) {
                try {
                    Intent intent = new Intent();
                    intent.addFlags(intentFlag);
                    intent.setComponent(new ComponentName(pkgName, className));
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logI("TK_ConfigUtils","e:"+e.getMessage());
                }
            } else {
                LogUtils.logE("TK_ConfigUtils","pkgName is empty");
            }
        } else {
            LogUtils.logE("TK_ConfigUtils","init params error,app does not config launcher activity");
        }
    }

    public static String loadInitParams(Context ctx) {
        cachedParams = SharedPrefUtils.getStringData(ctx, "cn.jj.channel.sp", "sp_config_params", "");
        if (StringUtils.isEmptyString(cachedParams)) {
            // The asset result is not saved back to preferences here, so each call with nothing
            // saved reads and decrypts the asset again.
            cachedParams = readAssetParams(ctx, "init.properties", "initparam_");
        }
        TKConfig.getInstance().setMisJsonConfigs(cachedParams);
        return cachedParams;
    }



    public static String readAssetParams(Context ctx, String fileName, String prefixStr) {
        JSONObject jsonConfigs = null;
        AssetManager assets = null;
        InputStream input = null;
        String fileString = "";
        String rst = "";

        try {
            assets = ctx.getAssets();
            input = assets.open(fileName);
            jsonConfigs = new JSONObject();

            fileString = readStream(input);
            String src = AesDecryptor.decrypt(fileString);

            Map<String, String> params = SimpleCmdUtils.parseParams(src, "&", "=");
            if (params != null && !params.isEmpty()) {
                try {
                    for (String key : params.keySet()) {
                        // Matching uses contains, not a prefix test, and replace removes every
                        // occurrence: with prefix initparam_, initparam_appId becomes appId and
                        // a_initparam_b becomes a_b.
                        if (key.contains(prefixStr)) {
                            String tmp = key.replace(prefixStr, "");
                            String val = params.get(key);
                            // If a matching key has a null value, trim throws a
                            // NullPointerException that reaches the outer catch, so the whole
                            // result becomes empty.
                            jsonConfigs.put(tmp, val.trim());
                        }
                    }

                } catch (JSONException e) {
                    if (JSONUtils.isPrintException) {
                        e.printStackTrace();
                    }
                }
            }
            // With no matching keys this is "{}", unlike the empty string returned after an
            // exception.
            rst = jsonConfigs.toString();
            input.close();

        } catch (Exception e) {
            LogUtils.logI("TK_ConfigUtils","getValueFromFile exp:" + e.getMessage());
        }

        return rst;
    }

    private static String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int i;
            while ((i = is.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
            // Bytes are gathered in 1024-byte chunks and decoded once, so a multi-byte UTF-8
            // character split across chunks still decodes correctly.
            return bo.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // 其他错误（如内存不足）直接丢弃此次的配置
        }
        return "";
    }


    /**
     * @param className 跳转类名
     * @param clearTop  是否附加 FLAG_ACTIVITY_CLEAR_TOP
     */
    public static void launchLauncher(Context ctx, String className, boolean clearTop) {
        String pkgName = ctx.getPackageName();
        if (!StringUtils.isEmptyString(className)) {
            PackageUtils.launchPackage(ctx, pkgName, className, "",
                    "", clearTop ? (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP) :
                    (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // The tag here comes from LogUtils.autoTag on the package name, unlike the fixed tag
            // in launchActivity.
            LogUtils.logE(LogUtils.autoTag(pkgName), "init params error,app does not config launcher activity");
        }
    }


}
