/*
 * Shop dialog that lists three store items (wild card pack, full version, ad removal) and starts a
 * purchase when one is tapped. The constructor wires every listener, hides the coin icons and coin
 * counter, and shifts the price labels into the freed space. It then runs the three refresh
 * helpers, which onShow reruns every time and onResume reruns only when the dialog is on top.
 * Prices come from the billing service: a store-available product is shown as is, a product that
 * is only known gets a leading tilde, and a disconnected service leaves the layout's label text
 * untouched. Back and the decline button both dismiss the dialog.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import billing.PriceInfo;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import app.dialog.ScreenStack;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;

/**
 * Shop dialog listing the wild card pack, full version and ad removal; each item tap hands that
 * purchase's product key to the game's purchase.
 */
public class ShopDialog extends DialogScreen {

    /**
     * Currency button from the layout; it is hidden in the constructor and nothing in this class
     * shows it again.
     */
    private GroupWidget coinsButton;
    /**
     * Item groups for the three purchases. Each is the tap target for its item and holds the
     * price, coin icon and description children, found by name.
     */
    private GroupWidget wildCardInfo;
    private GroupWidget fullVersionInfo;
    private GroupWidget adsOffInfo;

    /**
     * constructor
     *
     * @param game the game
     */
    public ShopDialog(final ColorMatchGame game) {
        // Every lookup below reads widgets from root by name, so root has to be ready once the
        // super call returns.
        super("shop_dialog", game, "shop_screen");

        SceneWidget bttnNo = root.findChild("bttn_no");// decline button
        // The decline button reuses onBackPressed, so it plays the click and dismisses the dialog
        // just as the back key does.
        bttnNo.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
                onBackPressed();
            }
        });

        /**** possible currency buttons ****/
        coinsButton = root.findGroup("bttn_coins");
        coinsButton.setVisible(false);

        /********************* item list  *******************************/
        wildCardInfo = root.findGroup("wild_card_info");// item list
        // Unlike the other two items there is no isProductEnabled check here, so each tap starts a
        // new purchase of the wild card pack.
        wildCardInfo.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                game.getApp().getAnalytics().logEvent("click_buy_wildcard");
                ShopDialog.this.getGame().purchase(ShopDialog.this.getGame().getProductKey(GameContract.Purchase.WILD_CARDS));
            }
        });
        fullVersionInfo = root.findGroup("full_version_info");// item list
        fullVersionInfo.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // An already owned full version opens an InfoDialog on the dialog layer instead of
                // starting a second purchase.
                if (!ShopDialog.this.getGame().isProductEnabled(GameContract.Purchase.FULL_VERSION)) {
                    game.getApp().getAnalytics().logEvent("click_buy_full_version");
                    ShopDialog.this.getGame().purchase(ShopDialog.this.getGame().getProductKey(GameContract.Purchase.FULL_VERSION));
                } else {
                    String message = game.getString("full_version_is_already_purchased");
                    game.getWorld().pushUnnamed(new InfoDialog(game, message), ScreenStack.Layer.DIALOG, true);
                }
            }
        });
        adsOffInfo = root.findGroup("ads_off_info");// item list
        adsOffInfo.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // Ad removal follows the same rule: it is purchased only while NO_INTERSTITIAL is
                // not enabled, and otherwise an info dialog explains that it is already owned.
                if (!ShopDialog.this.getGame().isProductEnabled(GameContract.Purchase.NO_INTERSTITIAL)) {
                    game.getApp().getAnalytics().logEvent("click_buy_speedup");
                    ShopDialog.this.getGame().purchase(ShopDialog.this.getGame().getProductKey(GameContract.Purchase.NO_INTERSTITIAL));
                } else {
                    String message = game.getString("interstitial_off_is_already_purchased");
                    game.getWorld().pushUnnamed(new InfoDialog(game, message), ScreenStack.Layer.DIALOG, true);
                }
            }
        });

        /**** align ****/
        SceneWidget coinsSmall = wildCardInfo.findChild("coins_small");
        // Each item hides its coin icon and moves its price label right by the icon's width.
        // Example: with an icon 40 wide, a price at x=100 moves to x=140.
        SceneWidget priceCount = wildCardInfo.findChild("price_count_txt");
        coinsSmall.setVisible(false);
        priceCount.setPosition(priceCount.getX() + coinsSmall.getWidth(), priceCount.getY());

        // The shift is relative to the current x, so running it again would move the label
        // further. This is why it lives only in the constructor and not in the refresh helpers.
        coinsSmall = adsOffInfo.findChild("coins_small");
        priceCount = adsOffInfo.findChild("price_count_txt");
        coinsSmall.setVisible(false);
        priceCount.setPosition(priceCount.getX() + coinsSmall.getWidth(), priceCount.getY());

        coinsSmall = fullVersionInfo.findChild("coins_small");
        priceCount = fullVersionInfo.findChild("price_count_txt");
        coinsSmall.setVisible(false);
        priceCount.setPosition(priceCount.getX() + coinsSmall.getWidth(), priceCount.getY());

        GroupWidget restorePurchasesButton = this.root.findGroup("restore_purchases_bttn");// restore purchases button
        // Android builds hide the restore button; other builds wire it to restorePurchases.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            restorePurchasesButton.setVisible(false);
        } else {
            restorePurchasesButton.setDefaultListener(new SceneWidget.ActionListener() {
                @Override
                public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
                    GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                    ShopDialog.this.getGame().restorePurchases();
                }
            });
        }

        /*** set the description strings ***/
        LabelWidget descTextField = (LabelWidget) fullVersionInfo.findChild("description_txt");
        LabelWidget adsOffdescTextField = (LabelWidget) adsOffInfo.findChild("description_txt");
        // The full version description is formatted with the count of wild cards that come with
        // the full version purchase.
        descTextField.setText(game.formatString("enables_all_levels",
                game.getGameData().getWildCardsByPurchaseFullVersionCount()));
        adsOffdescTextField.setText(game.getString("interstitial_off_desc"));

        // wild card count
        wildCardInfo.findLabel("wild_card_add_count_txt").setText("+" + getGame().getGameData().getWildCardsPurchaseCount());

        // Also called in onShow and in onResume when on top, so it runs each time the shop appears
        // or returns to the top.
        game.stopBackgroundTasks();

        // Initial refresh of the title position, paid stamps and prices, the same sequence that
        // onShow repeats.
        updateCoinsLabel();
        updatePaidStamps();
        updatePriceLabels();

        // The dialog starts fully transparent so the 0.21 second fade-in brings it from alpha 0 to
        // 1.
        root.getActor().getColor().a = 0;
        root.getActor().addAction(Actions.fadeIn(0.21F));
        stage.addActor(this.root.getActor());

        game.getTextFormatter().applyTexts(root);
        updateLabels();
    }

    /*
     * find the product info for the purchase
     */
    private PriceInfo findProduct(GameContract.Purchase product) {
        // Returns null when billing is not connected or the purchase has no product key; otherwise
        // it returns the getProduct result for that key.
        if (game.getBillingService().isConnected()) {
            String productKey = getGame().getProductKey(product);
            if (productKey != null) {
                return (game.getBillingService().getProduct(productKey));
            }
        }
        return null;
    }

    /*
     * find the product info if the store reports it as available
     */
    private PriceInfo findAvailableProduct(GameContract.Purchase product) {
        // Stricter than findProduct: it also requires isAvailable and asks getAvailableProduct. A
        // non-null result here is what updatePriceLabel treats as on sale.
        if (game.getBillingService().isConnected() && game.getBillingService().isAvailable()) {
            String productKey = getGame().getProductKey(product);
            if (productKey != null) {
                return (game.getBillingService().getAvailableProduct(productKey));
            }
        }
        return null;
    }

    /*
     * update the coin count from data
     */
    private void updateCoinsLabel() {

        // The coin counter is hidden on every refresh and the shop title moved to its x. Repeated
        // calls land on the same spot because the target comes from coinsWCount, not from the
        // label's own position.
        GroupWidget coinsWCount = this.root.findGroup("coins_w_count");
        coinsWCount.setVisible(false);

        // move the shop label into the place of the hidden coin count
        SceneWidget locShopLabelTxtL = this.root.findChild("loc_shop_label_txt_l");
        // The int cast drops the fraction, so an x of 123.7 becomes 123.
        locShopLabelTxtL.setPosition((int)(float)coinsWCount.getX(), (int)(float)locShopLabelTxtL.getY());
    }

    /*
     * update the paid stamp
     */
    private void updatePaidStamps() {
        // Only index 1 is ever set here, for products already enabled. Once a stamp is switched,
        // no code in this class switches it back.
        if (getGame().isProductEnabled(GameContract.Purchase.NO_INTERSTITIAL)) {
            adsOffInfo.findGroup("paid_stamp").setLayoutIndex(1);
        }
        if (getGame().isProductEnabled(GameContract.Purchase.FULL_VERSION)) {
            fullVersionInfo.findGroup("paid_stamp").setLayoutIndex(1);
        }
    }

    /*
     * update the price count from data
     */
    private void updatePriceLabel(LabelWidget label, GameContract.Purchase product) {
        // The lookup tries an available product first, then any known product. Examples: available
        // with "$1.99" shows "$1.99"; only known shows "~$1.99"; known with a null price shows
        // "???"; no product at all leaves the label as it was.
        boolean onSale = false;
        PriceInfo pi = findAvailableProduct(product);
        if (pi == null) {
            pi = findProduct(product);
        } else {
            onSale = true;
        }

        if (pi == null) {
            return;
        }
        String priceStr = pi.getPrice();
        if (priceStr == null) {
            priceStr = "???";
        } else {
            priceStr = (onSale ? "" : "~") + priceStr;
        }

        label.setText(priceStr);
    }

     /*
     * update the price count from data
     */
    private void updatePriceLabels() {
        // Each item's price_count_txt label is paired with its own purchase kind; the order of
        // these calls does not matter.
        updatePriceLabel(wildCardInfo.findLabel("price_count_txt"), GameContract.Purchase.WILD_CARDS);
        updatePriceLabel(adsOffInfo.findLabel("price_count_txt"), GameContract.Purchase.NO_INTERSTITIAL);
        updatePriceLabel(fullVersionInfo.findLabel("price_count_txt"), GameContract.Purchase.FULL_VERSION);
    }

    @Override
    public void onShow(boolean onTop) {
        // Reruns the constructor's refresh on every show, since ownership and billing state may
        // have changed since the last time.
        super.onShow(onTop);
        game.stopBackgroundTasks();

        updateCoinsLabel();
        updatePaidStamps();
        updatePriceLabels();

    }

    @Override
    public void onResume(boolean onTop) {
        super.onResume(onTop);

        // Only the screen on top reruns the refresh; under another screen it keeps its labels.
        if (onTop) {
            game.stopBackgroundTasks();

            updateCoinsLabel();
            updatePaidStamps();
            updatePriceLabels();
        }
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // Plays the click and removes this dialog from the world's screen stack.
        game.getWorld().dismissScreen(this, true);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
