/*
 * Compares the platform PathInterpolator built by InterpolatorFactory with the sampled version
 * from PathInterpolatorFallbacks for a cubic curve, a quadratic curve and a two-segment polyline.
 * Values must agree within 0.01 at x = 0.05, 0.15 … 0.95. The fallbacks must also clamp input
 * outside 0..1 to 0 and 1.
 */
package com.veltevio.mess.interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the legacy PathMeasure of the host places points on the chord, not the curve. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterpolatorTest {

    @Test
    public void platformAndSampledInterpolatorsFollowTheSameCurves() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0.5f, 0.8f);
        path.lineTo(1, 1);
        Interpolator[][] pairs = {
                {InterpolatorFactory.createCubicInterpolator(0.4f, 0f, 0.2f, 1f),
                        PathInterpolatorFallbacks.createCubicInterpolator(0.4f, 0f, 0.2f, 1f)},
                {InterpolatorFactory.createQuadraticInterpolator(0.2f, 0.8f),
                        PathInterpolatorFallbacks.createQuadraticInterpolator(0.2f, 0.8f)},
                {InterpolatorFactory.createPathInterpolator(path), PathInterpolatorFallbacks.createPathInterpolator(path)}};
        for (Interpolator[] pair : pairs) {
            assertTrue(pair[0] instanceof PathInterpolator);
            assertEquals(0f, pair[1].getInterpolation(-0.5f), 0f);
            assertEquals(1f, pair[1].getInterpolation(1.5f), 0f);
            // Ten samples, each between the ends, so the clamping checks above cover the range
            // outside 0..1.
            for (float x = 0.05f; x < 1f; x += 0.1f) {
                assertEquals(pair[0].getInterpolation(x), pair[1].getInterpolation(x), 0.01f);
            }
        }
        // Checks the fallback alone against exact numbers: x = 0.25 lies halfway along the segment
        // from (0,0) to (0.5,0.8), giving 0.4; x = 0.75 lies halfway from (0.5,0.8) to (1,1),
        // giving 0.9.
        assertEquals(0.4f, pairs[2][1].getInterpolation(0.25f), 0.005f);
        assertEquals(0.9f, pairs[2][1].getInterpolation(0.75f), 0.005f);
    }
}
