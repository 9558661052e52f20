/*
 * Provides the pre-API-21 branch for InterpolatorFactory. It has the same three signatures as the
 * native builders, and each returns a PathSampledInterpolator that approximates the same curve
 * from sampled points.
 */
package com.veltevio.mess.interpolator;

import android.graphics.Path;
import android.view.animation.Interpolator;

class PathInterpolatorFallbacks {

    private PathInterpolatorFallbacks() {
    }

    public static Interpolator createQuadraticInterpolator(float control1x, float control1y) {
        return new PathSampledInterpolator(control1x, control1y);
    }

    public static Interpolator createCubicInterpolator(float control1x, float control1y, float control2x, float control2y) {
        return new PathSampledInterpolator(control1x, control1y, control2x, control2y);
    }

    public static Interpolator createPathInterpolator(Path path) {
        return new PathSampledInterpolator(path);
    }
}
