package core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings.ScreenResolution;

/**
 * The fonts by name, each with its colour and the offsets that labels add to their position; an
 * entry can name a variant per resolution, and find hands out the one of the registry's
 * resolution.
 */
public class FontRegistry {

    public static class FontEntry {
        public BitmapFont font;
        public Color color;
        public int offsetX, offsetY;
        /**
         * Keyed by resolution. find reads only the top entry's variants, never a variant's own.
         */
        Map<ScreenResolution, FontEntry> variants = new HashMap<>();

        public void addVariant(ScreenResolution resolution, FontEntry variant) {
            variants.put(resolution, variant);
        }
    }

    ScreenResolution resolution;
    Map<String, FontEntry> entries = new HashMap<>();

    public FontRegistry(ScreenResolution resolution) {
        this.resolution = resolution;
    }

    public FontEntry register(String name, BitmapFont font, int offsetX, int offsetY) {
        // An untinted font: its colour stays null.
        return registerTinted(name, null, font, offsetX, offsetY);
    }

    public FontEntry registerTinted(String name, Color color, BitmapFont font, int offsetX, int offsetY) {
        FontEntry entry = new FontEntry();
        entry.font = font;
        entry.color = color;
        entry.offsetX = offsetX;
        entry.offsetY = offsetY;
        // A name registered again replaces the earlier entry.
        entries.put(name, entry);
        return entry;
    }

    public FontEntry find(String name) {
        FontEntry entry = entries.get(name);
        // An entry with a variant for this registry's resolution yields that variant instead of
        // itself. An unknown name yields null.
        if (entry != null && entry.variants.containsKey(resolution)) {
            return entry.variants.get(resolution);
        }
        return entry;
    }

    public void disposeAll() {
        for (FontEntry entry : entries.values()) {
            entry.font.dispose();
        }
        // After this, every find returns null until fonts are registered again.
        entries.clear();
    }
}
