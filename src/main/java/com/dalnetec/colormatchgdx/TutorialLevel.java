package com.dalnetec.colormatchgdx;

/**
 * The tutorial board (layout -1): two rows of three empty cells.
 */
public class TutorialLevel {
    /**
     * Indexed [row][column], so FIELD[1][2] is the last cell.
     */
    public static final int[][] FIELD = {{0, 0, 0}, {0, 0, 0}};
}
