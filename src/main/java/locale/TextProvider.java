package locale;

import movie.stage.GroupWidget;

import java.util.List;
import java.util.Map;

/**
 * The game's texts: looks keys up in the current language and puts the texts into layouts.
 */
public interface TextProvider {

    String format(String key);

    String formatArgs(String key, Object... args);

    /** The text of a server message given as a map from language code to text. */
    String localize(Map<String, String> texts);

    /** Replaces the text keys of the labels under root with their texts. */
    void applyTexts(GroupWidget root);

    List<String> getKeys(LanguageSetting.Scope kind);

    /**
     * TextCache.load takes a list of keys, such as one that getKeys returns.
     */
    TextCache getCache();

    TextLocale getTextLocale();

    /**
     * The language of one kind of data, which may be that kind's fallback rather than the chosen
     * language.
     */
    Language getLanguage(LanguageSetting.Scope kind);

    boolean setLanguage(Language language);

    /** The language the player chose, or null when none was chosen. */
    Language getChosenLanguage();

    /** The device's language if the game has it, else the game's default. */
    Language getDefaultLanguage();

    interface TextCache {
        void load(List<String> keys);
    }

    interface TextLocale {
        Language getLanguage();

        void setLanguage(Language language);
    }
}
