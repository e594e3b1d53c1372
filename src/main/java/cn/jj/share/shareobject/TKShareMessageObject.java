package cn.jj.share.shareobject;

/**
 * What a game hands in to share or publish. The subclass decides the kind.
 */
public class TKShareMessageObject {
    public String title;
    public String descr;
    public String hashTag;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", descr=" + descr + ", hashTag=" + hashTag + "}";
    }
}
