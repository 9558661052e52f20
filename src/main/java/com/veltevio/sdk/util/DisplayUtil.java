package com.veltevio.sdk.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sizes are given in points of a design drawn at twice the size of the sp scale.
     */
    public static float pt2sp(float pt) {
        return pt / 2f;
    }
}
