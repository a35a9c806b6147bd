/*
 * Caches typefaces loaded from app assets by file name, so each font file that loads is read from
 * assets once.
 */
package app.typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    /**
     * Hashtable rejects null keys, so a null fontName throws from get; setFont screens null out
     * first.
     */
    private static Hashtable<String, Typeface> cache = new Hashtable<>();
    
    public static Typeface loadTypeface(String fontName, Context context) {
        Typeface typeface = cache.get(fontName);
        if (typeface == null) {
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), fontName);
                cache.put(fontName, tf);
                typeface = tf;
            } catch (Exception e) {
                // Failures aren't cached, so a missing asset is tried again on each call.
                return null;
            }
        }
        return typeface;
    }
}
