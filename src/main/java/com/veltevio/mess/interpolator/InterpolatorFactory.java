/*
 * Creates animation interpolators that follow a curve from (0,0) to (1,1) or an arbitrary Path,
 * and chooses at run time between the platform PathInterpolator on API 21 and above and a sampled
 * replacement below that. Each public method makes the same version check and passes its arguments
 * unchanged to one of two package-private builders. Callers therefore get an Interpolator on every
 * device.
 */
package com.veltevio.mess.interpolator;

import android.graphics.Path;
import android.view.animation.Interpolator;

public class InterpolatorFactory {

    /**
     * Private constructor, because the class holds only static methods.
     */
    private InterpolatorFactory() {
    }

    public static Interpolator createQuadraticInterpolator(float control1x, float control1y) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return NativePathInterpolators.createQuadraticInterpolator(control1x, control1y);
        } else {
            return PathInterpolatorFallbacks.createQuadraticInterpolator(control1x, control1y);
        }
    }

    public static Interpolator createCubicInterpolator(float control1x, float control1y, float control2x, float control2y) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return NativePathInterpolators.createCubicInterpolator(control1x, control1y, control2x, control2y);
        } else {
            return PathInterpolatorFallbacks.createCubicInterpolator(control1x, control1y, control2x, control2y);
        }
    }

    public static Interpolator createPathInterpolator(Path path) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return NativePathInterpolators.createPathInterpolator(path);
        } else {
            return PathInterpolatorFallbacks.createPathInterpolator(path);
        }
    }
}
