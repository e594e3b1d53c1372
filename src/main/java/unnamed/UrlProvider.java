package unnamed;

import android.content.Context;

import ad.union.util.ConfigUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

/**
 * The server addresses the channel side calls, read from the init params ("requestTokenUrl").
 */
public class UrlProvider {
    private static UrlProvider instance;
    private final Context context;

    private UrlProvider(Context context) {
        this.context = context;
    }

    public static synchronized UrlProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UrlProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The SSO request-token address; "" when the params name none.
     */
    public String getRequestTokenUrl() {
        String params = ConfigUtils.cachedParams;
        if (StringUtils.isEmptyString(params)) {
            params = ConfigUtils.loadInitParams(context);
        }
        return JSONUtils.getString(params, "requestTokenUrl", "");
    }
}
