/*
 * Gathers the game's shared constants and lookup enums in one interface, so any class that
 * implements it gets the dim and white colours, the default offer type, and the counts of cell
 * types, card colours, recoveries and placements alongside the inherited display and layout
 * constants. Each counting field reads the length of a layouts array inherited from the extended
 * interfaces, not the number of enum constants. Most enums map a stored int code back to a
 * constant by a linear scan over values().
 */
package com.dalnetec.colormatchgdx;

import app.ads.api.Constants;
import com.badlogic.gdx.graphics.Color;
import display.DisplayConfig;

public interface GameContract extends DisplayConfig, FieldLayouts {

    Constants.OfferType defaultPurchase = Constants.OfferType.INAPP_PURCHASE;

    /**
     * Interface fields are implicitly public static final, so this one Color instance is shared by
     * every user, and changing its components in place changes it for all of them. Alpha 0.55
     * gives a translucent black.
     */
    Color dimColor = new Color(0, 0, 0, 0.55f);

    Color whiteColor = new Color(1, 1, 1, 1);

    enum GameState {
        NONE, PLAY, PAUSE, END_LEVEL_WIN, END_LEVEL_LOSE
    }

    enum Difficulty {
        UNDEFINED(-1, "Undefined"), EASY(0, "Easy"), NORMAL(1, "Normal"), HARD(2, "Hard");

        Difficulty(int aValue, String label) {
            this.value = aValue;
            this.label = label;
        }

        int value;
        String label;

        /**
         * Scans every constant and returns the first whose code matches, or null when none does,
         * so fromValue(5) returns null rather than UNDEFINED, which only matches -1.
         */
        public static Difficulty fromValue(int value) {
            Difficulty[] all = values();
            int count = all.length;

            for (int i = 0; i < count; ++i) {
                Difficulty d = all[i];
                if (d.getValue() == value) {
                    return d;
                }
            }

            return null;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return label;
        }
    }

    int cellTypeCount = cellTypeLayouts.length;

    enum CellType {
        /**
         * Codes need not follow declaration order: EMPTY_RANDOM is 8 while NA is 1, so lookups
         * must go through fromValue rather than ordinal().
         */
        EMPTY(0), EMPTY_RANDOM(8), NA(1), BACK(2), WILD_CARD(3);

        CellType(int aValue) {
            this.value = aValue;
        }

        int value;

        public static CellType fromValue(int value) {
            CellType[] all = values();
            int count = all.length;

            for (int i = 0; i < count; ++i) {
                CellType ct = all[i];
                if (ct.getValue() == value) {
                    return ct;
                }
            }

            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    int cardColorCount = cardColorLayouts.length;

    enum CardColor {
        /**
         * NULL is a real constant with code 9, distinct from the Java null that fromValue returns
         * for an unknown code such as 5.
         */
        WILD(0), BLUE(1), RED(2), GREEN(3), YELLOW(4), NULL(9);

        CardColor(int aValue) {
            this.value = aValue;
        }

        int value;

        public static CardColor fromValue(int value) {
            CardColor[] all = values();
            int count = all.length;

            for (int i = 0; i < count; ++i) {
                CardColor c = all[i];
                if (c.getValue() == value) {
                    return c;
                }
            }

            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    enum Placement {
        LEFT, RIGHT, OVER, UNDER
    }

    enum SoundEffect {
        CLICK_BUTTON(1),
        CARD_TAKEN(2),
        CARD_PLACE_RIGHT(3),
        CARD_PLACE_WRONG(4),
        CARD_NOT_PLACED(5),
        DEAL(6),
        WRONG(7);

        SoundEffect(int aValue) {
            this.value = aValue;
        }

        int value;

        /**
         * Takes a boxed Integer so that a missing code yields null before the loop; inside the
         * loop the comparison unboxes value to an int.
         */
        public static SoundEffect fromValue(Integer value) {
            if (value == null) {
                return null;
            }
            SoundEffect[] all = values();
            int count = all.length;

            for (int i = 0; i < count; ++i) {
                SoundEffect se = all[i];
                if (se.getValue() == value) {
                    return se;
                }
            }

            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    enum Purchase {
        FULL_VERSION(0),
        NO_INTERSTITIAL(1),
        WILD_CARDS(2);

        Purchase(int aValue) {
            this.value = aValue;
        }

        int value;
    }

    enum Recovery {
        RECOVERY_WILD_CARD(0);

        Recovery(int aValue) {
            this.value = aValue;
        }

        int value;

        /**
         * Unlike the other lookups, a miss returns the caller's default instead of null, so
         * fromValueOrDefault(7, RECOVERY_WILD_CARD) returns RECOVERY_WILD_CARD.
         */
        public static Recovery fromValueOrDefault(int value, Recovery defaultType) {
            Recovery[] all = values();
            int count = all.length;

            for (int i = 0; i < count; ++i) {
                Recovery recovery = all[i];
                if (recovery.getValue() == value) {
                    return recovery;
                }
            }

            return defaultType;
        }

        public int getValue() {
            return this.value;
        }
    }

    int recoveryCount = recoveryLayouts.length;

    int placementCount = placementLayouts.length;
}
