package texts;

import locale.TextProvider;
import locale.Language;
import locale.LanguageSetting;

/**
 * The language the texts are shown in: the player's choice until another is set.
 */
public class TextLanguageSource implements TextProvider.TextLocale {

    private final LanguageSetting settings;
    private Language language;

    public TextLanguageSource(LanguageSetting settings) {
        this.settings = settings;
    }

    @Override
    public Language getLanguage() {
        // Follows the player's choice while no language is set; setLanguage(null) returns to
        // following it.
        return language != null ? language : settings.getLanguage();
    }

    @Override
    public void setLanguage(Language language) {
        this.language = language;
    }
}
