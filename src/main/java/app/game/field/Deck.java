/*
 * Lays out a row of deck slots, fills the card slots with drawn cards and lets the player pick a
 * card up by pressing it. init builds the slots in a fixed order: index 0 is the back slot, then
 * the card slots, then the wild slot last. It then centers all but the wild slot, marks the deck
 * ready and deals; reset and deal repeat the dealing. drawCard either replays a fixed tutorial
 * sequence or picks random colors, and allows a wild card only when asked for a playable card
 * while no card slot holds one. getSavedCards and loadProgress write and read the card slots as
 * color pairs in slot order, and render draws locked cards last at their own animated positions.
 */
package app.game.field;

import com.dalnetec.colormatchgdx.GameContract.CardColor;
import com.dalnetec.colormatchgdx.GameContract.CellType;
import com.dalnetec.colormatchgdx.GameContract.SoundEffect;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.LayoutMetrics;
import com.dalnetec.colormatchgdx.persistence.LevelProgress;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import display.ScreenSize;

import java.util.ArrayList;
import java.util.List;

import movie.stage.LayoutLoader;

import level.LevelSettings;

import logging.Logger;

import movie.stage.ClipManager;
import movie.stage.MovieParser;

import screens.GameScreen;
import screens.TutorialScreen;

public class Deck {
    /**
     * Index 0 is the back slot, indices 1 to length-2 are the card slots and the last index is the
     * wild slot; the loops below rely on this order.
     */
    private FieldCell[] slots;
    /**
     * Reused by onPress for every slot test, so a press allocates no rectangle.
     */
    private Rectangle hitArea;
    private GameScreen screen;
    /**
     * Position in the tutorial card sequence; it advances on every tutorial draw and goes back to
     * 0 only in reset.
     */
    private int presetIndex = 0;
    private boolean ready = false;
    /**
     * Refilled on each render with the locked piles, which are drawn after all slots.
     */
    private List<CardPile> delayedCards;
    /**
     * Left edge of slot 0 and right edge of the last card slot, set in init and used by
     * centerSlots to measure the row.
     */
    int firstSlotX = 0;
    int lastSlotX = 0;

    public Deck(GameScreen screen) {
        this.screen = screen;
        hitArea = new Rectangle();
        delayedCards = new ArrayList<>();
    }

    private void fillMiddleSlots() {
        // Skips slot 0 and the wild slot. Each card is drawn before it is placed, so
        // hasPlayableCard sees the piles already placed in this pass plus any older piles still in
        // the later slots.
        for (int i = 0; i < slots.length; i++) {
            if ((i < slots.length - 1)&&(i > 0)) {
                CardPile pile = drawCard(true);
                slots[i].setPile(pile);
                // Each card's animation starts at the deal button's position and ends at its
                // slot's current position.
                screen.getBoard().animateCardTo(pile, screen.getDealButton().getX(), GameField.computeRowY(screen.getDealButton().getY(), LayoutMetrics.getInstance().getCellWidth()), slots[i].getX(), slots[i].getY(), false, false, i == (slots.length - 2));
            }
        }
    }

    public void centerSlots() {
        int viewportWidth = (int) ScreenSize.width;
        int contentWidth = (lastSlotX - firstSlotX);
        // Example: an 800-wide screen with the row from x 100 to 500 gives content 400 and a shift
        // of 200 - 100 = 100, leaving 200 on each side. The integer division drops the half pixel
        // on odd widths.
        int shiftX = (viewportWidth - contentWidth) / 2 - firstSlotX;

        screen.getDealButton().setPosition(screen.getDealButton().getX() + shiftX, screen.getDealButton().getY());

        // Stops before the last slot, so the wild slot keeps its own layout position.
        for (int i = 0; i < slots.length - 1; i++) {
            slots[i].shiftX(shiftX);
        }
    }

    public void prepareLayout() {
        // Ready is set before dealing here, whereas deal marks the deck busy first.
        setReady(true);
        fillMiddleSlots();
    }

