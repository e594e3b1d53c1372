package cn.jj.share.shareobject;

/**
 * One image, given as a local file path.
 */
public class TKShareImageObject extends TKShareMessageObject {
    public String image;

    @Override
    public String toString() {
        return super.toString() + " image=" + image;
    }
}
