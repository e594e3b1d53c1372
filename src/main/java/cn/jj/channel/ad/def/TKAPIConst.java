/*
 * Holds the shared integer result codes for ad calls, the JSON key names for codeId and bizId, and
 * an ad fetch timeout.
 */
package cn.jj.channel.ad.def;

/**
 * 返回code
 */
public class TKAPIConst {

    /**
     * 0 means success. The channel failure code is the only negative code here.
     */
    public static final int TK_RESULT_SUCCESS = 0;

    public static final int TK_RESULT_CHANNEL_FAILED = -1;

    public static final int TK_RESULT_FAILED = 1;

    public static final int TK_RESULT_SDKUNINIT = 2;

    public static final int TK_RESULT_NETWORKUNAVAILABLE = 3;

    public static final int TK_RESULT_NOCONNECTSERVER = 4;

    public static final int TK_RESULT_PARAM_ERROR = 5;

    public static final int TK_RESULT_PROCESSING = 6;


    /**
     * Codes 51 and 52 cover invalid load parameters and an uninitialised channel. Codes 101 to 104
     * cover the UP_ID load and play state and invalid play parameters.
     */
    public static final int TK_RESULT_SDK_LOAD_PARAM_IN_VALID = 51;

    public static final int TK_RESULT_SDK_CHANNEL_UN_INIT = 52;

    public static final int TK_RESULT_SDK_UP_ID_LOAD_UNFINISHED = 101;

    public static final int TK_RESULT_SDK_UP_ID_NEED_LOAD = 102;

    public static final int TK_RESULT_SDK_UP_ID_IS_PLAYING = 103;

    public static final int TK_RESULT_SDK_PLAY_PARAM_IN_VALID = 104;


    /**
     * These match the codeId and bizId parameter names of ITKAdUnion's reward video methods.
     */
    public static final String DOUYINZB_CODEID_KEY = "codeId";

    public static final String DOUYINZB_BIZID_KEY = "bizId";

    /**
     * ADN获取ad广告超时时间
     */
    public static final int AD_FETCH_TIME_OUT = 3000;
}
