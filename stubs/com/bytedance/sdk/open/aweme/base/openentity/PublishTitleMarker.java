// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.aweme.base.openentity;

/** Something placed in a title, at character position start. */
public class PublishTitleMarker {
    public int start;
}
