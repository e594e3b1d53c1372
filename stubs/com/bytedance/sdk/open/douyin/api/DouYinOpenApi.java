// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;

/** Sends requests to the Douyin app; each returns false when it could not be sent. */
public interface DouYinOpenApi {
    boolean isAppSupportShareToContacts();

    boolean shareToContacts(ShareToContact.Request request);

    boolean authorize(Authorization.Request request);

    boolean share(Share.Request request);

    /** Turns the Douyin app's answer in intent into a call on handler. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
