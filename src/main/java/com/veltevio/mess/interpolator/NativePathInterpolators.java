/*
 * Builds the platform PathInterpolator from one control point, two control points or a Path.
 * InterpolatorFactory calls these only after it confirms the device runs API 21 or later, where
 * that class exists.
 */
package com.veltevio.mess.interpolator;

import android.graphics.Path;
import android.view.animation.Interpolator;

class NativePathInterpolators {

    private NativePathInterpolators() {
    }

    public static Interpolator createQuadraticInterpolator(float control1x, float control1y) {
        return new android.view.animation.PathInterpolator(control1x, control1y);
    }

    public static Interpolator createCubicInterpolator(float control1x, float control1y, float control2x, float control2y) {
        return new android.view.animation.PathInterpolator(control1x, control1y, control2x, control2y);
    }

    public static Interpolator createPathInterpolator(Path path) {
        return new android.view.animation.PathInterpolator(path);
    }
}
