/*
 * Holds one card's two colors, its screen position and its active and locked flags.
 * CardPileAccessor moves the position through getX/setX and getY/setY, and the colors are read
 * when matching placements and when saving the deck.
 */
package app.game.field;

import java.util.ArrayList;
import java.util.List;

import com.dalnetec.colormatchgdx.GameContract.CardColor;
import com.dalnetec.colormatchgdx.GameContract.Placement;

public class CardPile {
    private CardColor first;
    private CardColor second;
    private float x;
    private float y;
    private boolean active;
    private boolean locked;

    /**
     * One instance shared by every caller, so any change to its colors, position or flags is seen
     * by all of them.
     */
    public static CardPile EMPTY = new CardPile(CardColor.NULL, CardColor.NULL);

    public CardPile(CardColor first, CardColor second){
        setColors(first, second);
        // New piles start playable and unlocked, at position 0,0 until set.
        active = true;
        locked = false;
    }

    /**
     * Returns true if two piles match at the given placement.
     * For LEFT/UNDER: the pile's first color must equal the other's second color.
     * For RIGHT/OVER: the pile's second color must equal the other's first color.
     * Wild cards match any color.
     */
    public static boolean matches(CardPile pile, CardPile other, Placement placement) {
        // Wild cards match anything
        if (pile.isWild() || other.isWild()) return true;

        // Example: for LEFT, a pile of RED,BLUE against another of GREEN,RED matches, since RED
        // equals the other's second color; any placement not listed gives false.
        switch (placement) {
            case LEFT:
            case UNDER:
                return pile.getFirst() == other.getSecond();
            case RIGHT:
            case OVER:
                return pile.getSecond() == other.getFirst();
            default:
                return false;
        }
    }

    public void setColors(CardColor first, CardColor second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Lists the first color value, then the second. Deck saves these pairs in slot order and reads
     * them back in the same order.
     */
    public List<Integer> getColorIds(){
        List<Integer> colors = new ArrayList<>();
        colors.add(first.getValue());
        colors.add(second.getValue());
        return colors;
    }

    public CardColor getFirst(){
        return first;
    }

    public CardColor getSecond(){
        return second;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isWild() {
        return first == CardColor.WILD || second == CardColor.WILD;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
