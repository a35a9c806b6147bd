package resources;

import android.content.Context;
import android.content.res.Configuration;

import locale.TextProvider;
import locale.Language;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the game's texts from the app's string resources, the key being the resource name; each
 * language's resources are looked up once and the texts are kept.
 */
public class AndroidTextSource implements TextProvider.TextCache {

    private final Context context;
    private final Map<Language, Context> contexts = new HashMap<Language, Context>();
    private final Map<String, String> texts = new HashMap<String, String>();
    private Language language = Language.EN;

    public AndroidTextSource(Context context) {
        this.context = context;
    }

    /** The text of key in language, or null when the app has no such string. */
    public synchronized String getText(String key, Language language) {
        // The language code is part of the cache key, so one key cached in two languages keeps
        // both texts.
        String cacheKey = language.code() + ":" + key;
        // This checks containsKey rather than null, so a missing string is cached as null and not
        // looked up again.
        if (texts.containsKey(cacheKey)) {
            return texts.get(cacheKey);
        }
        Context localized = contexts.get(language);
        if (localized == null) {
            // Works on a copy so the app's own configuration keeps its locale.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(language.code()));
            localized = context.createConfigurationContext(configuration);
            contexts.put(language, localized);
        }
        // A key that is null, empty, or does not start with a letter is treated as missing without
        // asking the resources.
        int id = key == null || key.isEmpty() || !Character.isLetter(key.charAt(0)) ? 0 : localized.getResources().getIdentifier(key, "string", context.getPackageName());
        String text = id == 0 ? null : localized.getString(id);
        texts.put(cacheKey, text);
        return text;
    }

    /**
     * Only load reads this language; getText takes its language on each call.
     */
    public void setLanguage(Language language) {
        this.language = language;
    }

    @Override
    public void load(List<String> keys) {
        // A null list loads nothing. Each key goes through getText, so later lookups come from the
        // cache.
        if (keys != null) {
            for (String key : keys) {
                getText(key, language);
            }
        }
    }
}
