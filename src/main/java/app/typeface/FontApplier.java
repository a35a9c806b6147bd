/*
 * Applies a font named in a view's XML attributes: applyCustomFont reads the CustomFontView
 * fontName attribute, and setFont loads it through TypefaceCache.
 */
package app.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvilor.matchthecolor.R;

public class FontApplier {
    
    public static void applyCustomFont(TextView view, Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        String fontName = ta.getString(R.styleable.CustomFontView_fontName);
        setFont(view, fontName, context);
        // Recycled only after the string is read; the TypedArray must not be used past this point.
        ta.recycle();
    }

    public static void setFont(TextView view, String fontName, Context context) {
        if (fontName == null)
            return;
        
        Typeface typeface = TypefaceCache.loadTypeface(fontName, context);
        // A font that fails to load leaves the view's current typeface in place.
        if (typeface != null)
            view.setTypeface(typeface);
    }
}
