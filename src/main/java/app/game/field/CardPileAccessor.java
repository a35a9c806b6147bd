package app.game.field;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Index 1 is X, 2 is Y, 3 is both in that order. getValues returns how many floats it wrote, or
 * -1 for any other index; setValues ignores other indexes.
 */
public class CardPileAccessor implements TweenAccessor<CardPile> {
    @Override
    public int getValues(CardPile obj, int index, float[] data) {
        switch (index){
            case 1:
                data[0] = obj.getX();
                return 1;
            case 2:
                data[0] = obj.getY();
                return 1;
            case 3:
                data[0] = obj.getX();
                data[1] = obj.getY();
                return 2;
        }
        return -1;
    }

    @Override
    public void setValues(CardPile obj, int index, float[] data) {
        switch (index) {
            case 1:
                obj.setX(data[0]);
                break;
            case 2:
                obj.setY(data[0]);
                break;
            case 3:
                obj.setX(data[0]);
                obj.setY(data[1]);
                break;
        }
    }
}
