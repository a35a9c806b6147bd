package app.game.field;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Index 1 is X, 2 is Y, 3 is both in that order. getValues returns how many floats it wrote, or
 * -1 for any other index; setValues ignores other indexes.
 */
public class CardPileAccessor implements TweenAccessor<CardPile> {
    @Override
    public int getValues(CardPile pile, int index, float[] data) {
        // Indexes start at 1; 0 counts as an unknown index.
        switch (index){
            case 1:
                data[0] = pile.getX();
                return 1;
            case 2:
                data[0] = pile.getY();
                return 1;
            case 3:
                // data must hold at least two floats for this index.
                data[0] = pile.getX();
                data[1] = pile.getY();
                return 2;
        }
        return -1;
    }

    @Override
    public void setValues(CardPile pile, int index, float[] data) {
        switch (index) {
            case 1:
                pile.setX(data[0]);
                break;
            case 2:
                pile.setY(data[0]);
                break;
            case 3:
                pile.setX(data[0]);
                pile.setY(data[1]);
                break;
        }
    }
}