    public CardPile drawCard(boolean mustBePlayable) {
        if (isTutorialMode()) {
            CardPile card = null;
            // The tutorial ignores mustBePlayable and hands out a fixed sequence of ten cards,
            // then RED/RED on every later draw.
            switch (presetIndex) {
                case 0:
                    card = new CardPile(CardColor.RED, CardColor.BLUE);
                    presetIndex += 1;
                    break;
                case 1:
                    card = new CardPile(CardColor.GREEN, CardColor.GREEN);
                    presetIndex += 1;
                    break;
                case 2:
                    card = new CardPile(CardColor.BLUE, CardColor.RED);
                    presetIndex += 1;
                    break;
                case 3:
                    card = new CardPile(CardColor.YELLOW, CardColor.GREEN);
                    presetIndex += 1;
                    break;
                case 4:
                    card = new CardPile(CardColor.YELLOW, CardColor.YELLOW);
                    presetIndex += 1;
                    break;
                case 5:
                    card = new CardPile(CardColor.YELLOW, CardColor.YELLOW);
                    presetIndex += 1;
                    break;
                case 6:
                    card = new CardPile(CardColor.GREEN, CardColor.RED);
                    presetIndex += 1;
                    break;
                case 7:
                    card = new CardPile(CardColor.GREEN, CardColor.GREEN);
                    presetIndex += 1;
                    break;
                case 8:
                    card = new CardPile(CardColor.WILD, CardColor.WILD);
                    presetIndex += 1;
                    break;
                case 9:
                    card = new CardPile(CardColor.YELLOW, CardColor.BLUE);
                    presetIndex += 1;
                    break;
                default:
                    card = new CardPile(CardColor.RED, CardColor.RED);
                    presetIndex += 1;
                    break;
            }
            return card;
        }
        else {
            // A wild color may only be drawn when a playable card is requested and no deck slot holds a wild card yet
            boolean needPlayable = mustBePlayable && !hasPlayableCard();
            // Example: with mustBePlayable true and no wild pile in a card slot, the first color
            // may be WILD; in every other case wild is excluded.
            CardColor firstClr = randomColor(!needPlayable);
            // A wild first color makes the whole pile WILD/WILD, and a non-wild first color is
            // paired with a non-wild second, so a pile is never half wild.
            CardColor secondClr = firstClr == CardColor.WILD
                    ? CardColor.WILD
                    : randomColor(true);
            return new CardPile(firstClr, secondClr);
        }
    }

    public CardColor randomColor(boolean excludeWild) {
        // MathUtils.random(99) returns 0 to 99 inclusive, so a wild chance of 15 succeeds on 15 of
        // 100 values, and a chance of 0 never gives wild.
        if (!excludeWild && MathUtils.random(99) < LevelSettings.getInstance().getWildChance()) {
            return CardColor.WILD;
        } else {
            // random(3) returns 0 to 3, giving color values 1 to 4.
            return CardColor.fromValue(MathUtils.random(3) + 1);
        }
    }

    public boolean hasPlayableCard() {
        for (int i = 0; i < slots.length; i++) {
            // Only EMPTY-typed slots count, which are the card slots; a wild pile in the back slot
            // or the wild slot does not.
            if (slots[i] != null && slots[i].getType() == CellType.EMPTY) {
                if (slots[i].getPile() != null && slots[i].getPile().isWild()) return true;
            }
        }
        return false;
    }

