package locale;

/**
 * The chosen language, and the language to fall back on for each kind of localized data.
 */
public interface LanguageSetting {

    enum Scope {
        COMMON, MOVIE, PROMO, TEXT, RESOURCE
    }

    Language getLanguage();

    /**
     * Each scope may fall back to a different language.
     */
    Language getDefaultLanguage(Scope forData);

    boolean setLanguage(Language language);
}
