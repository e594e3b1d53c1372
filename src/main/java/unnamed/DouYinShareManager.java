/*
 * Shares web pages or images to contacts, and publishes videos, through the Douyin open SDK, via
 * the DouYinResultReporter singleton. init must succeed once before share or publish run;
 * otherwise they return 1. Each entry call validates its input, checks that one of three target
 * packages is installed, and saves the caller's callback. It then builds an SDK request and hands
 * it to the reporter with a listener. The reporter's immediate return becomes 0 or 1 for the
 * caller. The asynchronous result code goes through dealShareResult or dealPublishResult, which
 * translate it and call the saved callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.share.ITKShareCallback;
import cn.jj.share.shareobject.TKShareImageObject;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.shareobject.TKShareVideoObject;
import cn.jj.share.shareobject.TKShareWebpageObject;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

import java.util.ArrayList;
import java.util.List;

public class DouYinShareManager {
    public Context context;
    /**
     * Set only after DouYinResultReporter accepts the appid; share and publish return 1 while it
     * is false.
     */
    public boolean initialized = false;
    /**
     * Only one pending share callback is held; a second share call replaces it, so results from
     * the earlier request reach the newer callback.
     */
    public ITKShareCallback shareCallback = null;
    public ITKShareCallback publishCallback = null;
    public static final String LOG_TAG = "JJShareDouYinManager";
    /**
     * Lazily created on first getInstance; all callers share its callbacks and context.
     */
    public static DouYinShareManager instance;

    public static DouYinShareManager getInstance() {
        if (instance == null) {
            instance = new DouYinShareManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public boolean init(Context context, String appid) {
        // A repeated init returns true without looking at the new context or appid.
        if (initialized) {
            return true;
        }
        //初始化参数检查
        if (context == null || StringUtils.isEmptyString(appid)) {
            return false;
        }
        //初始化结果信息
        if (!DouYinResultReporter.getInstance().init(context, appid)) {
            return false;
        }
        this.context = context;
        initialized = true;
        return true;
    }

    /**
     * 分享（分享到好友）
     */
    public int share(TKShareMessageObject msgObj, ITKShareCallback callback){
        if (!initialized) {
            LogUtils.logE(LOG_TAG, "share --- it is not init!");
            return 1;
        }
        if (msgObj == null || callback == null) {
            LogUtils.logE(LOG_TAG, "share --- msgObject || callback is null!");
            return 5;
        }
        // One installed package out of the three is enough; code 8 is returned only when none is
        // present.
        if (!PackageUtils.isPackageInstalled(context, "com.ss.android.ugc.aweme")
        && !PackageUtils.isPackageInstalled(context, "com.ss.android.ugc.aweme.lite")
        && !PackageUtils.isPackageInstalled(context, "com.ss.android.ugc.live")) {
            LogUtils.logE(LOG_TAG, "share --- douyin and lite is not install!");
            return 8;
        }

        // The callback is saved before the object checks, so it is already replaced even when this
        // call then returns 5.
        shareCallback = callback;//保存回调对象
        LogUtils.logI(LOG_TAG, "share --- msgObject \n" + msgObj.toString());

        //检查分享对象
        if (!checkShareObject(msgObj)) {
            return 5;
        }

        //打包请求
        ShareToContact.Request request = genShareRequest(msgObj);
        if (request == null) {
            LogUtils.logE(LOG_TAG, "share --- msgObject is error!");
            return 5;
        }

        //分享
        int ret = DouYinResultReporter.getInstance().share(request, new DouYinResultListener() {
            //分享结果
            @Override
            public void onResult(int code, String msg) {
                dealShareResult(code, msg);
            }
        });
        LogUtils.logI(LOG_TAG, "share --- shareToDY return ret:" + ret);
        // Only the reporter's immediate return is mapped here: 0 stays 0 and any other value
        // becomes 1. The real outcome arrives later via dealShareResult.
        return ret == 0 ? 0 : 1;
    }

    /**
     * 发布(发布到抖音)
     */
    public int publish(TKShareMessageObject msgObj, ITKShareCallback callback) {
        if (!initialized) {
            LogUtils.logE(LOG_TAG, "publish --- it is not init!");
            return 1;
        }
        if (msgObj == null || callback == null) {
            LogUtils.logE(LOG_TAG, "publish --- msgObject || callback is null!");
            return 5;
        }
        if (!PackageUtils.isPackageInstalled(context, "com.ss.android.ugc.aweme")
        && !PackageUtils.isPackageInstalled(context, "com.ss.android.ugc.aweme.lite")
        && !PackageUtils.isPackageInstalled(context, "com.ss.android.ugc.live")) {
            LogUtils.logE(LOG_TAG, "publish --- DouYin , Lite and HuoShan is not install!");
            return 8;
        }

        // Kept separately from shareCallback, so a pending share and a pending publish each reach
        // their own callback.
        publishCallback = callback;//保存回调对象
        LogUtils.logI(LOG_TAG, "publish --- msgObject \n" + msgObj.toString());

        //检查发布对象
        if (!checkPublishObject(msgObj)) {
            return 5;
        }

        //打包请求
        Share.Request request = genPublishRequest(msgObj);
        if (request == null) {
            LogUtils.logE(LOG_TAG, "publish --- msgObject is error!");
            return 5;
        }

        //发布
        int ret = DouYinResultReporter.getInstance().publish(request, new DouYinResultListener() {
            //发布结果
            @Override
            public void onResult(int code, String msg) {
                dealPublishResult(code, msg);
            }
        });
        LogUtils.logI(LOG_TAG, "publish --- pulishToDY return ret:" + ret);
        // Like share, any nonzero immediate return becomes 1, and the final code comes later
        // through dealPublishResult.
        return ret == 0 ? 0 : 1;
    }

    /**
     * 生成分享请求
     */
    public final ShareToContact.Request genShareRequest(TKShareMessageObject msgObject) {
        if (msgObject == null) {
            LogUtils.logE(LOG_TAG, "genDouYinShareRequest --- msgObj is empty!");
            return null;
        }
        // A web page becomes an HTML contact object built from url, title and description;
        // checkShareObject has already required all three to be non-empty.
        if (msgObject instanceof TKShareWebpageObject) {
            TKShareWebpageObject shareObject = (TKShareWebpageObject) msgObject;
            ContactHtmlObject object = new ContactHtmlObject();
            object.setHtml(shareObject.webpageUrl);
            object.setTitle(shareObject.title);
            object.setDiscription(shareObject.descr);
            Object thumb = shareObject.thumb;
            // Only a non-empty String thumbnail is attached; any other thumbnail is dropped
            // silently here.
            if (thumb instanceof String) {
                String thumbUrl = (String)thumb;
                if (!TextUtils.isEmpty(thumbUrl)) {
                    object.setThumbUrl(thumbUrl);
                }
            }
            ShareToContact.Request request = new ShareToContact.Request();
            request.htmlObject = object;
            return request;
        }
        if(msgObject instanceof TKShareImageObject) {
            TKShareImageObject shareImageObject = (TKShareImageObject) msgObject;
            ArrayList<String> uris = new ArrayList<>();
            // One image path is turned into a share URI, with the target package list passed to
            // ShareMediaUtils.toShareUri, and sent as a one-element list.
            uris.add(ShareMediaUtils.toShareUri(context, shareImageObject.image, getDouYinPackageNames()));
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = uris;
            MediaContent content = new MediaContent();
            content.mMediaObject = imageObject;
            ShareToContact.Request req = new ShareToContact.Request();
            req.mMediaContent = content;
            return req;
        }
        // Only web page and image objects can be shared to contacts; all other types yield null,
        // which share turns into 5.
        LogUtils.logE(LOG_TAG, "genDouYinShareRequest --- msgObj.shareObject is unsupport!");
        return null;
    }

    /**
     * 生成发布请求
     */
    public final Share.Request genPublishRequest(TKShareMessageObject msgObject) {
        if (msgObject == null) {
            LogUtils.logE(LOG_TAG, "genDouYinPublishRequest --- msgObj is empty!");
            return null;
        }
        if(msgObject instanceof TKShareVideoObject) {
            TKShareVideoObject shareVideoObject = (TKShareVideoObject) msgObject;
            //视频路径
            ArrayList<String> shareVideoPaths = new ArrayList<>();
            // The video path is converted to a share URI the same way as images in
            // genShareRequest, giving a one-element list.
            shareVideoPaths.add(ShareMediaUtils.toShareUri(context, shareVideoObject.videoPath, getDouYinPackageNames()));
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = shareVideoPaths;
            MediaContent content = new MediaContent();
            content.mMediaObject = videoObject;
            // The request carries the media, a state of "jj_publish_" plus the current
            // milliseconds (12345 gives "jj_publish_12345"), newShare true and the title
            // parameters.
            Share.Request req = new Share.Request();
            req.mMediaContent = content;
            //发布状态
            req.mState = "jj_publish_" + System.currentTimeMillis();
            //新版本
            req.newShare = true;
            //分享参数
            ShareParam shareParam = new ShareParam();
            //文件描述
            TitleObject titleObject = new TitleObject();
            //title:描述
            if (!StringUtils.isEmptyString(msgObject.descr)) {
                // Empty description or title is skipped, so the TitleObject field keeps its
                // default rather than an empty string.
                titleObject.title = msgObject.descr;
            }
            //shortTitle:标题
            if (!StringUtils.isEmptyString(msgObject.title)) {
                titleObject.shortTitle = msgObject.title;
            }
            //hashTag:话题
            if (!StringUtils.isEmptyString(msgObject.hashTag)) {
                HashtagTitleMarker marker = new HashtagTitleMarker();
                marker.name = msgObject.hashTag;
                marker.start = 0;
                // The hashtag marker is anchored at position 0.
                titleObject.addMarker(marker);
            }
            shareParam.titleObject = titleObject;
            //保存分享参数
            req.shareParam = shareParam;
            return req;
        }
        // Only video objects can be published; all other types return null, which publish turns
        // into 5.
        LogUtils.logE(LOG_TAG, "genDouYinShareRequest --- msgObj.shareObject is unsupport!");
        return null;
    }

    /**
     * 分享对象检查
     */
    public final boolean checkShareObject(TKShareMessageObject msgObject) {
        if (msgObject instanceof TKShareWebpageObject) {
            TKShareWebpageObject pageObject = (TKShareWebpageObject) msgObject;
            // All three text fields are required; any one empty rejects the object.
            if (StringUtils.isEmptyString(pageObject.webpageUrl) || StringUtils.isEmptyString(pageObject.title) || StringUtils.isEmptyString(pageObject.descr)) {
                LogUtils.logE(LOG_TAG, "checkTKShareMessageObject --- TKShareWebpageObject webpageUrl 、 title or descr is empty!");
                return false;
            }
            //缩略图检查
            Object thumbObj = pageObject.thumb;
            // A missing thumbnail is allowed; one that is present must be a String that
            // ShareMediaUtils.isUrl accepts.
            if (thumbObj != null) {
                //不是字符串
                if (!(thumbObj instanceof String)) {
                    LogUtils.logE(LOG_TAG, "checkTKShareMessageObject --- TKShareWebpageObject thumb is not String!");
                    return false;
                }
                //是否url
                if (!ShareMediaUtils.isUrl(thumbObj.toString())) {
                    LogUtils.logE(LOG_TAG, "checkTKShareMessageObject --- TKShareWebpageObject thumb is not url!");
                    return false;
                }
            }
            return true;
        } else if (msgObject instanceof TKShareImageObject) {
            TKShareImageObject imageObject = (TKShareImageObject) msgObject;
            //image
            if (StringUtils.isEmptyString(imageObject.image)) {
                LogUtils.logE(LOG_TAG, "checkTKShareMessageObject --- TKShareImageObject image is empty!");
                return false;
            }
            //是否文件
            if (!ShareMediaUtils.fileExists(context, imageObject.image)) {
                LogUtils.logE(LOG_TAG, "checkTKShareMessageObject --- TKShareImageObject image file is not exist!");
                return false;
            }
            return true;
        }
        // Any type other than web page or image is rejected, including video, which only publish
        // accepts.
        LogUtils.logE(LOG_TAG, "checkTKShareMessageObject --- msgObj is not support!");
        return false;
    }

    /**
     * 发布对象检查
     */
    public final boolean checkPublishObject(TKShareMessageObject msgObject) {
        if (msgObject instanceof TKShareVideoObject) {
            TKShareVideoObject videoObject = (TKShareVideoObject) msgObject;
            //videoPath
            if (StringUtils.isEmptyString(videoObject.videoPath)) {
                LogUtils.logE(LOG_TAG, "checkPublishTKShareMessageObject --- TKShareVideoObject videoPath is empty!");
                return false;
            }
            //是否文件
            if (!ShareMediaUtils.fileExists(context, videoObject.videoPath)) {
                LogUtils.logE(LOG_TAG, "checkPublishTKShareMessageObject --- TKShareVideoObject videoPath file is not exist!");
                return false;
            }
            return true;
        }
        LogUtils.logE(LOG_TAG, "checkPublishTKShareMessageObject --- msgObj is not support!");
        return false;
    }

    public final List<String> getDouYinPackageNames() {
        // A new list is built on each call, in the same order as the installed-package checks in
        // share and publish.
        List<String> packageNames = new ArrayList<>();
        packageNames.add("com.ss.android.ugc.aweme");
        packageNames.add("com.ss.android.ugc.aweme.lite");
        packageNames.add("com.ss.android.ugc.live");
        return packageNames;
    }

    public final void dealPublishResult(int result, String errStr) {
        // With no saved callback the result is only logged and then dropped.
        if (publishCallback == null) {
            LogUtils.logE(LOG_TAG, "dealDYPublishResult --- publishCallback is null!");
            return;
        }
        LogUtils.logI(LOG_TAG, "dealDYPublishResult --- code:" + result + ", result:" + errStr);
        // code starts as the raw result, so values the switch does not list pass through
        // unchanged. Publish maps 0→0, 1→2, 4→6, 5→4 and 7→7; 2, 3 and 6 stay as they are, for
        // example 3 stays 3.
        int code = result;
        // 抖音发布结果码转换为分享结果码
        switch (result) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = 2;
                break;
            }
            case 4: {
                code = 6;
                break;
            }
            case 5: {
                code = 4;
                break;
            }
            case 7: {
                code = 7;
                break;
            }
            default: {
                LogUtils.logE(LOG_TAG, "dealDYPublishResult --- code:" + result + ", errStr:" + errStr);
                break;
            }
        }
        // Any nonzero translated code, including one passed through from the default branch, is
        // logged as a failure.
        if (code != 0) {
            LogUtils.logE(LOG_TAG, "dealDYPublishResult publish failed-- code:" + result + ", errStr:" + (errStr == null ? "" : errStr));
        }
        // The callback is kept after use, so a later result without a new publish still reaches
        // it.
        publishCallback.onShareResult(code);
    }

    public final void dealShareResult(int result, String errStr) {
        if (shareCallback == null) {
            LogUtils.logE(LOG_TAG, "dealDYShareResult --- shareCallback is null!");
            return;
        }
        LogUtils.logI(LOG_TAG, "dealDYShareResult --- code:" + result + ", result:" + errStr);
        // The switch translates every raw value from 0 to 7: 0→0, 1→2, 2→1, 3→5, 4→6, 5→4, 6→3 and
        // 7→7. Others, for example 9, pass through unchanged and are logged twice.
        int code = result;
        // 抖音分享结果码转换为分享结果码
        switch (result) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = 2;
                break;
            }
            case 2: {
                code = 1;
                break;
            }
            case 3: {
                code = 5;
                break;
            }
            case 4: {
                code = 6;
                break;
            }
            case 5: {
                code = 4;
                break;
            }
            case 6: {
                code = 3;
                break;
            }
            case 7: {
                code = 7;
                break;
            }
            default: {
                LogUtils.logE(LOG_TAG, "dealDYShareResult --- code:" + result + ", errStr:" + errStr);
                break;
            }
        }
        if (code != 0) {
            LogUtils.logE(LOG_TAG, "dealDYShareResult share failed-- code:" + result + ", errStr:" + (errStr == null ? "" : errStr));
        }
        // Delivers the translated code to the most recently saved share callback, which stays set
        // after this call.
        shareCallback.onShareResult(code);
    }
}
