/*
 * Presents a self-promotion ad as a reward dialog. showRewarded asks the environment for a part
 * and stores the reward and close callbacks. For an AdSelfPromoDialogPart it fills DialogData,
 * hands the title, body and amount to the AdDialogView, and then loads the icon into the view.
 * onAccept reads that same data to request the reward, and based on the result and the
 * grantWhenBlocked, rewardFirst and notifyOnFailure flags it opens the store, runs onRewarded or
 * notifies the reward listener. dialogData is a single shared object that each fill overwrites,
 * and setTextFormatter must be called before any fill.
 */
package app.ads2;

import locale.TextProvider;
import adcallback.TextFormatterAware;
import app.ads.AdEnvironment;
import app.ads.AdEnvironmentAware;
import app.ads.AdPartLoader;
import app.ads.AdRewardListener;
import app.ads.api.AdIdentifiers;
import app.ads.api.Codec;
import app.ads.api.Constants;
import com.badlogic.gdx.Gdx;
import com.alvovia.template.CacheConfig;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdSelfPromoDialogPart;
import com.jalvono.common.coins.RewardManager.RewardType;
import events.StoreLinks;
import images.ImageLoader;
import images.TextureLoadCallback;
import com.badlogic.gdx.graphics.Texture;
import http.UrlBuilder;

public class AdDialogPresenter implements AdPartLoader, AdEnvironmentAware, TextFormatterAware, dialog.DialogCallback {
    AdEnvironment environment;
    Constants.AdPlacement placement;
    RewardType rewardType;
    private StoreLinks storeLinks;
    private String cacheId;
    private AdDialogView dialogView;
    private TextProvider textFormatter;
    protected AdIdentifiers identifiers;
    /**
     * When true, a reward result of 4 is handled like success: the store opens and onRewarded
     * runs.
     */
    boolean grantWhenBlocked;
    AdRewardListener rewardListener;
    /**
     * Both callbacks are replaced on every showRewarded call, so onAccept and runOnClose always
     * use those of the latest call.
     */
    Runnable onRewarded;
    Runnable onClose;
    Constants.SplitMode splitMode;
    /**
     * Decides whether onRewarded runs before or after the store is opened.
     */
    private boolean rewardFirst;
    /**
     * When true, onRewarded also runs after a failed reward request.
     */
    private boolean notifyOnFailure;
    private boolean destroyed;
    private ImageLoader imageLoader;

    public AdDialogPresenter(Constants.AdPlacement placement, AdEnvironment environment, RewardType rewardType, StoreLinks storeLinks, String cacheId, AdDialogView dialogView, AdIdentifiers identifiers, boolean grantWhenBlocked, AdRewardListener rewardListener, Constants.SplitMode splitMode, boolean rewardFirst, boolean notifyOnFailure) {
        this.placement = placement;
        this.environment = environment;
        this.rewardType = rewardType;
        this.storeLinks = storeLinks;
        this.cacheId = cacheId;
        this.dialogView = dialogView;
        this.identifiers = identifiers;
        this.grantWhenBlocked = grantWhenBlocked;
        this.rewardListener = rewardListener;
        this.splitMode = splitMode;
        this.rewardFirst = rewardFirst;
        this.notifyOnFailure = notifyOnFailure;
        this.destroyed = false;
        this.imageLoader = new ImageLoader(environment.getRequester(), environment.getDataStore());
        // Allocated once and reused for every dialog this presenter shows.
        this.dialogData = new DialogData();
    }

    private static class DialogData{
        String name;
        String title;
        String body;
        int reward;
        RewardType rewardType;
        String packageId;
        String storeId;
    }

    DialogData dialogData;

