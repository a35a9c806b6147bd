package locale;

/**
 * The languages the game knows, each with its two-letter code.
 */
public enum Language {
    /**
     * Codes are lowercase, but fromCode ignores case, so "EN" also finds EN.
     */
    EN("en"), RU("ru"), IT("it"), DE("de"), FR("fr"), ES("es");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    public String getName() {
        // The constant's name, such as "EN", not its code.
        return name();
    }

    /**
     * The language with this code (case ignored), or defValue when the code is null or unknown.
     */
    public static Language fromCode(String code, Language defValue) {
        if (code != null) {
            for (Language language : values()) {
                if (language.code.equalsIgnoreCase(code)) {
                    return language;
                }
            }
        }
        return defValue;
    }
}
