package app.game.field;

import anim.ValueAccessor;

/**
 * Index 1 is X, 2 is Y, 3 is both in that order. readValues returns how many floats it wrote, or
 * -1 for any other index; writeValues ignores other indexes.
 */
public class CardCodec implements ValueAccessor<CardPile> {
    @Override
    public int readValues(CardPile obj, int index, float[] data) {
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
    public void writeValues(CardPile obj, int index, float[] data) {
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
