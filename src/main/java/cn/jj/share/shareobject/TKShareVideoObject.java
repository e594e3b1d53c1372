package cn.jj.share.shareobject;

/**
 * One video, given as a local file path.
 */
public class TKShareVideoObject extends TKShareMessageObject {
    public String videoPath;

    @Override
    public String toString() {
        return super.toString() + " videoPath=" + videoPath;
    }
}
