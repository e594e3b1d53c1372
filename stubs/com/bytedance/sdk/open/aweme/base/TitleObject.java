// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.aweme.base;

import com.bytedance.sdk.open.aweme.base.openentity.PublishTitleMarker;

import java.util.ArrayList;
import java.util.List;

/** The text of a published video: title (description), shortTitle and the markers placed in it. */
public class TitleObject {
    public String title;
    public String shortTitle;
    private final List<PublishTitleMarker> markers = new ArrayList<>();

    public void addMarker(PublishTitleMarker marker) {
        if (marker != null) {
            markers.add(marker);
        }
    }
}
