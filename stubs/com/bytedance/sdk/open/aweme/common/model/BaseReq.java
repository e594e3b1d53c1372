// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.aweme.common.model;

/** A request the host sends to the Douyin app. */
public abstract class BaseReq {
}
