/*
 * Builds a full-screen promotional dialog from the promo_dialog layout, drawn over a tinted
 * nine-patch backdrop. It shows an item name, a description, an optional count and an icon, plus
 * yes and no buttons. showIn adds it to one of two game managers and records which one, so both
 * button paths later take it off that same manager before calling the callback. setCallback has to
 * be called before either button is used, and setContent can be called repeatedly to fill the
 * labels, count and icon.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import display.Painter;
import display.ScreenSize;

import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;

import app.base.GameLoopBase;
import dialog.DialogCallback;

public class PromoDialog extends BaseScreen {
    public enum AddType{
        ADD_TYPE_SCREEN_MANAGER,
        ADD_TYPE_OVERLAY_SCREEN_MANAGER
    }

    private AddType addType;
    DialogCallback callback;

    private Texture texture;
    private NinePatch patch;
    Color color;

    private boolean closeOnDismiss = false;

    private GroupWidget circle;
    private LabelWidget countText;

    GroupWidget yesButton, noButton;
    private LabelWidget itemNameText;
    private LabelWidget itemDescText;
    private Image itemIcon;
    private Drawable itemDrawable;
    
    public PromoDialog(GameLoopBase context,
                       boolean swapButtons,
                       String promoDialogTexturePath,
                       Color color) {

        super("id_promo_dialog_screen",context,true,true,false);
        this.color = color;
        root = LayoutLoader.load("promo_dialog",getMarginWidth(),getMarginHeight());

        // the counter label sits either inside a "circle" group or directly under the root
        circle = root.findGroup("circle");
        if (circle != null)
            countText = circle.findLabel("count_txt");
        else
            countText = root.findLabel("count_txt");

        // Both button groups must exist in the layout, because their listeners are attached
        // without a null check.
        yesButton = root.findGroup("promo_yes_bttn");
        yesButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor source) {
                // The dialog leaves its manager before onAccept runs, so the callback sees it
                // already dismissed.
                removeFromManager();
                getCallback().onAccept();
            }
        });

        noButton = root.findGroup("promo_no_bttn");
        noButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor source) {
                onBackPressed();
            }
        });

        // Only the x positions are exchanged; each button keeps its own y.
        if(swapButtons){
            int x = yesButton.getX();
            yesButton.setPosition(noButton.getX(),yesButton.getY());
            noButton.setPosition(x,noButton.getY());
        }

        itemNameText = root.findLabel("promo_dialog_item_name_txt");
        itemDescText = root.findLabel("promo_dialog_item_desc_txt");

        // The icon image is the first child of promo_dialog_item_icon > icon,
        // or of promo_dialog_item_icon > promo_item_icon.
        GroupWidget itemIconGroup = root.findGroup("promo_dialog_item_icon");
        // Each lookup step tolerates a missing group, so a layout without an icon leaves itemIcon
        // and itemDrawable null.
        GroupWidget iconContainer = (itemIconGroup == null) ? null
                : itemIconGroup.findGroup("icon");
        if (iconContainer == null && itemIconGroup != null) iconContainer = itemIconGroup.findGroup("promo_item_icon");
        SceneWidget iconTarget = (iconContainer == null) ? null : iconContainer.getChild(0);
        if (iconTarget != null) {
            itemIcon = (Image) iconTarget.getActor();
            // Keeps the layout's original drawable so resetIcon can put it back after a caller
            // changes the icon through getItemIcon.
            if (itemIcon != null) itemDrawable = itemIcon.getDrawable();
        }

        context.getTextFormatter().applyTexts(root);
        stage.addActor(root.getActor());
        // Centers the root on the screen: on a screen 1280 wide, a root 400 wide sits at x 440.
        root.getActor().setPosition((ScreenSize.width-root.getActor().getWidth())/2f,
                (ScreenSize.height-root.getActor().getHeight())/2f);

        texture = new Texture(promoDialogTexturePath);
        // One-pixel borders on every side, so only the middle of the texture stretches to fill the
        // backdrop.
        patch = new NinePatch(texture,1,1,1,1);
    }

    /**
     * Dismisses from whichever manager showIn recorded in addType.
     */
    private void removeFromManager(){
        switch (addType){
            case ADD_TYPE_SCREEN_MANAGER:
                game.getWorld().dismiss(this);
                break;
            case ADD_TYPE_OVERLAY_SCREEN_MANAGER:
                game.getTimeline().dismiss(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void release(){
        // Resources are released only after setCloseOnDismiss(true); otherwise a release call,
        // such as from a manager's hideAll, leaves the dialog's resources in place.
        if(closeOnDismiss){
            super.release();
        }
    }

    @Override
    public void advanceFrame() {
        batch.begin();
        // The backdrop covers the whole screen plus the margins, shifted left and down by half a
        // margin and widened by any insets. It is drawn before super.advanceFrame, so the dialog
        // content lands on top.
        Painter.draw(batch,
                patch,
                -getMarginWidth()/2f - (insets != null ? insets.left() : 0),
                -getMarginHeight()/2f - (insets != null ? insets.bottom() : 0),
                ScreenSize.width+getMarginWidth() + (insets != null ?insets.right() : 0),
                ScreenSize.height+getMarginHeight() + (insets != null ?insets.top() : 0),
                color,color,true);
        batch.end();

        super.advanceFrame();
    }

    public void showIn(AddType type){
        // A null type does nothing and leaves addType as it was.
        if(type == null) return;

        switch (type){
            // default sits ahead of the screen-manager case, so any other value is treated as the
            // screen manager.
            default:
            case ADD_TYPE_SCREEN_MANAGER:
                addType = AddType.ADD_TYPE_SCREEN_MANAGER;
                game.getWorld().pushUnnamed(this,ScreenStack.Layer.OVERLAY,true);
                break;
            case ADD_TYPE_OVERLAY_SCREEN_MANAGER:
                addType = AddType.ADD_TYPE_OVERLAY_SCREEN_MANAGER;
                game.getTimeline().show(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is taken off its manager before the callback hides its screen.
        removeFromManager();
        callback.runOnClose();
    }

    public void setContent(String itemName, String itemDesc, int itemCount,
                           String yesText,String noText){
        LabelWidget yesLabelText = yesButton.findLabel("bttn_lbl_txt");
        if(yesLabelText != null) yesLabelText.setText(yesText);
        
        LabelWidget noLabelText = noButton.findLabel("bttn_lbl_txt");
        if(noLabelText != null) noLabelText.setText(noText);

        // The icon goes back to the layout's drawable each time content is set.
        resetIcon();

        itemNameText.setText(itemName);
        itemDescText.setText(itemDesc);

        // A count of zero hides both the circle and the label. Any other count, negative included,
        // is shown, so 5 appears as "5".
        if(itemCount == 0){
            if (circle != null) circle.setVisible(false);
            if (countText != null) countText.setVisible(false);
        }else {
            if (circle != null) circle.setVisible(true);
            if (countText != null) {
                countText.setVisible(true);
                countText.setText("" + itemCount);
            }
        }
    }

    private void resetIcon(){
        // Exceptions are swallowed, so when the layout has no icon and itemIcon is null, the reset
        // does nothing.
        try{
            itemIcon.setDrawable(itemDrawable);
        }catch (Exception exc){}
    }

    public DialogCallback getCallback() {
        return callback;
    }

    public Image getItemIcon() {
        return itemIcon;
    }

    public void setCallback(final DialogCallback callback) {
        this.callback = callback;
    }

    public void setCloseOnDismiss(boolean closeOnDismiss) {
        this.closeOnDismiss = closeOnDismiss;
    }
}
