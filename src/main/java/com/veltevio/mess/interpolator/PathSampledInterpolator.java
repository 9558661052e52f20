/*
 * Approximates a path as an easing curve. The constructor samples points along it at even
 * arc-length steps and stores their x and y coordinates. getInterpolation then treats x as the
 * input and y as the output: it binary-searches the stored x values and interpolates linearly
 * between the two neighbouring samples. The one- and two-control-point constructors first build a
 * curve from (0,0) to (1,1).
 */
package com.veltevio.mess.interpolator;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathSampledInterpolator implements Interpolator {

    /**
     * Target arc-length spacing between samples. A straight diagonal from (0,0) to (1,1) has a
     * length of about 1.4142, which gives (int)(707.1)+1 = 708 samples.
     */
    private static final float SAMPLE_STEP = 0.002f;

    private final float[] xPositions;
    private final float[] yValues;

    public PathSampledInterpolator(float control1x, float control1y) {
        this(buildQuadraticPath(control1x, control1y));
    }

    public PathSampledInterpolator(float control1x, float control1y, float control2x, float control2y) {
        this(buildCubicPath(control1x, control1y, control2x, control2y));
    }

    public PathSampledInterpolator(Path path) {
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        final float pathLength = pathMeasure.getLength();
        final int numPoints = (int) (pathLength / SAMPLE_STEP) + 1;
        xPositions = new float[numPoints];
        yValues = new float[numPoints];

        float[] position = new float[2];
        for (int i = 0; i < numPoints; i++) {
            // The spacing is length/(numPoints-1), so the first sample sits at distance 0 and the
            // last exactly at the path end. For the diagonal the spacing is 1.4142/707 ≈
            // 0.0020003.
            final float distance = i * pathLength / (numPoints - 1);
            pathMeasure.getPosTan(distance, position, null);
            xPositions[i] = position[0];
            yValues[i] = position[1];
        }
    }

    private static Path buildQuadraticPath(float control1x, float control1y) {
        final Path path = new Path();
        path.moveTo(0, 0);
        path.quadTo(control1x, control1y, 1f, 1f);
        return path;
    }

    private static Path buildCubicPath(float control1x, float control1y, float control2x, float control2y) {
        final Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(control1x, control1y, control2x, control2y, 1f, 1f);
        return path;
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        if (input <= 0) {
            result = 0;
        } else if (input >= 1) {
            result = 1;
        } else {
            // Binary search for the sampled segment that contains the input
            int startIndex = 0;
            int endIndex = xPositions.length - 1;
            while (endIndex - startIndex > 1) {
                int midIndex = (startIndex + endIndex) / 2;
                // Relies on x never decreasing along the path, and narrows the range until
                // startIndex and endIndex are neighbouring samples.
                if (input < xPositions[midIndex]) {
                    endIndex = midIndex;
                } else {
                    startIndex = midIndex;
                }
            }
            float xRange = xPositions[endIndex] - xPositions[startIndex];
            // Two samples with equal x would cause a division by zero, so the start sample's y is
            // used instead.
            if (xRange == 0) {
                result = yValues[startIndex];
            } else {
                float tInRange = input - xPositions[startIndex];
                float fraction = tInRange / xRange;
                float startY = yValues[startIndex];
                float endY = yValues[endIndex];
                // Example: samples (0.4,0.2) and (0.5,0.6) with input 0.45 give a fraction of 0.5
                // and a result of 0.2+0.5*0.4 = 0.4.
                result = startY + (fraction * (endY - startY));
            }
        }
        return result;
    }
}
