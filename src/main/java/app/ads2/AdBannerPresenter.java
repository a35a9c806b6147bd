/*
 * Shows a self-promotion banner image and turns taps on it into reward requests. setTypeEnabled
 * asks the environment for a part for the placement, limited to one network or left open when the
 * network is null. Only a SELF_GAME part reaches showSelfPromo, which starts the banner image load
 * and installs a click listener. loadPart, showSelfPromo and the image-loaded callback all check
 * canShow, so nothing more is shown once onDestroy has run or while no Image is held.
 * setTextFormatter must be called before any image load, because image ids are localized through
 * it.
 */
package app.ads2;

import locale.TextProvider;
import adcallback.TextFormatterAware;
import app.ads.AdDebugController;
import app.ads.AdEnvironment;
import app.ads.AdEnvironmentAware;
import app.ads.AdRewardListener;
import app.ads.api.AdIdentifiers;
import app.ads.api.Codec;
import app.ads.api.Constants;
import com.badlogic.gdx.Gdx;
import com.alvovia.template.CacheConfig;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdSelfPromoBannerPart;
import com.jalvono.common.coins.RewardManager;
import events.StoreLinks;
import images.ImageLoadCallback;
import images.ImageLoader;
import images.ImageTarget;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import movie.stage.GroupWidget;
import movie.stage.SceneWidget;
import http.UrlBuilder;

import java.util.HashSet;
import java.util.Set;

public class AdBannerPresenter implements AdDebugController, AdEnvironmentAware, TextFormatterAware {
    private AdEnvironment environment;
    private GroupWidget widget;
    private AdIdentifiers identifiers;
    private boolean autoGrant;
    private AdRewardListener rewardListener;
    /**
     * Passed unchanged to createPart as the split mode of every part request.
     */
    Constants.SplitMode splitMode;
    private TextProvider textFormatter;
    private ImageLoader imageLoader;
    private Image image;
    private Constants.AdPlacement placement;
    private Constants.AdPlacement rewardPlacement;
    private RewardManager.RewardType rewardType;
    private StoreLinks storeLinks;
    private String cacheId;
    /**
     * Set only by onDestroy. Once true, canShow stays false for the rest of this presenter's life.
     */
    private boolean destroyed;

    public AdBannerPresenter(AdEnvironment environment, Constants.AdPlacement placement, Constants.AdPlacement rewardPlacement, RewardManager.RewardType rewardType, StoreLinks storeLinks, String cacheId, AdIdentifiers identifiers, boolean autoGrant, AdRewardListener rewardListener, Constants.SplitMode splitMode) {
        this.environment = environment;
        this.identifiers = identifiers;
        this.autoGrant = autoGrant;
        this.rewardListener = rewardListener;
        this.splitMode = splitMode;
        this.placement = placement;
        this.rewardPlacement = rewardPlacement;
        this.rewardType = rewardType;
        this.storeLinks = storeLinks;
        this.cacheId = cacheId;
        this.destroyed = false;
        // One loader is built per presenter from the environment's requester and data store, and
        // every banner load goes through it.
        imageLoader = new ImageLoader(environment.getRequester(), environment.getDataStore());
    }

    private void loadPart(Constants.AdNetwork type){
        // Without an Image, or after destruction, no part is requested at all.
        if (!canShow()){
            return;
        }
        final Set<Constants.AdNetwork> networks;
        // A null network means no filter, so createPart gets a null set. A type X becomes the
        // one-element set {X}.
        if (type == null) {
            networks = null;
        } else {
            networks = new HashSet<Constants.AdNetwork>();
            networks.add(type);
        }
        try {
            // Any exception from createPart, from reading the ad type or from the cast is
            // swallowed, so a failed request ends the call without showing anything.
            final AdPart part = environment.createPart(placement, networks, splitMode, false, 1f, 1f, null, null);
            // Only SELF_GAME parts are shown; every other ad type is ignored.
            switch (part.getAdType()) {
                case SELF_GAME:
                    showSelfPromo((AdSelfPromoBannerPart)part);
                    break;
            }
        } catch (Exception ignore) {
        }
    }


