package cn.jj.common.utils;

public class DensityUtil {
    /**
     * dp to px on the screen of the game's context.
     */
    public static int getDimens(int dp) {
        float density = CommonUtil.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
