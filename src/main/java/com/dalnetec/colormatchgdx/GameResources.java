/*
 * Holds the game's shared textures, skins, fonts and sound clips in one process-wide instance
 * built by init, plus three static storage wrappers set up separately by initStorage. The
 * constructor loads the UI skins, fonts and clips right away, and it registers the fonts with
 * RootHolder. The splash and game atlases load later, on demand: loadSplash blocks until done, and
 * loadGameAtlases is polled until it reports completion. getSplashAtlas and getAtlas then fetch
 * and cache those atlases, and findRegion and loadUiAtlases depend on them. Sound calls only put
 * requests into a small locked queue, and repeated calls to playQueuedSounds drain it, playing one
 * clip at a time.
 */
package com.dalnetec.colormatchgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import app.base.GameScreenBase;
import com.dalnetec.colormatchgdx.GameContract.SoundEffect;
import com.dalnetec.colormatchgdx.persistence.CommonSTO;
import com.dalnetec.colormatchgdx.persistence.DifficultyProgressSTO;
import com.dalnetec.colormatchgdx.persistence.GameConfigsSTO;
import com.dalnetec.colormatchgdx.persistence.ICommonStorageDefaultValuesProvider;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalvono.common.storage.IDefaultValuesProviderSTO;
import com.jalvono.common.storage.STOWrapper;
import core.FontRegistry;
import com.dalnetec.colormatchgdx.GameContract;
import app.settings.AppSettings.ScreenResolution;
import movie.stage.LayoutLoader;
import logging.Logger;
import movie.stage.PackageLoader;
import movie.stage.RootHolder;
import util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameResources implements GameContract {

    /**
     * Set by init and replaced on each later call; null before init, which playSoundOnInstance
     * checks for and getInstance simply returns.
     */
    private static GameResources instance;

    /**
     * These three wrappers are static and filled only by initStorage, so they stay null until it
     * runs, whether or not init has been called.
     */
    public static STOWrapper<CommonSTO, ICommonStorageDefaultValuesProvider> commonStorage;

    public static STOWrapper<DifficultyProgressSTO,IDefaultValuesProviderSTO> difficultyProgressStorage;

    public static STOWrapper<GameConfigsSTO,IDefaultValuesProviderSTO> gameConfigsStorage;

    private ScreenResolution resolution;

    /**
     * Cache from logical atlas name to loaded atlas, filled by getAtlas and emptied by
     * disposeGameAtlases.
     */
    private Map<String, TextureAtlas> loadedAtlases;

    /**
     * Each manager is null until its load method creates it and becomes null again after its
     * dispose method, and those null checks drive reloading.
     */
    private AssetManager gameAtlasManager,splashAtlasManager;

    /**
     * Cached result of getSplashAtlas; null until the first call and again after
     * disposeSplashAtlas.
     */
    private TextureAtlas splashAtlas;

    private AssetDescriptor<TextureAtlas> splashAtlasAsset;

    /**
     * Fixed list of logical name and file pairs chosen by resolution in the constructor; its order
     * is the search order of findRegion and the load order of loadGameAtlases.
     */
    private List<Pair<String, AssetDescriptor<TextureAtlas>>> atlasDescriptors;

    private PackageLoader packageLoader;

    private Skin uiSkin;

    private Skin uiSkinTransparent;
    private FontRegistry fontManager;

    private LayoutLoader layoutLoader;

    private Map<SoundEffect, Sound> sounds;

    private Map<SoundEffect, Music> musicTracks;

    private AssetManager uiAtlasManager;

    private Map<SoundEffect,Long> soundTimestamps;

    /**
     * Locked on itself in both enqueueSound and playQueuedSounds, so requests may be added from
     * any thread while another drains them.
     */
    private LinkedList<SoundRequest> soundQueue =new LinkedList<>();

    /**
     * Null while the delegated constructor runs, so nothing in the loading steps may rely on it;
     * enqueueSound reads it only later.
     */
    private GameScreenBase platform;

    /**
     * All loading happens in the one-argument constructor first; the platform is attached
     * afterwards.
     */
    private GameResources (ScreenResolution resolution, GameScreenBase platform) {
        this(resolution);
        this.platform=platform;
    }

    private void disposeMusic() {
        for (Music track:musicTracks.values()) {
            track.dispose();
        }
    }

    private void disposeSounds() {
        for (Sound s: sounds.values()) {
            s.dispose();
        }
    }

    /**
     * Each wrapper is built around a new storage object keyed by a platform-dependent string, so
     * the same data is read back only on the same kind of platform.
     */
    public static void initStorage (ICommonStorageDefaultValuesProvider commonDP) {

        String commonStorageKey;
        String difficultyStorageKey;
        // Android uses short keys and other platforms long ones, so values saved under one set are
        // not seen under the other; the game-config key is the same on every platform.
        if (ColorMatchGameApplication.isAndroid()) {
            commonStorageKey = "commonObj";
            difficultyStorageKey = "difProgObj";
        } else {
            commonStorageKey = "common_stkey";
            difficultyStorageKey = "difficulty_progress_stkey";
        }

        commonStorage=new STOWrapper<>(new CommonSTO(commonStorageKey, commonDP));

        difficultyProgressStorage=new STOWrapper<>(new DifficultyProgressSTO(difficultyStorageKey));

        gameConfigsStorage=new STOWrapper<>(new GameConfigsSTO("game_configs_stkey"));
    }

    /**
     * A file that fails to load is only logged, and the id gets no map entry; later requests for
     * it reach playQueuedSounds, where the null clip throws, is logged and is dropped.
     */
    private void loadSound(SoundEffect soundID, String fileName) {
        try {
            Sound sound = Gdx.audio.newSound(Gdx.files.internal(fileName));

            putSound(soundID, sound);

        } catch(Exception e) {
            Logger.getInstance().debug("!initSound soundId:" +soundID+" e:"+ e);
        }
    }

    /**
     * Returns quietly when init has not run, and any exception from the instance call is logged as
     * an error instead of reaching the caller.
     */
    public static void playSoundOnInstance(SoundEffect soundId, boolean force) {
        try {
            GameResources current = instance;
            if (current != null) {
                current.playSoundWithFlag(soundId, force);
            }
        } catch (Exception e) {
            Logger.getInstance().error("Resources playSoundS instance: "+instance +" e:" +e, e);
        }
    }

    /**
     * Each call plays at most one request. After a clip plays, lastSoundTime is set to the current
     * time, so the next pass sees less than 100 ms and stops. Example: if three requests are
     * queued and this is called every 16 ms, they play roughly 100 ms or more apart, and the last
     * one starts after about 200 ms.
     */
    public void playQueuedSounds(){
        synchronized (soundQueue){

            while (true) {
                // The request is only peeked here and removed further down, so a request that
                // arrives too early stays at the head for the next call.
                SoundRequest request=soundQueue.peekFirst();
                if (request == null) return;

                try {
                    // lastSoundTime starts at 0, so the very first request passes this test at
                    // once.
                    if (System.currentTimeMillis() - lastSoundTime > 100) {

                            try {
                                if (!request.looping) {
                                    getSound(request.soundId).play(request.volume);
                                } else {
                                    getSound(request.soundId).stop();
                                    getSound(request.soundId).loop(request.volume);
                                }
                            } catch (Exception e) {
                                Logger.getInstance().debug("in tickSoundsToPlay 1 snd:" + request + " e:" + e);
                            }

                        // Removed whether or not playing succeeded, so a failing clip cannot block
                        // the queue.
                        soundQueue.pollFirst();
                        lastSoundTime = System.currentTimeMillis();

                    } else {
                        // Too soon after the last clip; leaving the loop keeps the remaining
                        // requests in order for a later call.
                        break;
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nulling the manager lets a later loadGameAtlases() build and queue a fresh one instead of
     * reusing the disposed one; clearing the cache makes getAtlas fetch the new atlases.
     */
    public void disposeGameAtlases() {
        if(gameAtlasManager!=null) {
            gameAtlasManager.dispose();
            gameAtlasManager = null;
            loadedAtlases.clear();
        }
    }

    /**
     * Releases the splash atlas. A later loadSplash() loads it again because the manager is
     * nulled, and getSplashAtlas fetches it again because its cache is nulled.
     */
    public void disposeSplashAtlas() {
        if(splashAtlasManager!=null) {
            splashAtlasManager.dispose();
            splashAtlasManager = null;
            splashAtlas = null;
        }
    }

    /**
     * Checks the atlases in atlasDescriptors order and returns the first non-null sprite, since
     * createSprite gives null for a missing region; null means no atlas has the region. The game
     * atlases must already be loaded.
     */
    public Sprite findRegion(String regionName) {
        for(Pair<String, AssetDescriptor<TextureAtlas>> adItem:atlasDescriptors) {
            Sprite res=getAtlas(adItem.first).createSprite(regionName);

            if(res!=null)
                return res;
        }
        return null;
    }

    /**
     * Releases atlases, UI skins, fonts, sound clips and music tracks.
     */
    public void dispose() {
        // Both atlas releases check their manager for null first, so dispose also works when the
        // splash or game atlases were never loaded.
        disposeSplashAtlas();
        disposeGameAtlases();
        uiSkin.dispose();
        uiSkinTransparent.dispose();
        uiAtlasManager.dispose();
        if (fontManager != null) {
            fontManager.disposeAll();
        }
        disposeSounds();
        disposeMusic();
    }

    /**
     * Lazily resolves an atlas by its logical name and caches it in loadedAtlases. Every logical
     * name currently points to the same atlas file, so all entries hold the atlas the manager
     * returns for that one file. An unknown name is not cached and yields null. The game atlases
     * must have finished loading through loadGameAtlases() before this is called, or fetch has
     * nothing to return.
     */
    public TextureAtlas getAtlas(String atlasName) {
        if(!loadedAtlases.containsKey(atlasName)) {
            for(Pair<String, AssetDescriptor<TextureAtlas>> adItem:atlasDescriptors) {
                if(adItem.first.equals(atlasName)) {
                    // The manager is asked by file name and type, so several logical names that
                    // share one file all receive that file's single loaded atlas.
                    loadedAtlases.put(atlasName,gameAtlasManager.get(adItem.second.fileName, adItem.second.type));
                    break;
                }
            }
        }

        return loadedAtlases.get(atlasName);
    }

    /**
     * loadSplash must have run first, because splashAtlasManager is null before that and this
     * lookup needs it.
     */
    public TextureAtlas getSplashAtlas() {
        if(splashAtlas==null) {
            splashAtlas=splashAtlasManager.get(splashAtlasAsset.fileName,splashAtlasAsset.type);
        }
        return splashAtlas;
    }

    /**
     * Both branches pick the same seven names; each is resolved through getAtlas, so the game
     * atlases must be fully loaded before this call.
     */
    public boolean loadUiAtlases() {

        List<String> atlases=null;

        switch (resolution) {

            case FHD_1920x1080:
                atlases=Arrays.asList("colormatch1920_buttons",
                        "colormatch1920_components",
                        "colormatch1920_dialogs",
                        "colormatch1920_elements",
                        "colormatch1920_screens",
                        "colormatch1920_screens_game",
                        "colormatch1920_ui");
                break;

            default:
                atlases=Arrays.asList("colormatch1920_buttons",
                        "colormatch1920_components",
                        "colormatch1920_dialogs",
                        "colormatch1920_elements",
                        "colormatch1920_screens",
                        "colormatch1920_screens_game",
                        "colormatch1920_ui");
                break;
        }

        return loadAtlases(atlases);
    }

    /**
     * Needs to be called repeatedly until it returns true. The first call creates the manager and
     * queues every descriptor, and each call then lets AssetManager.update() advance the loading
     * and report whether all queued assets are done.
     */
    public boolean loadGameAtlases() {

        if (gameAtlasManager==null) {

            // Built only when none exists, so repeated polling does not queue the atlases again.
            gameAtlasManager = new AssetManager();

            for(Pair<String, AssetDescriptor<TextureAtlas>> adItem:atlasDescriptors) {
                gameAtlasManager.load(adItem.second);
            }
        }

        return gameAtlasManager.update();
    }

    /**
     * Builds the name and atlas pairs in list order; a name with no descriptor is paired with
     * null. The boolean from packageLoader.loadAll is returned unchanged.
     */
    public boolean loadAtlases(List<String> atlasList) {
        List<Pair<String, TextureAtlas>> descriptorList=new ArrayList<>();

        for(String s:atlasList) {
            descriptorList.add(new Pair<>(s, getAtlas(s)));
        }

        return packageLoader.loadAll(descriptorList,layoutLoader);
    }

    /**
     * Loads only when no splash manager exists, so later calls do nothing until disposeSplashAtlas
     * clears it.
     */
    public void loadSplash() {
        if (splashAtlasManager==null) {
            splashAtlasManager = new AssetManager();
            splashAtlasManager.load(splashAtlasAsset);
            splashAtlasManager.finishLoading(); //Ensure we wait for splash to load
        }
    }

    /**
     * Runs the loading in a fixed order. The UI atlases finish before the skins that use them, and
     * the sound maps exist before loadSound writes to them. The fonts are registered with
     * RootHolder before getDefaultFont can find them. Everything here is loaded synchronously, so
     * constructing the instance blocks until it is all done.
     */
    private GameResources (ScreenResolution resolution) {

        this.resolution=resolution;

        loadedAtlases=new HashMap<>();

        // fails fast on a null resolution
        switch (resolution) {
            case FHD_1920x1080:
            default:
                break;
        }

        // A separate manager for the two skin atlases, held for the life of the instance and
        // released only in dispose.
        uiAtlasManager=new AssetManager();

        uiAtlasManager.load("data/ui/uiskin1920.atlas", TextureAtlas.class);
        uiAtlasManager.load("data/ui/uiskin1920_transparent.atlas", TextureAtlas.class);

        // Blocks until both atlases are loaded, because the Skin constructors below fetch them
        // immediately.
        uiAtlasManager.finishLoading();

        uiSkin = new Skin(Gdx.files.internal("data/ui/uiskin1920.json"),
                uiAtlasManager.get("data/ui/uiskin1920.atlas", TextureAtlas.class));

        uiSkinTransparent = new Skin(Gdx.files.internal("data/ui/uiskin1920_transparent.json"),
                uiAtlasManager.get("data/ui/uiskin1920_transparent.atlas", TextureAtlas.class));

        layoutLoader=new LayoutLoader();

        packageLoader=new PackageLoader();

        // Each map is created before the loadSound calls at the end, which write to it through
        // putSound.
        sounds = new EnumMap<SoundEffect, Sound>(SoundEffect.class);

        soundTimestamps = new EnumMap<>(SoundEffect.class);

        musicTracks = new EnumMap<SoundEffect, Music>(SoundEffect.class);

        // Both branches set the same splash file and the same seven logical names; every name
        // points to one shared atlas file.
        switch (resolution) {

            case FHD_1920x1080:

                splashAtlasAsset=new AssetDescriptor<TextureAtlas>("data/textures/splash1920.atlas", TextureAtlas.class);

                atlasDescriptors=Arrays.asList(new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_buttons",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_components",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_dialogs",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_elements",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_screens",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_screens_game",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_ui",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)));

                break;

            default:

                splashAtlasAsset=new AssetDescriptor<TextureAtlas>("data/textures/splash1920.atlas", TextureAtlas.class);

                atlasDescriptors=Arrays.asList(new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_buttons",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_components",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_dialogs",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_elements",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_screens",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_screens_game",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)),
                        new Pair<String, AssetDescriptor<TextureAtlas>>("colormatch1920_ui",
                                new AssetDescriptor<TextureAtlas>("data/textures/colormatch1920.atlas", TextureAtlas.class)));

                break;
        }
        // From here on, each font is loaded from its .fnt file and registered under a key along
        // with two numeric offsets, and getFont looks entries up by that key.
        fontManager = new FontRegistry(null);

        // each font is registered once and set as its own FHD variant
        FontRegistry.FontEntry blackN70 = fontManager.register(
                "black_n_70",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_black_n_70.fnt"), false), 0, 0);
        blackN70.addVariant(ScreenResolution.FHD_1920x1080, blackN70);

        FontRegistry.FontEntry whiteN70 = fontManager.register(
                "white_n_70",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_white_n_70.fnt"), false), 0, 0);
        whiteN70.addVariant(ScreenResolution.FHD_1920x1080, whiteN70);

        FontRegistry.FontEntry white52 = fontManager.register(
                "white_52",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_white_52.fnt"), false), 0, 0);
        white52.addVariant(ScreenResolution.FHD_1920x1080, white52);

        // This entry and a few others pass a non-zero final offset, whereas most pass 0, 0.
        FontRegistry.FontEntry blueN60 = fontManager.register(
                "blue_n_60",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_blue_n_60.fnt"), false), 0, -13);
        blueN60.addVariant(ScreenResolution.FHD_1920x1080, blueN60);

        FontRegistry.FontEntry blue60 = fontManager.register(
                "blue_60",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_blue_60.fnt"), false), 0, -3);
        blue60.addVariant(ScreenResolution.FHD_1920x1080, blue60);

        FontRegistry.FontEntry green60 = fontManager.register(
                "green_60",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_green_n_60.fnt"), false), 0, 0);
        green60.addVariant(ScreenResolution.FHD_1920x1080, green60);

        FontRegistry.FontEntry violet80 = fontManager.register(
                "violet_80",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_violet_n_80.fnt"), false), 0, 0);
        violet80.addVariant(ScreenResolution.FHD_1920x1080, violet80);

        FontRegistry.FontEntry yellow90 = fontManager.register(
                "yellow_90",
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_yellow_n_90.fnt"), false), 0, -4);
        yellow90.addVariant(ScreenResolution.FHD_1920x1080, yellow90);

        // The tinted entries each load their own BitmapFont and attach a Color. Several keys share
        // one .fnt file and differ only in that color.
        FontRegistry.FontEntry black52 = fontManager.registerTinted(
                "black_52",
                new Color(255),
                new BitmapFont(Gdx.files.internal("data/fonts/futuraMdBt_white_52.fnt"), false), 0, 0);
        black52.addVariant(ScreenResolution.FHD_1920x1080, black52);

        FontRegistry.FontEntry white34 = fontManager.registerTinted(
                "white_34",
                new Color(0xffffffff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_34.fnt"), false), 0, 0);
        white34.addVariant(ScreenResolution.FHD_1920x1080, white34);

        FontRegistry.FontEntry gray34 = fontManager.registerTinted(
                "gray_34",
                new Color(0x737373ff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_34.fnt"), false), 0, 0);
        gray34.addVariant(ScreenResolution.FHD_1920x1080, gray34);

        FontRegistry.FontEntry white50 = fontManager.registerTinted(
                "white_50",
                new Color(0xffffffff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50.fnt"), false), 0, 0);
        white50.addVariant(ScreenResolution.FHD_1920x1080, white50);

        FontRegistry.FontEntry blue50 = fontManager.registerTinted(
                "blue_50",
                new Color(0x0172fcff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50.fnt"), false), 0, 0);
        blue50.addVariant(ScreenResolution.FHD_1920x1080, blue50);

        FontRegistry.FontEntry gray50 = fontManager.registerTinted(
                "gray_50",
                new Color(0x5e5e5eff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50.fnt"), false), 0, 0);
        gray50.addVariant(ScreenResolution.FHD_1920x1080, gray50);

        FontRegistry.FontEntry black50 = fontManager.registerTinted(
                "black_50",
                new Color(255),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50.fnt"), false), 0, 0);
        black50.addVariant(ScreenResolution.FHD_1920x1080, black50);

        FontRegistry.FontEntry pink50 = fontManager.registerTinted(
                "pink_50",
                new Color(0xff4081ff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50.fnt"), false), 0, 0);
        pink50.addVariant(ScreenResolution.FHD_1920x1080, pink50);

        FontRegistry.FontEntry black50b = fontManager.registerTinted(
                "black_50b",
                new Color(255),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50b.fnt"), false), 0, 0);
        black50b.addVariant(ScreenResolution.FHD_1920x1080, black50b);

        FontRegistry.FontEntry whiteN50b = fontManager.registerTinted(
                "white_n_50b",
                new Color(0xffffffff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50b.fnt"), false), 0, 0);
        whiteN50b.addVariant(ScreenResolution.FHD_1920x1080, whiteN50b);

        FontRegistry.FontEntry whiteN50bSecond = fontManager.registerTinted(
                "white_n_50b",
                new Color(0xffffffff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_50b.fnt"), false), 0, 0);
        whiteN50bSecond.addVariant(ScreenResolution.FHD_1920x1080, whiteN50bSecond);

        FontRegistry.FontEntry whiteN80b = fontManager.registerTinted(
                "white_n_80b",
                new Color(0xffffffff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_n_80b.fnt"), false), 0, 0);
        whiteN80b.addVariant(ScreenResolution.FHD_1920x1080, whiteN80b);

        FontRegistry.FontEntry white120 = fontManager.registerTinted(
                "white_120",
                new Color(0xffffffff),
                new BitmapFont(Gdx.files.internal("data/fonts/white_120.fnt"), false), 0, 0);
        white120.addVariant(ScreenResolution.FHD_1920x1080, white120);

        // getDefaultFont looks fonts up through RootHolder, so it works only after this
        // registration.
        RootHolder.get().set(fontManager);

        loadSound(SoundEffect.CLICK_BUTTON,"data/sounds/click_button.mp3");

        loadSound(SoundEffect.CARD_TAKEN,"data/sounds/take_card.mp3");

        loadSound(SoundEffect.CARD_NOT_PLACED,"data/sounds/not_placed.mp3");

        loadSound(SoundEffect.CARD_PLACE_RIGHT,"data/sounds/put_right.mp3");

        loadSound(SoundEffect.CARD_PLACE_WRONG,"data/sounds/put_wrong.mp3");

        loadSound(SoundEffect.DEAL,"data/sounds/deal.mp3");

        loadSound(SoundEffect.WRONG,"data/sounds/wrong.mp3");
    }

    private void putSound(SoundEffect id, Sound sound) {
        sounds.put(id, sound);
    }

    /**
     * Time in milliseconds when a queued clip last played; used only by playQueuedSounds to space
     * clips.
     */
    long lastSoundTime=0;

    public static GameResources getInstance() {
        return instance;
    }

    private Sound getSound(SoundEffect id) {
        return sounds.get(id);
    }

    /**
     * Builds a new instance on every call, which means all of the constructor's loading runs
     * again.
     */
    public static void init (ScreenResolution resolution, GameScreenBase platform) {
        instance = new GameResources(resolution, platform);
    }

    /**
     * Passes true, which turns the sound-on check in enqueueSound on.
     */
    public static void playSoundStatic(SoundEffect soundId) {
        playSoundOnInstance(soundId, true);
    }

    @Override
    public FontRegistry.FontEntry getFont(final String key) {
        return fontManager.find(key);
    }

    @Override
    public FontRegistry.FontEntry getDefaultFont() {
        // Goes through RootHolder rather than fontManager, so it finds white_52 only after the
        // constructor has registered the fonts there.
        return RootHolder.get().findFont("white_52");
    }

    public BitmapFont getDefaultBitmapFont() {
        // Reads the font field of the entry, so it fails if white_52 is not found.
        return getDefaultFont().font;
    }

    public LayoutLoader getLayoutLoader() {
        return layoutLoader;
    }

    public Skin getTransparentSkin() {
        return uiSkinTransparent;
    }

    /**
     * Volume 1 with the sound-on check enabled, the same as playSoundWithFlag(soundId, true).
     */
    public void playSound(SoundEffect soundId) {
        enqueueSound(soundId, 1, true);
    }

    /**
     * Also uses volume 1; a false flag queues the sound even while sound is switched off.
     */
    public void playSoundWithFlag(SoundEffect soundId, boolean withConfigCheck) {
        enqueueSound(soundId, 1, withConfigCheck);
    }

    /**
     * One queued play request; its fields are read directly by playQueuedSounds.
     */
    public static class SoundRequest{

        SoundEffect soundId;
        float volume;

        boolean looping;

        /**
         * The short form always makes a non-looping request.
         */
        public SoundRequest(SoundEffect soundId, float volume) {
            this(soundId, volume, false);
        }


        public SoundRequest(SoundEffect soundId, float volume, boolean looping) {
            this.soundId = soundId;
            this.volume = volume;
            this.looping = looping;
        }
    }

    /**
     * Queues a request at the given volume, always non-looping. A null id is ignored. When
     * withConfigCheck is true, nothing is queued while the game reports sound off. That check
     * casts platform to ColorMatchGame, so only a ColorMatchGame platform may be used with the
     * check on.
     */
    public void enqueueSound(final SoundEffect soundId, float volume, boolean withConfigCheck){
        if(soundId==null) return;

        if (withConfigCheck && !((ColorMatchGame)platform).isSoundOn()) return;

        try{

            // at most three sounds wait in the queue
            synchronized (soundQueue){
                // A request that arrives while three are waiting is dropped and the older ones are
                // kept. Example: four requests before the next drain leave the first three queued.
                if(soundQueue.size()<3) {
                    soundQueue.offer(new SoundRequest(soundId, volume));
                }
            }

        } catch (Throwable silent) {
            silent.printStackTrace();
        }
    }

}
