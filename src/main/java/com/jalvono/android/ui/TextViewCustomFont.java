/*
 * A TextView that applies a custom font from its layout attributes in both constructors that
 * receive an AttributeSet.
 */
package com.jalvono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvono.common.IMarkerDoNotProguarded;

import app.typeface.FontApplier;

public class TextViewCustomFont extends TextView implements IMarkerDoNotProguarded {
    /**
     * No attributes are given here, so FontApplier is not called and no custom font is applied.
     */
    public TextViewCustomFont(Context context) {
        super(context);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontApplier.applyCustomFont(this, context, attrs);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontApplier.applyCustomFont(this, context, attrs);
    }
}
