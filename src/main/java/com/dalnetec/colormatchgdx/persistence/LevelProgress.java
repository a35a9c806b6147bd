/*
 * Saves a level in progress as two integer lists, one from the field and one from the deck, plus
 * the number of deals left. serialise builds it from the live GameField and Deck, and the getters
 * read it back. isValid reports whether both lists are present.
 */
package com.dalnetec.colormatchgdx.persistence;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.List;

import app.game.field.Deck;
import app.game.field.GameField;

public class LevelProgress implements IMarkerGsonSerializable {

    private List<Integer> field;
    private List<Integer> deck;
    private int dealLeft;

    private LevelProgress(List<Integer> field, List<Integer> deck, int dealLeft) {
        this.field = field;
        this.deck = deck;
        this.dealLeft = dealLeft;
    }

    /**
     * Only way to construct an instance; the lists returned by getFieldCardIds and getSavedCards
     * are stored as given, with no copy made here.
     */
    public static LevelProgress serialise(GameField gameField, Deck deck, int dealLeft) {
        return new LevelProgress(gameField.getFieldCardIds(), deck.getSavedCards(), dealLeft);
    }

    public int getDealLeft() {
        return dealLeft;
    }

    public List<Integer> getDeck() {
        return deck;
    }

    public List<Integer> getField() {
        return field;
    }

    public int getSavedCardsCountInDeck() {
        // Counts one card per two list entries using integer division, so 8 entries give 4 and 7
        // give 3; -1 means the list is missing.
        return deck == null ? -1 : deck.size() / 2;
    }

    public int getSavedCardsCountInField() {
        return field == null ? -1 : field.size() / 2;
    }

    /**
     * A missing list, for example from saved JSON that lacks it, makes the progress unusable.
     */
    public boolean isValid() {
        return field != null && deck != null;
    }
}