    @Override
    public void setDebugMode(boolean isDebug) {
        // Turning debug on while an image exists hides the banner and removes its tap listener.
        if (isDebug && hasBannerImage()){
            widget.clearListener();
            widget.setVisible(false);
        }
    }

    public void showSelfPromo(final AdSelfPromoBannerPart part){
        if (!canShow()){
            return;
        }
        try {
            // The image loads in the background. The widget is made visible right away, and the
            // load callback makes it visible again.
            loadBannerImage(part);
            widget.setVisible(true);
            widget.setDefaultListener(new SceneWidget.ActionListener() {
                @Override
                public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    // The reward is requested under rewardPlacement with no display name, but
                    // listeners are later told the plain placement.
                    int result = environment.getCoins().requestReward(part.getPackageId(), part.getReward(), null, rewardPlacement.getValue(), rewardType);
                    // Result 0 opens the store for the part and does not notify the listener.
                    if (result == 0) {
                        storeLinks.openStore(part.getStoreId());
                    } else if (result == 4) {
                        if (autoGrant) {
                            storeLinks.openStore(part.getStoreId());
                        } else {
                            if (rewardListener != null) {
                                rewardListener.onRewardGranted(result, placement);
                            }
                        }
                    } else {
                        // Any other result goes only to the listener, if there is one, and the
                        // store stays closed.
                        if (rewardListener != null) {
                            rewardListener.onRewardGranted(result, placement);
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void onDestroy(){
        // Clearing widget and image also makes hasBannerImage false, so setDebugMode has no effect
        // after this.
        destroyed = true;
        widget = null;
        image = null;
    }

    /**
     * Requires setTextFormatter first, because ids are localized through textFormatter. When
     * enabled, getPortPc is preferred over getPort; when disabled, the order is reversed. With no
     * id, nothing loads.
     */
    public void loadBannerImage(final AdSelfPromoBannerPart part){
        if (part != null) {
            String imageID = null;
            if (environment.usePcBanners()) {
                if (part.getPortPc() != null)
                    imageID = textFormatter.localize(part.getPortPc());
                else
                if (part.getPort() != null)
                    imageID = textFormatter.localize(part.getPort());
            } else {
                if (part.getPort() != null)
                    imageID = textFormatter.localize(part.getPort());
                else
                if (part.getPortPc() != null)
                    imageID = textFormatter.localize(part.getPortPc());
            }

            if (imageID != null){

                // The request path joins a key that Codec.decodeKey derives from the environment's
                // package id with the localized image id, passed as the resId parameter.
                final String filePath = "resource/"+ Codec.decodeKey("App version", environment.getPackageId())+"?resId=" + imageID;

                // The full URL comes from the images API version in identifiers, the path and the
                // environment's server selector.
                final String imageURL = UrlBuilder.build(identifiers.getAdImagesApiVersion(), filePath, environment.getServerSelector(), null);
                // The image is cached under cacheId in CacheConfig.cacheDir, keyed by imageID, and
                // the target wraps the Image held when the load starts.
                imageLoader.load(cacheId, CacheConfig.cacheDir, imageID, imageURL, new ImageTarget(image, new ImageLoadCallback() {
                    @Override
                    public void onLoaded() {
                        // The load can finish after onDestroy. This check keeps the callback from
                        // touching the cleared widget.
                        if (!canShow()){
                            return;
                        }
                        widget.setVisible(true);

                    }
                }));
            }
        }
    }

    @Override
    public void setTypeEnabled(final Constants.AdNetwork type, boolean enabled) {
        // When enabling, the load is posted with Gdx.app.postRunnable, so it runs later rather
        // than inside this call. When disabling, it runs at once on the calling thread. Both paths
        // load a part for the same type.
        if (enabled){
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadPart(type);
                }
            });
        }else{
            loadPart(type);
        }

    }

    private boolean hasBannerImage(){
        return image != null;
    }


    /**
     * Both conditions must hold: not destroyed, and an Image present.
     */
    private boolean canShow(){
        return !destroyed && hasBannerImage();
    }

    @Override
    public void setEnvironment(AdEnvironment environment) {

    }

    /**
     * Must be set before any image load, since loadBannerImage localizes through textFormatter.
     */
    @Override
    public void setTextFormatter(TextProvider textFormatter) {
        this.textFormatter = textFormatter;
    }
}
