package cn.jj.share.shareobject;

/**
 * A webpage card: its url, and an optional thumbnail given as an http(s) URL String.
 */
public class TKShareWebpageObject extends TKShareMessageObject {
    public String webpageUrl;
    public Object thumb;

    @Override
    public String toString() {
        return super.toString() + " webpageUrl=" + webpageUrl + ", thumb=" + thumb;
    }
}
