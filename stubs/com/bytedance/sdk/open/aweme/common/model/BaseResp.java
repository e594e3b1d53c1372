// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.aweme.common.model;

/** The Douyin app's answer to a request; getType() tells the kind (2 auth, 4 share, 6 share to contact). */
public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
