/*
 * Holds shared constant tables for the ad system: feature flags, promo and ad placements, show and
 * cache policies, engine and split modes, creative and ad types, ad networks and offer types.
 * Several enums carry a string value and offer a lookup that scans values() in declaration order.
 * Lookups compare differently: ShowPolicy ignores case and falls back to a given default. The
 * other lookups need an exact match and return null when nothing matches.
 */
package app.ads.api;

public interface Constants {

    /**
     * Interface fields are implicitly static and final, so this is a constant null.
     */
    String DEFAULT_VALUE = null;

    enum Feature{

        USE_EXTERNAL_STORAGE ("use_external_storage"),
        POST_NOTIFICATIONS ("post_notification");

        /**
         * Package-private and not final, so code in this package can reassign it on the shared
         * enum constant.
         */
        String value;

        Feature(String value) {
            this.value = value;
        }

        public String getValue(){
            return value;
        }

    }

    enum PromoPlacement {

        EXIT_GAME_PROMO_DIALOG,
        MAIN_MENU_PROMO_MESSAGE,
        MAIN_MENU_UPDATE_NOTICE,
        HOME_SCREEN_REVIEW,
        HOME_SCREEN_TELL,
        PREDOWNLOAD_LEVELS,
        HOME_SCREEN_INTERNET_INDICATOR,
        COMMERCIAL_BREAK_SCREEN_ON_NON_LAST_LEVEL,
        COMMERCIAL_BREAK_SCREEN_ON_LAST_LEVEL
    }

    enum ShowPolicy {

        BY_CUSTOM_LOGIC("byCustomLogic"),
        BY_TIME("byTime"),
        BY_END_LEVEL("byEndLevel"),
        BY_TIME_AND_END_LEVEL("byTimeAndEndLevel");

        String value;

        ShowPolicy(String value) {
            this.value = value;
        }

        /**
         * The match ignores case, so "BYTIME" finds BY_TIME. A null or unknown value matches
         * nothing and returns the given fallback, which may itself be null.
         */
        public static ShowPolicy fromValueOrDefault(String value, ShowPolicy show){
            for (ShowPolicy sp : values()){
                if (sp.getValue().equalsIgnoreCase(value)) return sp;
            }
            return show;
        }

        public String getValue(){
            return value;
        }
    }

    enum CacheMode {
        WITH_PRELOAD("withPreload"),
        AUTO_CACHE("autoCache");

        String value;

        CacheMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    enum EngineType{

        NATIVE,
        GDX,
        GDX_IOS

    }

    enum SplitMode{

        SKIP,
        DEVIDE,
        USE_AS_IS

    }

    enum CreativeType{

        INTERSTITIAL("interstitial"),
        DIALOG("dialog"),
        IMAGE("image"),
        VIDEO("video"),
        ANY("ANY"),
        /**
         * ANY and NULL_OR_EMPTY are plain markers. fromValue("") does not return NULL_OR_EMPTY,
         * because no constant has an empty value.
         */
        NULL_OR_EMPTY ("NULL_OR_EMPTY");

        String value;

        CreativeType(String value) {
            this.value = value;
        }

        /**
         * Case-sensitive match: "Video" returns null, while "video" returns VIDEO.
         */
        public static CreativeType fromValue(String value){
            for (CreativeType t : values()){
                if (t.getValue().equals(value)) return t;
            }
            return null;
        }

        public String getValue(){
            return value;
        }
    }

    enum AdType{

        INTERSTITIAL("interstitial"),
        REWARDED_VIDEO("rewarded_video"),
        BANNER("banner"),
        DIALOG("dialog"),
        LIST("list");

        String value;

        AdType(String value) {
            this.value = value;
        }

        /**
         * Unknown or differently cased strings return null, so callers must handle a missing type.
         */
        public static AdType fromValue(String value){
            for (AdType t : values()){
                if (t.getValue().equals(value)) return t;
            }
            return null;
        }

        public String getValue(){
            return value;
        }
    }

    enum AdNetwork{

        /**
         * SITE and SELF_GAME are the only networks that are neither biddable nor cacheable. Every
         * other network has both flags set.
         */
        SITE("", false, false),
        SELF_GAME("", false, false),
        ADMOB("", true, true),
        FLURRY("", true, true),
        TAPJOY("", true, true),
        LEADBOLT("", true, true),
        APPFLOOD("", true, true),
        INMOBI("", true, true),
        VUNGLE("", true, true),
        CHARTBOOST("", true, true),
        REVMOB("", true, true),
        MOBFOX("", true, true),
        MOPUB("", true, true),
        MOBCLIX("", true, true),
        ADBUDDIZ("", true, true),
        STARTAPP("", true, true),
        /**
         * MMEDIA is the only network with a non-empty value, so fromValue("mm") finds it.
         */
        MMEDIA("mm", true, true),
        APPLOVIN("", true, true),
        UPSIGHT("", true, true),
        SMAATO("", true, true),
        OGURY("", true, true),
        APPODEAL("", true, true),
        ADTOAPP("", true, true),
        AMAZON("", true, true),
        MYTARGET("", true, true),
        UNITY("", true, true),
        FACEBOOK("", true, true),
        IRONSOURCE("", true, true),
        FYBER("", true, true),
        CAS("", true, true)
        ;

        String value;
        boolean biddable, cacheable;

        AdNetwork(String value, boolean biddable, boolean cacheable) {
            this.value = value;
            this.biddable = biddable;
            this.cacheable = cacheable;
        }

        /**
         * Because the first match wins, fromValue("") returns SITE for any network sharing the
         * empty value. Any string other than "" or "mm" gives null.
         */
        public static AdNetwork fromValue(String value){
            for (AdNetwork t : values()){
                if (t.getValue().equals(value)) return t;
            }
            return null;
        }

        public String getValue(){
            return value;
        }

        public boolean isCacheable() {
            return cacheable;
        }

        public boolean isBiddable() {
            return biddable;
        }
    }

    enum AdPlacement{

        LEVEL_PACKS_LIST_BANNER(""),
        GAME_WIN_SCREEN_BANNER(""),
        GAME_WIN_SCREEN_INTERSTITIAL(""),
        GAME_DEFAULT_REWARDED_VIDEO(""),
        GAME_DEFAULT_BANNER(""),
        IN_GAME_TEXT_DIALOG(""),
        END_PACK_TEXT_DIALOG(""),
        EXIT_GAME_TEXT_DIALOG(""),
        ADS_OFF_APPS_LIST(""),
        COINS_FOR_APPS_LIST(""),
        MAIN_MENU_NOTICE(""),
        NEW_VER_NOTICE(""),
        MORE_LEVELS_LIST_BUTTON(""),
        MAIN_MENU_BANNER("");

        String value;

        AdPlacement(String value) {
            this.value = value;
        }

        /**
         * Every placement has an empty value, so fromValue("") always returns
         * LEVEL_PACKS_LIST_BANNER and any other input returns null.
         */
        public static AdPlacement fromValue(String value){
            for (AdPlacement t : values()){
                if (t.getValue().equals(value)) return t;
            }
            return null;
        }

        public String getValue(){
            return value;
        }
    }

    enum OfferType {

        COINS_FOR_APPS_LIST,
        INAPP_PURCHASE,
        GAME_SPECIFIC,
        NONE
    }
}
