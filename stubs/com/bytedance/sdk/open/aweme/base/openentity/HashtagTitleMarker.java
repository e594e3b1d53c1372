// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.aweme.base.openentity;

public class HashtagTitleMarker extends PublishTitleMarker {
    public String name;
}
