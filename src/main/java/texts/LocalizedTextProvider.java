/*
 * Resolves the game's texts in the chosen language, reading them from the Android string resources
 * through AndroidTextSource and retrying the default language when a key has no string. The
 * language comes from the shared TextLanguageSource, else from the settings checked against the
 * LocalizedData keys. setLanguage updates the settings first and then pushes the resolved language
 * to the locale and the text cache, so lookups and preloads agree.
 */
package texts;

import app.base.lang.LocalizedData;

import locale.TextProvider;
import locale.Language;
import locale.LanguageSetting;

import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;

import resources.AndroidTextSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The game's texts in the chosen language. A language the game has no data for is replaced by its
 * alias, else by the default for that kind of data; a key with no text gives the missed-text
 * marker.
 */
public class LocalizedTextProvider implements TextProvider {

    private final LocalizedData data;
    private final LanguageSetting settings;
    private final AndroidTextSource source;
    private final TextLanguageSource textLocale;
    private final String missedText;
    private final Language defaultLanguage;
    // The key each label was loaded with, so texts can be applied again in another language.
    private final Map<LabelWidget, String> labelKeys = new WeakHashMap<LabelWidget, String>();

    public LocalizedTextProvider(LocalizedData data, LanguageSetting settings, AndroidTextSource source,
                                 TextLanguageSource textLocale, String missedText, Language defaultLanguage) {
        this.data = data;
        this.settings = settings;
        this.source = source;
        this.textLocale = textLocale;
        this.missedText = missedText;
        this.defaultLanguage = defaultLanguage;
    }

    /**
     * Uses the locale's language, or the resolved TEXT language when the locale has none; a miss
     * is retried once in the default language, and a miss in both gives null.
     */
    private String lookup(String key) {
        Language language = textLocale.getLanguage();
        if (language == null) {
            language = getLanguage(LanguageSetting.Scope.TEXT);
        }
        String text = source.getText(key, language);
        if (text == null && language != defaultLanguage) {
            text = source.getText(key, defaultLanguage);
        }
        return text;
    }

    @Override
    public String format(String key) {
        String text = lookup(key);
        return text != null ? text : missedText;
    }

    @Override
    public String formatArgs(String key, Object... args) {
        // A missing key formats the missed-text marker itself with the arguments.
        return String.format(format(key), args);
    }

    @Override
    public String localize(Map<String, String> texts) {
        String text = texts.get(getLanguage(LanguageSetting.Scope.TEXT).code());
        // Falls back to the default language's entry, which may also be null.
        return text != null ? text : texts.get(defaultLanguage.code());
    }

    @Override
    public void applyTexts(GroupWidget root) {
        if (root == null) {
            return;
        }
        for (SceneWidget child : root.getChildren()) {
            if (child instanceof LabelWidget) {
                LabelWidget label = (LabelWidget) child;
                String key = labelKeys.get(label);
                // The first pass stores the label's current text as its key; later passes must
                // reuse it, since the text shown has by then been replaced by a translation.
                if (key == null) {
                    key = label.getText();
                    labelKeys.put(label, key);
                }
                String text = key == null ? null : lookup(key);
                // A key with no text in either language leaves the label as it is, without the
                // missed-text marker.
                if (text != null) {
                    label.setText(text);
                }
            } else if (child instanceof GroupWidget) {
                applyTexts((GroupWidget) child);
            }
        }
    }

    @Override
    public List<String> getKeys(LanguageSetting.Scope kind) {
        return new ArrayList<String>();
    }

    @Override
    public TextCache getCache() {
        return source;
    }

    @Override
    public TextLocale getTextLocale() {
        return textLocale;
    }

    @Override
    public Language getLanguage(LanguageSetting.Scope kind) {
        Language language = settings.getLanguage();
        if (language == null) {
            language = getDefaultLanguage();
        }
        // If the language has no data in this scope, an alias with data replaces it; with no alias
        // map, no alias, or an alias lacking data too, the settings' default for the scope is
        // taken unchecked.
        if (!data.hasKey(kind, language)) {
            Language alias = data.getKeyAliases() != null ? data.getKeyAliases().get(language) : null;
            language = alias != null && data.hasKey(kind, alias) ? alias : settings.getDefaultLanguage(kind);
        }
        return language;
    }

    @Override
    public boolean setLanguage(Language language) {
        boolean saved = settings.setLanguage(language);
        // Runs after the settings change so getLanguage resolves the new choice; the cache then
        // takes its language back from the locale.
        textLocale.setLanguage(getLanguage(LanguageSetting.Scope.TEXT));
        source.setLanguage(textLocale.getLanguage());
        return saved;
    }

    @Override
    public Language getChosenLanguage() {
        return settings.getLanguage();
    }

    @Override
    public Language getDefaultLanguage() {
        Language language = Language.fromCode(Locale.getDefault().getLanguage(), defaultLanguage);
        // The device language, or defaultLanguage when Language does not know its code, is kept
        // only if the data has COMMON keys for it.
        return data.hasKey(LanguageSetting.Scope.COMMON, language) ? language : defaultLanguage;
    }
}
