/*
 * Checks that text views and buttons load the font whose asset path is given in their fontName
 * attribute, and that they share the instance held by the typeface cache.
 */
package com.jalvono.android.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.obvilor.matchthecolor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.typeface.TypefaceCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomFontTest {
    private static final String FONT = "fonts/NotoSansLydian-Regular.ttf";

    @Test
    public void viewsTakeTheFontNamedInTheirAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, FONT).build();
        Typeface font = TypefaceCache.loadTypeface(FONT, context);
        assertNotNull(font);
        // Not the default typeface, so the font file was really found and loaded.
        assertNotEquals(Typeface.DEFAULT, font);
        // assertSame: both views must get the cached object, not a second load of the same file.
        assertSame(font, new TextViewCustomFont(context, attrs).getTypeface());
        assertSame(font, new ButtonCustomFont(context, attrs).getTypeface());
    }
}
