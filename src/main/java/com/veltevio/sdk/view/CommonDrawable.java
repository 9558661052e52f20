/*
 * Wraps a GradientDrawable and exposes its corner radius, fill colour and stroke through setters
 * that return this, so calls can be chained.
 */
package com.veltevio.sdk.view;

import android.content.Context;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;

/**
 * A plain rounded rectangle whose setters chain, for views built in code.
 */
public class CommonDrawable extends DrawableWrapper {

    private final GradientDrawable mShape;
    private int mStrokeColor;
    private int mStrokeWidth;

    public CommonDrawable(Context context) {
        super(new GradientDrawable());
        mShape = (GradientDrawable) getDrawable();
    }

    public CommonDrawable setRadius(float radius) {
        mShape.setCornerRadius(radius);
        return this;
    }

    public CommonDrawable setColor(int color) {
        mShape.setColor(color);
        return this;
    }

    public CommonDrawable setStrokeColor(int color) {
        mStrokeColor = color;
        // setStroke needs width and colour together, so each setter keeps its half in a field and
        // reapplies both; a colour set before any width draws a 0-width stroke until
        // setStrokeWidth runs.
        mShape.setStroke(mStrokeWidth, mStrokeColor);
        return this;
    }

    public CommonDrawable setStrokeWidth(int width) {
        mStrokeWidth = width;
        mShape.setStroke(mStrokeWidth, mStrokeColor);
        return this;
    }
}
