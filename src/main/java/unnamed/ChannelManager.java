/*
 * Builds the channel once, on the first getInstance call. It loads the init params, reads the
 * numeric "channel" key (-1 when absent) and maps that number to a channel class through
 * createChannel. The lifecycle and result callbacks forwarded here are passed to that channel and
 * do nothing when no class matched, so callers need not check for null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import ad.union.util.ConfigUtils;
import cn.jj.channel.separate.merged.TKMergedChannelYYB;
import cn.jj.channel.separate.online.TKOnlineChannelDouyinZB;
import cn.jj.channel.separate.online.TKOnlineChannelToutiao;
import cn.jj.channel.separate.online.TKOnlineChannelVivo;
import cn.jj.channel.separate.online.TKOnlineChannelVivoAD;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;

/**
 * Holds the one channel of this process, picked by "channel" in the init params (saved params,
 * else assets/init.properties), so TKAggregationSDK and the welcome screen reach the same object.
 */
public class ChannelManager {
    private static final String TAG = "TK_ChannelManager";
    private static ChannelManager instance;

    private final String params;
    private final int channelType;
    private final IChannelApi channel;

    private ChannelManager(Context context) {
        // The raw params are kept as well, since getParams hands the same text to the channel's
        // initInApplication.
        params = ConfigUtils.loadInitParams(context);
        // A missing or unreadable key gives -1, which createChannel maps to null.
        channelType = JSONUtils.getInt(params, "channel", -1);
        channel = createChannel(channelType);
        LogUtils.logI(TAG, "channel:" + channelType + " impl:" + (channel == null ? "none" : channel.getClass().getSimpleName()));
    }

    public static synchronized ChannelManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold on to the Activity
            // that happened to call first; if it is null, the given context is used instead.
            Context app = context.getApplicationContext();
            instance = new ChannelManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * The channel class for a config number; null when none serves it.
     */
    static IChannelApi createChannel(int channelType) {
        // Two config numbers, 7 and 151, share one class; every number not listed, including the
        // -1 default, leaves the manager with no channel.
        switch (channelType) {
            case 102:
                return new TKOnlineChannelVivo();
            case 130:
                return new TKOnlineChannelVivoAD();
            case 7:
            case 151:
                return new TKMergedChannelYYB();
            case 142:
                return new TKOnlineChannelDouyinZB();
            case 138:
                return new TKOnlineChannelToutiao();
            default:
                return null;
        }
    }

    public IChannelApi getChannel() {
        return channel;
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * The init params as JSON text, handed to the channel's initInApplication.
     */
    public String getParams() {
        return params;
    }

    /**
     * Each forwarder guards against the null channel that unknown config numbers produce.
     */
    public void onNewIntent(Intent intent) {
        if (channel != null) {
            channel.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channel != null) {
            channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (channel != null) {
            channel.onConfigurationChanged(activity, newConfig);
        }
    }
}
