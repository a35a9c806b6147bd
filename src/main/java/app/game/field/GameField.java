/*
 * Builds and runs the card grid. loadLayout turns a row table into a jagged FieldCell array with
 * screen positions, and restoreFromProgress refills its piles from saved color ids. A touch goes
 * through onPress, which starts a drag on GameScreen. A drop goes through placeCard, which picks a
 * cell with findDropTarget and tweens piles with animateCardTo. When a tween completes,
 * validateNeighbours marks mismatched neighbours inactive and plays sounds, and checkCompletion
 * gives a three-way board result. cells is null until loadLayout runs, so every other grid method
 * needs it called first.
 */
package app.game.field;

import com.dalnetec.colormatchgdx.TutorialLevel;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.LayoutMetrics;
import com.dalnetec.colormatchgdx.GameContract.CardColor;
import com.dalnetec.colormatchgdx.GameContract.CellType;
import com.dalnetec.colormatchgdx.GameContract.Placement;
import com.dalnetec.colormatchgdx.GameContract.SoundEffect;
import com.dalnetec.colormatchgdx.persistence.LevelProgress;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import movie.stage.LayoutLoader;
import com.dalnetec.colormatchgdx.FieldLayouts;
import logging.Logger;
import rects.IntRect;
import rectutils.RectMath;
import screens.GameScreen;
import util.ScreenMath;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class GameField {
    private GameScreen game;
    /**
     * Scratch rectangle reused by findDropTarget and onPress for hit tests, so neither allocates
     * per call.
     */
    private Rectangle hitRect;

    /**
     * Indexed [row][column]; rows may differ in length.
     */
    private FieldCell[][] cells;
    /**
     * Counts EMPTY and EMPTY_RANDOM cells added by loadLayout; matchesProgress compares it with
     * the saved count.
     */
    private int emptyCount;

    /**
     * Pooled particle effects that disposeAnimations hands back to their pool.
     */
    private Array<ParticleEffectPool.PooledEffect> animations=new Array<ParticleEffectPool.PooledEffect>();

    private int moveCount;

    public GameField(GameScreen game) {
        this.game = game;
        this.hitRect = new Rectangle();
        this.moveCount = 0;
    }

    /**
     * Frees each effect from last to first, then clears, so no freed effect stays in the array.
     */
    private void disposeAnimations() {
        for (int i=animations.size-1; i>=0; i--) {
            animations.get(i).free();
        }
        animations.clear();
    }

    /**
     * Disabled cells are ignored by both onPress and findDropTarget until enableCell turns them
     * back on.
     */
    public void disableAll() {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].setEnabled(false);
            }
        }
    }

    public void reset() {
        disposeAnimations();
        onActivate();
    }

    /**
     * Scratch boxes for findDropTarget: dragRect is the dragged card, and overlapRect holds a cell
     * box and then its intersection with the card.
     */
    IntRect overlapRect = new IntRect();
    IntRect dragRect = new IntRect();

    /**
     * Chooses the cell a dragged card lands on and skips dragCell, the cell the card came from. An
     * empty, enabled cell whose hit box holds the drop point wins at once. Otherwise the cell with
     * the largest overlap above 15% of the card area wins: a 100x140 card needs more than 2100
     * square pixels.
     */
    public FieldCell findDropTarget(float centerX, float bottomY, float touchX, float touchY, float cardWidth, float cardHeight, boolean topCard, FieldCell dragCell) {
        // Places the card box by subtracting the grab offset from the drop point, and on y also
        // the card height.
        dragRect.set((int)(centerX - touchX), (int)(bottomY - touchY - cardHeight), (int)(cardWidth), (int)(cardHeight));
        int minOverlap = (int) (cardWidth * cardHeight*0.15f);
        // Starting at Integer.MIN_VALUE lets the first overlap above the minimum become the best.
        int bestOverlap = Integer.MIN_VALUE;
        FieldCell selected = null;
        // The label lets a direct hit leave both loops at once.
        loop: for(int y = 0; y < cells.length; y++) {
            for( int x=0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                if (dragCell != cell) {
                    // Cell image inset by 8 pixels on every side; image height is used across and
                    // image width vertically, the same way loadLayout spaces columns and rows.
                    hitRect.set(cell.getX() + 8, cell.getY() + 8,
                            LayoutMetrics.getInstance().getEmptyCellImageHeight() - 16,
                            LayoutMetrics.getInstance().getEmptyCellImageWidth() - 16);
                    if (cell.isEmptyCell() && cell.isEnabled()) {
                        if (hitRect.contains(centerX, bottomY)) {
                            selected = cell;
                            break loop;
                        }
                        else {
                            // Full cell image box, reaching upward from the cell's y by the
                            // image's vertical size.
                            overlapRect.set((int) (cell.getX()), (int) (cell.getY() - LayoutMetrics.getInstance().getEmptyCellImageWidth()), LayoutMetrics.getInstance().getEmptyCellImageHeight(), LayoutMetrics.getInstance().getEmptyCellImageWidth());
                            // The intersection is written back into overlapRect, so it is both
                            // input and output.
                            RectMath.intersect(overlapRect, dragRect, overlapRect);
                            if (!overlapRect.isEmpty()) {
                                int overlap = overlapRect.getWidth() * overlapRect.getHeight();
                                if (overlap > minOverlap) {
                                    if (overlap > bestOverlap) {
                                        bestOverlap = overlap;
                                        selected = cell;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Keeps the candidate only if it is a fixed EMPTY cell that is either empty or, when the
        // drag is not a top card, holds an unlocked pile; an EMPTY_RANDOM cell is never returned.
        if (selected != null && (!selected.hasNoPile() && topCard || !selected.isFixedEmpty() || (selected.isFixedEmpty() && selected.getPile()!= null && selected.getPile().isLocked())))
            selected = null;
        return selected;
    }

    /**
     * Adds GameScreen.pointsOf for each pile on the board; cells without a pile add nothing.
     */
    public int getTotalValue() {
        int s = 0;
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                CardPile pile = cells[i][j].getPile();
                if (pile!= null)
                    s += GameScreen.pointsOf(pile);
            }
        }
        return s;
    }

    /**
     * Reads the board box from the positions of the field_lb.png and field_ru.png markers. A
     * layoutNumber of -1 selects the tutorial grid. The grid is centred vertically, and each row
     * is centred horizontally on its own.
     */
    public void loadLayout(int layoutNumber){
        LayoutLoader layoutLoader = GameResources.getInstance().getLayoutLoader();
        int left = layoutLoader.getX("field_lb.png");
        // top works out to the field_ru.png y: with marker ys of 900 and 100, height is 800 and
        // top is 100.
        int height = layoutLoader.getY("field_lb.png") - layoutLoader.getY("field_ru.png");
        int top = layoutLoader.getY("field_lb.png") - height;
        int width = (int)(layoutLoader.getX("field_ru.png") - left);

        int[][] rows;
        if (layoutNumber == -1) {
            rows = TutorialLevel.FIELD;
        } else {
            rows = FieldLayouts.getInstance().getLayout(layoutNumber);
        }

        // Vertical margin: for height 800 and 4 rows of 150 with a gap of 10, it is (800 - (600 +
        // 30)) / 2 = 85.
        float yy = (height - (rows.length*LayoutMetrics.getInstance().getEmptyCellImageWidth()+(rows.length-1)* LayoutMetrics.getInstance().getBottomOffset()))/2;

        cells = new FieldCell[rows.length][];

        for (int i=0; i<rows.length; i++) {
            cells[i] = new FieldCell[rows[i].length];
            // Each row gets its own margin, so a shorter row sits centred under a longer one.
            float startX = (width-(rows[i].length*LayoutMetrics.getInstance().getEmptyCellImageHeight() + (rows[i].length-1)*LayoutMetrics.getInstance().getTopOffset()))/2;
            for (int j=0; j<rows[i].length; j++) {
                CellType type = CellType.fromValue(rows[i][j]);
                // computeRowY converts the top-down row offset into the board's y coordinate;
                // EMPTY_RANDOM cells draw from the hand while being built here.
                cells[i][j] = new FieldCell(left + startX + (LayoutMetrics.getInstance().getEmptyCellImageHeight() + LayoutMetrics.getInstance().getTopOffset()) * j,
                        computeRowY(top + yy + (LayoutMetrics.getInstance().getEmptyCellImageWidth() + LayoutMetrics.getInstance().getBottomOffset()) * (i), LayoutMetrics.getInstance().getEmptyCellImageWidth()), type, game.getHand());
                if (type == CellType.EMPTY || type == CellType.EMPTY_RANDOM)
                    emptyCount++;
            }
        }
    }

    /**
     * Walks empty-type cells in row-major order, the same order getFieldCardIds uses, and reads
     * two saved color ids per cell. If the first color is NULL the cell is left as it is.
     * Otherwise the existing pile is recoloured or a new one is created.
     */
    public void restoreFromProgress(LevelProgress progress) {
        int index = 0;
        for(int y = 0; y < cells.length; y++) {
            for( int x=0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                // Other cell types have no saved entries, so the index does not advance for them.
                if (cell.getType() != CellType.EMPTY && cell.getType() != CellType.EMPTY_RANDOM)
                    continue;
                CardColor first = CardColor.fromValue(progress.getField().get(index++));
                CardColor second = CardColor.fromValue(progress.getField().get(index++));
                if (first != CardColor.NULL) {
                    CardPile pile = cell.getPile();
                    if (pile == null)
                        cell.setPile(new CardPile(first, second));
                    else {
                        pile.setColors(first, second);
                    }
                }
            }
        }
    }

    /**
     * Tweens a pile from the drag point to a target and keeps it locked in flight. While locked,
     * draw defers it to cardsTop and canPickUp and validateNeighbours ignore it. Duration is the
     * larger axis distance measured in cells, capped at 0.75: half a cell takes 0.5, and two cells
     * take 0.75.
     */
    public void animateCardTo(final CardPile picked, float dragX, float dragY, float targetX, float targetY, final boolean validate, boolean applyActionPenalty, final boolean dropCard) {
        float duration = Math.min(
                Math.max(Math.abs(dragX-targetX)/ LayoutMetrics.getInstance().getEmptyCellWidth(), Math.abs(dragY-targetY)/ LayoutMetrics.getInstance().getEmptyCellHeight())
                , 0.75f);
        picked.setLocked(true);
        picked.setActive(true);
        // The tween starts from the pile's current values, so the start point must be set first.
        picked.setX(dragX);
        picked.setY(dragY);
        Tween.to(picked, PositionAccessor.POSITION_XY, duration).setUserData(picked).ease(Quad.INOUT).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> source) {
                // Type 8 is the tween engine's COMPLETE event; the pile is unlocked only then, so
                // validation sees it as a normal neighbour.
                if (i == 8) {
                    CardPile picked = ((CardPile)source.getUserData());
                    picked.setLocked(false);
                    if (validate)
                        validateNeighbours(picked, applyActionPenalty);
                    // Clears the hand's busy flag only after the flight ends.
                    if (dropCard)
                        game.getHand().setBusy(false);
                }
            }
        }).target(targetX, targetY).start(game.getTweenManager());
    }

    /**
     * Finds the first pickable, enabled cell whose full image box holds the touch. It starts a
     * drag with the grab offset inside the cell and rechecks neighbours without sound. Returns
     * false when no cell qualifies.
     */
    public boolean onPress(int screenX, int screenY) {
        Logger.getInstance().debug("GameField press x:"+screenX+" y:"+screenY);
        for(int y = 0; y < cells.length; y++) {
            for( int x=0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                hitRect.set(cell.getX(), cell.getY(), LayoutMetrics.getInstance().getEmptyCellImageHeight(), LayoutMetrics.getInstance().getEmptyCellImageWidth());
                if (hitRect.contains(screenX, screenY) && cell.canPickUp() && cell.isEnabled()) {
                    GameResources.getInstance().playSound(SoundEffect.CARD_TAKEN);
                    game.startDrag(cell.getPile(), cell, screenX, screenY, screenX - cell.getX(), screenY - cell.getY(), false);
                    validateNeighbours(cell.getPile(), false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws in two passes, all cell backgrounds first and then piles, so no background covers a
     * neighbour's card. Locked piles in flight go into cardsTop instead of being drawn here.
     */
    public void draw(Batch batch, float delta, List<CardPile> cardsTop) {
        for(int y = 0; y < cells.length; y++) {
            for( int x=0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                // A null image means that cell type has no background.
                SpriteDrawable image = game.getEmptyImage(cell.getType());
                if (image != null)
                    GameScreen.drawImage(batch, image, cell.getX(), cell.getY());
            }
        }
        for(int y = 0; y < cells.length; y++) {
            for( int x=0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                CardPile pile = cell.getPile();
                if (pile != null) {
                    if (!pile.isLocked()) {
                        // The last flag tells drawCard that the pile sits on an EMPTY_RANDOM cell.
                        game.drawCard(batch, pile, cell.getX(), cell.getY(), false, cell.getType() == CellType.EMPTY_RANDOM);
                    }
                    else cardsTop.add(pile);
                }
            }
        }
    }


    /**
     * Serialises empty-type cells in row-major order, matching what restoreFromProgress reads. A
     * missing pile is written as the ids of CardPile.EMPTY.
     */
    public List<Integer> getFieldCardIds() {
        List<Integer> cards = new ArrayList<>();
        for(int y = 0; y < cells.length; y++) {
            for( int x=0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                if (cell.getType() == CellType.EMPTY || cell.getType() == CellType.EMPTY_RANDOM) {
                    CardPile pile = cell.getPile();
                    if (pile == null)
                        pile = CardPile.EMPTY;
                    cards.addAll(pile.getColorIds());
                }
            }
        }
        return cards;
    }

    /**
     * Marks every pile active, then checks each unlocked pile against its unlocked neighbours in
     * the order right, left, under, over. It stops at the first mismatch and marks both piles
     * inactive. Only a mismatch found while visiting movedPile clears allMatch and, with the
     * signal on, plays the wrong sound. If movedPile mismatches both its right and under
     * neighbours, its own turn marks only the right one; the under pile is caught when it is
     * visited. Locked piles stay active.
     */
    public void validateNeighbours(CardPile movedPile, boolean withLightSignal) {
        for(int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[y].length; x++) {
                CardPile pile = cells[y][x].getPile();
                if (pile != null)
                    pile.setActive(true);
            }
        }
        boolean allMatch = true;
        for(int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                CardPile pile = cell.getPile();
                if (pile == null)
                    continue;
                if(pile.isLocked())
                    continue;
                if (x < cells[y].length - 1 && cells[y][x + 1].getPile() != null && !cells[y][x + 1].getPile().isLocked() && !CardPile.matches(pile, cells[y][x + 1].getPile(), Placement.RIGHT)) {
                    if (pile == movedPile && withLightSignal)
                        GameResources.getInstance().playSound(SoundEffect.CARD_PLACE_WRONG);
                    if (pile == movedPile)
                        allMatch = false;
                    pile.setActive(false);
                    cells[y][x + 1].getPile().setActive(false);
                } else if (x > 0 && cells[y][x - 1].getPile() != null && !cells[y][x - 1].getPile().isLocked() && !CardPile.matches(pile, cells[y][x - 1].getPile(), Placement.LEFT)) {
                    if (pile == movedPile && withLightSignal)
                        GameResources.getInstance().playSound(SoundEffect.CARD_PLACE_WRONG);
                    if (pile == movedPile)
                        allMatch = false;
                    pile.setActive(false);
                    cells[y][x - 1].getPile().setActive(false);
                } else if (y < cells.length - 1 && cells[y + 1][x].getPile() != null && !cells[y + 1][x].getPile().isLocked() && !CardPile.matches(pile, cells[y + 1][x].getPile(), Placement.UNDER)) {
                    if (pile == movedPile && withLightSignal)
                        GameResources.getInstance().playSound(SoundEffect.CARD_PLACE_WRONG);
                    if (pile == movedPile)
                        allMatch = false;
                    pile.setActive(false);
                    cells[y + 1][x].getPile().setActive(false);
                } else if (y > 0 && cells[y - 1][x].getPile() != null && !cells[y - 1][x].getPile().isLocked() && !CardPile.matches(pile, cells[y - 1][x].getPile(), Placement.OVER)) {
                    if (pile == movedPile && withLightSignal)
                        GameResources.getInstance().playSound(SoundEffect.CARD_PLACE_WRONG);
                    if (pile == movedPile)
                        allMatch = false;
                    pile.setActive(false);
                    cells[y - 1][x].getPile().setActive(false);
                }
            }
        }
        // The right sound plays only if movedPile's own checks found no mismatch.
        if (withLightSignal && allMatch)
            GameResources.getInstance().playSound(SoundEffect.CARD_PLACE_RIGHT);
    }

    /**
     * Returns null if any empty-type cell, or an empty-type neighbour to its right or below, has
     * no pile; a missing pile wins even after a mismatch was seen. Returns false if all are filled
     * but some pair fails CardPile.matches, and true otherwise. Checking only right and under
     * covers each adjacent pair once, and cells of other types are never compared.
     */
    public Boolean checkCompletion() {
        Boolean result = true;
        for(int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[y].length; x++) {
                FieldCell cell = cells[y][x];
                if (cell.getType() == CellType.EMPTY || cell.getType() == CellType.EMPTY_RANDOM) {
                    CardPile pile = cell.getPile();
                    if (pile == null)
                        return null;
                    if (x < cells[y].length - 1) {
                        FieldCell other = cells[y][x + 1];
                        if (other.getType() == CellType.EMPTY || other.getType() == CellType.EMPTY_RANDOM) {
                            if (other.getPile() == null)
                                return null;
                            if (!CardPile.matches(pile, other.getPile(), Placement.RIGHT))
                                result = false;
                        }
                    }
                    if (y < cells.length - 1) {
                        FieldCell other = cells[y + 1][x];
                        if (other.getType() == CellType.EMPTY || other.getType() == CellType.EMPTY_RANDOM) {
                            if (other.getPile() == null)
                                return null;
                            if (!CardPile.matches(pile, other.getPile(), Placement.UNDER))
                                result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves a drop. A pile dropped on an empty target flies in after game.onCardDropped.
     * Dropped on an occupied fixed cell by a non-top card, the two piles swap. Otherwise the miss
     * sound plays and the card flies back. targetCell is the drag origin and is excluded from the
     * search.
     */
    public boolean placeCard(float dropX, float dropY, float touchX, float touchY, float cardWidth, float cardHeight, boolean isTopCard, FieldCell targetCell) {
        FieldCell targetCardCell = findDropTarget(dropX, dropY, touchX, touchY, cardWidth, cardHeight, isTopCard, targetCell);
        // Read first; the same pile is the one animated in every branch.
        CardPile draggedCard = game.getDraggedCard();

        if (targetCardCell != null) {
            if (targetCardCell.hasNoPile()) {
                // Card could be placed to empty cell
                game.onCardDropped(targetCardCell);
                animateCardTo(draggedCard, dropX - touchX, dropY - touchY, targetCardCell.getX(), targetCardCell.getY(), true, true, false);
                return true;
            } else if (!isTopCard && targetCardCell.isFixedEmpty()) {
                // Swap: the pile on the fixed empty cell moves to the drag origin
                animateCardTo(targetCardCell.getPile(), targetCardCell.getX(), targetCardCell.getY(), game.getDragOrigin().getX(), game.getDragOrigin().getY(), true, true, false);
                game.dropCard(targetCardCell);
                animateCardTo(draggedCard, dropX - touchX, dropY - touchY, targetCardCell.getX(), targetCardCell.getY(), true, true, false);
                return true;
            }
        }
        GameResources.getInstance().playSound(SoundEffect.CARD_NOT_PLACED);
        // The return flight validates only for non-top cards and stays silent, because
        // applyActionPenalty is false.
        animateCardTo(draggedCard, dropX - touchX, dropY - touchY, game.getDragOrigin().getX(), game.getDragOrigin().getY(), !isTopCard, false, false);
        return false;
    }

    private void onActivate() {
    }

    /**
     * Passes the cell's lower edge in top-down terms (shift + height) and the board height to
     * ScreenMath.invertY.
     */
    public static float computeRowY(float shift, float height) {
        return ScreenMath.invertY(shift + height, LayoutMetrics.getInstance().getBoardHeight(false));
    }

    public void disableCell(int i, int j) {
        cells[i][j].setEnabled(false);
    }

    public void enableCell(int i, int j) {
        cells[i][j].setEnabled(true);
    }

    /**
     * Indices are [row][column]; an index out of range throws ArrayIndexOutOfBoundsException.
     */
    public FieldCell getCell(int i, int j) {
        return cells[i][j];
    }

    /**
     * Lets a caller check that a save fits this layout before restoreFromProgress reads entries
     * for each empty-type cell.
     */
    public boolean matchesProgress(LevelProgress progress) {
        return emptyCount == progress.getSavedCardsCountInField();
    }

    public void onResume() {
    }

    public void incrementMoves() {
        this.moveCount++;
    }
}
