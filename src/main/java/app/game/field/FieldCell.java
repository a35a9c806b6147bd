/*
 * Holds one board slot: its screen position, the CellType taken from the layout, an optional
 * CardPile and an enabled flag that GameField switches. A random-empty cell gets a card drawn from
 * the hand when it is built.
 */
package app.game.field;

import com.dalnetec.colormatchgdx.GameContract.CellType;

public class FieldCell {

    private float x, y;
    private CardPile pile;
    private CellType type;
    private boolean enabled = true;

    public FieldCell(float x, float y, CellType type, Deck hand) {
        this.x = x;
        this.y = y;
        this.type = type;

        // The hand is read only here, and only for EMPTY_RANDOM cells.
        if (type == CellType.EMPTY_RANDOM) {
            setPile(hand.drawCard(false));
        }
    }

    public boolean isEmptyCell() {
        return type == CellType.EMPTY || type == CellType.EMPTY_RANDOM;
    }

    public CardPile getPile() {
        return pile;
    }

    public CellType getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * A pile can be lifted only if it exists, sits on a cell that is not EMPTY_RANDOM, and is not
     * locked; GameField locks piles while they are in flight.
     */
    public boolean canPickUp() {
        return getPile() != null && type != CellType.EMPTY_RANDOM && !getPile().isLocked();
    }

    public boolean hasNoPile() {
        return getPile() == null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFixedEmpty() {
        return type == CellType.EMPTY;
    }

    public void setPile(CardPile pile) {
        this.pile = pile;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void shiftX(int diff) {
        this.x = x + diff;
    }
}