    public void init(){
        LayoutLoader layout = GameResources.getInstance().getLayoutLoader();

        // The tutorial deck has four card slots, plus the back and wild slots.
        if (isTutorialMode()) slots = new FieldCell[6];
        else slots = new FieldCell[LevelSettings.getInstance().getDeckCardCount() + 1 + 1]; // back slot + card slots + wild card slot

        int deckHeight = Math.abs(layout.getY("deck_lb.png") - layout.getY("deck_ru.png"));
        int deckWidth = Math.abs(layout.getX("deck_ru.png") - layout.getX("deck_lb.png"));

        firstSlotX = 0;
        lastSlotX = 0;

        // Half of the deck height left over beside an empty cell image; it is subtracted from the
        // corner's y to place the row.
        float cornerWidth = (deckHeight - LayoutMetrics.getInstance().getEmptyCellImageWidth()) / 2;
        float cardPotentialX = LayoutMetrics.getInstance().getCardPaddingX();

        for (int i = 0; i < slots.length; i++) {
            if (i < slots.length - 1) {
                // Slot i starts at the corner's x plus padding plus i steps of cell height plus
                // padding, and every card slot also gets an extra card spacing after the back
                // slot. Example: with corner 10, padding 5, spacing 20 and cell height 100, slot 0
                // is at 15, slot 1 at 140 and slot 2 at 245.
                slots[i] = new FieldCell(
                        layout.getX("deck_lb.png") + (i > 0 ? LayoutMetrics.getInstance().getCardSpacing() : 0) + cardPotentialX + (LayoutMetrics.getInstance().getCellHeight() + LayoutMetrics.getInstance().getCardPaddingX()) * i,
                        GameField.computeRowY(layout.getY("deck_lb.png") - cornerWidth, 0),
                        i == 0 ? CellType.BACK : CellType.EMPTY,
                        this
                );

                if (i == 0) firstSlotX = (int)slots[i].getX();
                // Cell height is added because each slot takes the cell height as its width, as
                // the step above and onPress's hit box both do.
                if (i == slots.length - 2) lastSlotX = (int)slots[i].getX() + LayoutMetrics.getInstance().getCellHeight();
            } else {
                ((MovieParser) ClipManager.getInstance().getLibrary().findItem("__coords_game")).getPosition("wild_card_slot_lu", 0);
                // The wild slot takes its position from a named layout point in screen
                // coordinates, scaled to the view, not from the deck corner.
                Vector2 pos = new Vector2(layout.getScreenX("wild_card_slot_lu", screen.getViewWidth(), screen.getLayoutScale()), layout.getScreenY("wild_card_slot_lu", screen.getViewHeight(), screen.getLayoutScale()));
                slots[i] = new FieldCell(pos.x, GameField.computeRowY(pos.y, LayoutMetrics.getInstance().getEmptyCellWidth()), CellType.WILD_CARD, this);
            }
        }
        // Centering must follow the loop, because it needs firstSlotX and lastSlotX. It must also
        // come before the deal, so cards animate to the shifted positions.
        centerSlots();
        prepareLayout();
    }

    public void loadProgress(LevelProgress progress){
        int cardColorsIndex = 0;
        // Reads two color values per card slot, in the order getSavedCards wrote them. The index
        // advances by two even for skipped slots, so the list needs at least two entries per card
        // slot.
        for (int i = 1; i < slots.length - 1; i++) {
            CardColor progFirstColor = CardColor.fromValue(progress.getDeck().get(cardColorsIndex++));
            CardColor progSecondColor = CardColor.fromValue(progress.getDeck().get(cardColorsIndex++));

            // A NULL first color leaves the slot as it is, whatever the second color.
            if (progFirstColor == CardColor.NULL) continue;

            CardPile pile = slots[i].getPile();

            // An empty slot gets a new pile animated in from the deal button; an occupied slot is
            // recolored in place with no animation.
            if (pile == null) {
                pile = new CardPile(progFirstColor, progSecondColor);
                slots[i].setPile(pile);
                screen.getBoard().animateCardTo(pile, screen.getDealButton().getX(), GameField.computeRowY(screen.getDealButton().getY(), LayoutMetrics.getInstance().getCellWidth()), slots[i].getX(), slots[i].getY(), false, false, i == (slots.length - 2));
            }
            else {
                pile.setColors(progFirstColor, progSecondColor);
            }
        }
    }

    public boolean isDeckFull(LevelProgress progress){
        // slots.length - 2 = card slots (excluding the back and wild slots)
        return (slots.length - 2 == progress.getSavedCardsCountInDeck());
    }

