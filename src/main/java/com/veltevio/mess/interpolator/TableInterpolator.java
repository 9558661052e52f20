/*
 * Abstract base that turns a table of outputs, taken as evenly spaced over inputs 0..1, into an
 * interpolator using linear interpolation. The caller's array is kept as is, not copied, and
 * inputs at or past either end return exactly 0 or 1.
 */
package com.veltevio.mess.interpolator;

import android.view.animation.Interpolator;

abstract class TableInterpolator implements Interpolator {

    private final float[] values;
    private final float step;

    public TableInterpolator(float[] table) {
        this.values = table;
        this.step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        if (input >= 1f) {
            result = 1f;
        } else if (input <= 0f) {
            result = 0f;
        } else {
            // Five values give a step of 0.25. Input 0.6 gives index 2 and indexInput 0.4, and the
            // min keeps index+1 inside the table.
            int index = Math.min((int) (input * (values.length - 1)), values.length - 2);
            float indexInput = (input - index * step) / step;
            result = values[index] + ((values[index + 1] - values[index]) * indexInput);
        }
        return result;
    }
}
