package app.base.lang;

import locale.Language;
import locale.LanguageSetting;

import java.util.Map;

/**
 * Which languages the game ships data for, and which language stands in for a missing one.
 */
public interface LocalizedData {

    /**
     * kind picks which scope of data is checked for the language.
     */
    boolean hasKey(LanguageSetting.Scope kind, Language language);

    Map<Language, Integer> getMovieCounts();

    Map<Language, Language> getKeyAliases();

    Map<Language, Language> getKeyOverrides();
}