    public boolean onPress(int x, int y) {
        Logger.getInstance().debug("Deck press x:" + x + " y:" + y);
        for (int i = 0; i < slots.length; i++) {
            FieldCell slot = slots[i];

            // The hit box is cell height wide and cell width tall. The first slot that contains
            // the press wins, and slots with no pile, a locked pile or disabled are passed over.
            hitArea.set(slot.getX(), slot.getY(), LayoutMetrics.getInstance().getCellHeight(), LayoutMetrics.getInstance().getCellWidth());
            if (hitArea.contains(x, y) && slot.getPile() != null && !slot.getPile().isLocked() && slot.isEnabled()) {
                GameResources.getInstance().playSound(SoundEffect.CARD_TAKEN);

                // Passes the press point and its offset from the slot's corner; for example, a
                // press at 130,60 on a slot at 100,40 gives an offset of 30,20.
                screen.startDrag(slot.getPile(), slot, x, y, x - slot.getX(), y - slot.getY(), true);

                return true;
            }
        }
        return false;
    }

    public void render(Batch batch) {
        // Cleared each frame so locked piles from the last frame are not drawn twice.
        delayedCards.clear();
        for (int i = 0; i < slots.length; i++) {
            FieldCell cell = slots[i];

            // Only draw WILD_CARD cell if it has a pile or is being dragged over
            boolean hasContent = cell.getType() == CellType.WILD_CARD
                && (cell.getPile() != null || (screen.getDraggedCard() != null && screen.getDragOrigin() == cell));

            if (cell.getType() != CellType.WILD_CARD || hasContent) {
                SpriteDrawable empty = screen.getEmptyImage(cell.getType());
                if (empty != null) {
                    GameScreen.drawImage(batch, empty, cell.getX(), cell.getY());
                }
            }

            CardPile pile = cell.getPile();
            if (pile != null){
                if (!pile.isLocked()){
                    screen.drawCard(batch, pile, cell.getX(), cell.getY(), false, false);
                }
                else {
                    // Locked piles are deferred and drawn after every slot at their own x and y
                    // rather than the cell's, so they land above all other deck images.
                    delayedCards.add(pile);
                }
            }
        }
        if (!delayedCards.isEmpty()){
            for (CardPile pile: delayedCards){
                screen.drawCard(batch, pile, pile.getX(), pile.getY(), false, false);
            }
        }
    }

    public List<Integer> getSavedCards(){
        List<Integer> colorIds = new ArrayList<>();
        // Two values per card slot in slot order, as loadProgress reads them. It returns null as
        // soon as any card slot is empty, so a partly filled deck yields no list.
        for (int i = 1; i < slots.length - 1; i++) {
            CardPile pile = slots[i].getPile();
            if (pile == null) return null;
            colorIds.addAll(pile.getColorIds());
        }
        return colorIds;
    }

    public void dispose() {
    }

    public FieldCell[] getSlots() {
        return slots;
    }

    /**
     * Returns the special wild card slot (always the last slot in the deck)
     */
    public FieldCell getWildSlot() {
        return slots[slots.length - 1];
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isTutorialMode(){
        return screen instanceof TutorialScreen;
    }

    public void pause() {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void resume() {
    }

    /**
     * A new level's deck: the deal sequence starts over, and the slots are laid out and dealt.
     */
    public void reset() {
        // The tutorial sequence must restart before init, which deals from it.
        presetIndex = 0;
        init();
    }

    /**
     * A new deal: every card slot gets a new card, animated in from the deal button; the deck is
     * busy until the last one lands.
     */
    public void deal() {
        setBusy(true);
        fillMiddleSlots();
    }

    /**
     * True while no card slot holds a card, as while a deal is on its way.
     */
    public boolean isEmpty() {
        for (int i = 1; i < slots.length - 1; i++) {
            if (slots[i].getPile() != null) return false;
        }
        return true;
    }

    public void setBusy(boolean busy) {
        // Busy is simply the inverse of ready; there is no separate flag.
        setReady(!busy);
    }

    /**
     * Marks every card in the deck as playable (or not), which is how it is drawn.
     */
    public void setActive(boolean active) {
        // Covers every slot, including the back and wild slots.
        for (FieldCell slot : slots) {
            if (slot.getPile() != null) slot.getPile().setActive(active);
        }
    }

    public void update() {
    }
}
