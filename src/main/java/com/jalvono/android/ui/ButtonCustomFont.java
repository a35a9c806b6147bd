/*
 * A Button that applies a custom font from its layout attributes in both constructors that receive
 * an AttributeSet.
 */
package com.jalvono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalvono.common.IMarkerDoNotProguarded;

import app.typeface.FontApplier;

public class ButtonCustomFont extends Button implements IMarkerDoNotProguarded {
    /**
     * No attributes are given here, so FontApplier is not called and no custom font is applied.
     */
    public ButtonCustomFont(Context context) {
        super(context);
    }

    public ButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontApplier.applyCustomFont(this, context, attrs);
    }

    public ButtonCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontApplier.applyCustomFont(this, context, attrs);
    }
}