    private void fillDialogData(AdSelfPromoDialogPart part){
        String packageId = part.getPackageId();
        // Without a package id nothing is filled and no dialog is shown, so dialogData keeps the
        // previous dialog's values.
        if (packageId == null){
            return;
        }
        int reward = part.getReward();
        boolean resolvedReward = false;
        // A reward is offered only when the part's reward is positive, debug mode is on and the
        // coins manager accepts the package. For example, a reward of 0 always takes the no-reward
        // texts.
        if (reward > 0) {
            resolvedReward = environment.isDebug() && environment.getCoins().canReward(packageId);
        }

        dialogData.packageId = packageId;
        dialogData.storeId = part.getStoreId();
        dialogData.name = textFormatter.localize(part.getNameLoc());
        if (resolvedReward) {
            dialogData.reward = reward;
            dialogData.rewardType = rewardType;
            dialogData.title = textFormatter.localize(part.getTitleLoc());
            try{
                // Inserts the amount into the localized text, e.g. "Get %d coins" with 50 becomes
                // "Get 50 coins". If formatting throws, the unformatted text is kept.
                dialogData.title = String.format(dialogData.title, reward);
            }catch (Exception ignored){
            }
            dialogData.body = textFormatter.localize(part.getBodyLoc());
            try{
                dialogData.body = String.format(dialogData.body, reward);
            }catch (Exception ignored){
            }
        } else {
            // The no-reward branch stores amount 0 and RewardType.NOTHING and uses the NR texts
            // without formatting.
            dialogData.reward = 0;
            dialogData.rewardType = RewardType.NOTHING;
            dialogData.title = textFormatter.localize(part.getTitleNR());
            dialogData.body = textFormatter.localize(part.getBodyNR());
        }


        // The dialog appears before its icon. The icon arrives later through setIconImage when the
        // texture load completes.
        dialogView.showDialog(dialogData.title, dialogData.body, dialogData.reward, this);
        String iconId = textFormatter.localize(part.getIcon());
        // A null localized icon id skips the icon request, and the dialog stays without one.
        if (iconId != null){
            // Same path scheme as the banner images: the key that Codec.decodeKey derives from the
            // package id, plus the icon id as resId.
            final String filePath = "resource/"+ Codec.decodeKey("App version", environment.getPackageId())+"?resId=" + iconId;
            final String imageURL = UrlBuilder.build(identifiers.getAdImagesApiVersion(), filePath, environment.getServerSelector(), null);
            imageLoader.load(cacheId, CacheConfig.cacheDir, iconId, imageURL, new TextureLoadCallback() {
                @Override
                public void onLoaded(Texture image) {
                    dialogView.setIconImage(image);
                }
            });
        }
    }

    @Override
    public AdPart showRewarded(boolean showInBackground, Runnable onRewarded, Runnable onClose) {
        // The part is requested with no network filter, so any network may supply it.
        final AdPart part = environment.createPart(placement, null, splitMode, false, 1, 1, null, null);
        // The callbacks are stored before the type check, so they are kept even when the part is
        // not shown.
        this.onRewarded = onRewarded;
        this.onClose = onClose;
        switch (part.getAdType()){
            case SELF_GAME:
                if (part instanceof AdSelfPromoDialogPart){
                    // With showInBackground the fill is posted through Gdx.app.postRunnable and
                    // runs later. Otherwise it runs inside this call. Both paths swallow any
                    // Throwable.
                    if (showInBackground){
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fillDialogData((AdSelfPromoDialogPart)part);
                                }catch (Throwable e){
                                }
                            }
                        });
                    } else {
                        try{
                            fillDialogData((AdSelfPromoDialogPart)part);
                        }catch (Throwable e){
                        }
                    }
                }
                break;
        }
        // The part is returned whether or not a dialog was shown, so the caller can inspect its
        // type.
        return part;
    }

    @Override
    public boolean isReady() {
        // Each call requests a new part. A null part, or one of any other type, yields false.
        final AdPart part = environment.createPart(placement, null, splitMode, false, 1, 1, null, null);
        return part != null && part.getAdType() == Constants.AdNetwork.SELF_GAME;
    }


    public void runOnClose(){
        if (onClose != null){
            onClose.run();
        }

    }
    public boolean onAccept(){
        // The reward is labelled with the name when present, otherwise with the title. Before any
        // fill, dialogData holds nulls and 0.
        int result = environment.getCoins().requestReward(dialogData.packageId, dialogData.reward, dialogData.name != null ? dialogData.name : dialogData.title, placement.getValue(), dialogData.rewardType);
        // Only result 0, or result 4 with grantWhenBlocked, returns true. Every other path returns
        // false.
        if (result == 0) {
            if (rewardFirst) {
                if (onRewarded != null) {
                    onRewarded.run();
                }
                storeLinks.openStore(dialogData.storeId);
            } else {
                storeLinks.openStore(dialogData.storeId);
                if (onRewarded != null) {
                    onRewarded.run();
                }
            }
            return true;
        }else
        if (result == 4) {
            if (grantWhenBlocked) {
                if (rewardFirst) {
                    if (onRewarded != null) {
                        onRewarded.run();
                    }
                    storeLinks.openStore(dialogData.storeId);
                } else {
                    storeLinks.openStore(dialogData.storeId);
                    if (onRewarded != null) {
                        onRewarded.run();
                    }
                }
                return true;
            } else {
                // Result 4 without grantWhenBlocked is reported to the listener. onRewarded runs
                // only when notifyOnFailure is set.
                if (rewardListener != null) {
                    rewardListener.onRewardGranted(result, placement);
                }
                if (notifyOnFailure){
                    if (onRewarded != null) {
                        onRewarded.run();
                    }
                }
            }

        }else{
            // Every result other than 0 and 4 follows the same failure path as result 4 without
            // grantWhenBlocked.
            if (rewardListener != null){
                rewardListener.onRewardGranted(result, placement);
            }
            if (notifyOnFailure){
                if (onRewarded != null) {
                    onRewarded.run();
                }
            }
        }
        return false;
    }

    @Override
    public void setEnvironment(AdEnvironment environment) {
    }

    @Override
    public void setTextFormatter(TextProvider textFormatter) {
        this.textFormatter = textFormatter;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
