package com.dalnetec.colormatchgdx;

/**
 * Layout values of the board enums, and the board of each level: rows of cell type values
 * (0 empty, 8 empty with a dealt card, 1 no cell).
 */
public interface FieldLayouts {
    int[] cellTypeLayouts = {0, 8, 1, 2, 3};
    int[] cardColorLayouts = {0, 1, 2, 3, 4, 9};
    int[] recoveryLayouts = {0};
    int[] placementLayouts = {0, 1, 2, 3};

    FieldLayouts instance = new FieldLayouts() {
    };

    static FieldLayouts getInstance() {
        return instance;
    }

    /**
     * The board grows with the level: 2 to 5 rows of 3 to 5 cells, odd levels with a dealt card in
     * the middle.
     */
    default int[][] getLayout(int level) {
        // For levels 0 and up, rows are 2 + (level % 20) / 5 and cells 3 + (level % 5) / 2, so
        // both repeat every 20 levels. E.g. level 7: 2 + 7 / 5 = 3 rows of 3 + 2 / 2 = 4 cells,
        // and being odd it gets a dealt card at [1][2]; every other cell stays 0.
        int[][] rows = new int[2 + level % 20 / 5][3 + level % 5 / 2];
        if (level % 2 == 1) {
            rows[rows.length / 2][rows[0].length / 2] = GameContract.CellType.EMPTY_RANDOM.getValue();
        }
        return rows;
    }
}
