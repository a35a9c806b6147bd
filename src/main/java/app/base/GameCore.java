/*
 * Serves as the abstract core of a game app. It opens several preference-backed storages, loads a
 * game configuration from built-in JSON, and later replaces that configuration with one fetched
 * from a server. It also handles consent forms, the language choice, ad-related flags and a cached
 * set of installed package names. Subclasses supply the config JSON, versions, the game-data type
 * and lifecycle hooks, and init() calls those hooks in a fixed order: onStorageReady,
 * onSettingsReady, onConfigLoaded, then onFirstRun if it has not run yet. Server configs arrive
 * through the receiver from createConfigReceiver, which parses each one, fills missing values from
 * the defaults, applies it and then notifies config listeners. Modules are injected through
 * setters; init() needs at least prefsProvider, packageInfo and notifications to be set
 * beforehand.
 */
package app.base;

import app.ads.AdEnvironment;
import app.ads.AdServerInfoProvider;
import app.ads.api.AdIdentifiers;
import app.ads.api.AdShower;
import app.ads.api.Codec;
import app.ads.api.Initializable;
import providers.ContextProvider;
import prefs.PrefsStorage;
import core.AnalyticsLogger;
import events.StoreLinks;
import prefs.KeyValueEditor;
import appinfo.AppInfoSource;
import events.MessageDisplay;
import app.base.consent.ConsentCallback;
import app.base.consent.ConsentFactory;
import app.base.consent.ConsentForm;
import app.base.consent.ConsentFormCallback;
import app.base.consent.ConsentListener;
import com.google.gson.Gson;
import locale.TextProvider;
import locale.Language;
import locale.LanguageSetting;
import app.base.lang.LocalizedData;
import logging.Logger;
import app.base.manager.AdManager;
import extras.ExtraManager;
import app.base.media.MediaManager;
import http.RequestRetry;
import http.RequestSender;
import http.ResponseCallback;
import http.ServerListProvider;
import http.UrlBuilder;
import app.permission.api.PermissionService;
import network.NetworkChangeListener;
import network.NetworkMonitor;

import com.jalvono.common.storage.GameConfig;
import com.jalvono.common.storage.IDefaultValuesProviderSTO;
import com.jalvono.common.storage.IGameData;
import com.jalvono.common.storage.IStorageObject;
import com.jalvono.common.storage.STOWrapper;
import com.jalvono.common.storage.ServerInfo;
import com.jalvono.common.storage.Storage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * GD is the game-data type carried inside every GameConfig here. The same object also serves as
 * the network listener, message display, localized-data source, language setting and ad server
 * info provider.
 */
public abstract class GameCore<GD extends IGameData>
        implements NetworkChangeListener,MessageDisplay,
        LocalizedData, LanguageSetting,
        AdServerInfoProvider {


    /**
     * Assigned by init() and cleared by clearInstance(). Because it is static, getInstance()
     * returns whichever core called init() most recently.
     */
    private static GameCore instance=null;

    /**
     * Incremented once per requestConfig call and passed to buildRequestTag. Being static, it is
     * shared by all instances.
     */
    protected static long requestCounter = 0;

    //when set, replaces every loaded and received config json
    private static String fakeConfigData;


    /**
     * Optional. When present it is started by init(), and beginUpdate/endUpdate are called on it
     * around each config application.
     */
    protected AdManager adManager;


    protected ExtraManager extraManager;


    /**
     * hasKey reads these localized-data collections without null checks, so they must be filled
     * before it runs. For the two count maps only key presence matters: a language mapped to a
     * count of 0 still counts as present.
     */
    public Map<Language, Integer> movieCounts;
    public Map<Language, Integer> commonCounts;
    public Set<Language> textKeys;
    public Set<Language> promoKeys;
    public Set<Language> resourceKeys;

    /**
     * Returned unchanged by getKeyAliases and getKeyOverrides.
     */
    public Map<Language, Language> keyAliases;
    public Map<Language, Language> keyOverrides;


    //------------------------------consent-----------------------------------------
    protected ConsentFactory consentFactory;
    /**
     * Created lazily by ensureConsentForm from consentFactory. It stays null while no factory is
     * set, and every consent method then returns early or reports false.
     */
    protected ConsentForm consentForm;
    /**
     * External receiver for the "form ready" signal in showPendingConsent. If it is absent when
     * the form becomes ready, consentPending records the signal for a later call.
     */
    private ConsentCallback consentCallback;
    /**
     * Supplies the context passed to consentForm.show. A null holder passes a null context.
     */
    private ContextProvider activityHolder;


    //locks, cache
    boolean cacheDirty = true;
    /**
     * Guards cachedNames. updateCachedNames first reads cacheDirty and cachedNames outside the
     * lock as a cheap check, then reads them again inside it.
     */
    protected Object lock = new Object();
    /**
     * Stays null until the first rebuild. After that the same set object is cleared and refilled
     * rather than replaced.
     */
    protected Set<String> cachedNames = null;

    //STO STORAGE
    STOWrapper currentWrapper;
    /**
     * Links each wrapper to the storage it was registered with, so saveWith can find where to save
     * it. Registering a wrapper again replaces its earlier storage.
     */
    Map<STOWrapper, Storage> storageByWrapper = new HashMap<STOWrapper, Storage>();

    //final configuration
    private GameConfig<GD> defaultConfig;//link from code
    /**
     * getDefaultConfig builds defaultConfig from the code's version methods. activeConfig is what
     * the getters read. remoteConfig is set only when a server config passes isConfigAcceptable.
     */
    private GameConfig<GD> activeConfig;//link from code/delivered
    private GameConfig<GD> remoteConfig;//server info


    /**
     * Each storage wraps a separate prefs file opened in init(). getStorage returns prefsStorage,
     * so selectStorage always pairs wrappers with the game prefs file.
     */
    protected Storage prefsStorage;
    protected Storage configStorage;
    protected Storage levelsStorage;


    /**
     * Opened from the utils prefs file. It holds the last-request time, the first-run flag, the
     * personal-ads flag and the welcome flag, so none of those accessors work before init().
     */
    protected KeyValueEditor settingsPrefs;


    /**
     * Set only when the consent form became ready while no consentCallback existed. The next
     * showPendingConsent call delivers the signal once a callback is set.
     */
    private boolean consentPending = false;
    //true while a level is being played
    private boolean gameActive = false;
    //---------------------------------------------------------------------------------------

    //modules
    protected PrefsStorage prefsProvider;
    protected AnalyticsLogger analytics;
    protected NetworkMonitor connectivityMonitor;
    protected RequestSender requestSender;
    protected StoreLinks storeLinks;
    protected AdShower dialogShower;
    protected MessageDisplay forwardListener;
    protected MediaManager mediaManager;
    protected TextProvider textFormatter;
    protected Gson jsonParser;

    protected RequestRetry requestRetry;
    protected AdEnvironment adCallbacks;


    /**
     * Seeded with the current time in init().
     */
    protected Random random;

    protected PermissionService  notifications;


    //--------------------------------------CALLBACKS---------------------------------------

    private List<Initializable> configListeners;

    /**
     * Called when a consent form closes, both from the callback built in showConsentForm and from
     * the listener returned by getPermissionListener.
     */
    private List<ConsentListener> consentListeners;

    //---------------------------------------------------------------------------------------



    public GameCore(){

        // onCreate runs before the listener lists below are assigned, so an override must not call
        // the add/remove listener methods.
        this.onCreate();

        consentPending = false;
        // init() replaces this list with a new one, so config listeners added between construction
        // and init() are lost; register them after init().
        configListeners = new ArrayList<Initializable>();
        consentListeners = new ArrayList<ConsentListener>();
    }


    public abstract void onCreate();

    /**
     * Called by init() once settingsPrefs and the notification storage are ready, before any
     * config is loaded.
     */
    protected abstract void onSettingsReady();
    /**
     * Called once the three storages exist but before settingsPrefs is opened, so settings-based
     * accessors cannot be used here.
     */
    public abstract void onStorageReady();
    /**
     * Called after loadConfigs, when activeConfig holds either the parsed built-in config or the
     * default one.
     */
    public abstract void onConfigLoaded();


    /**
     * Called from applyConfig only when isConfigAcceptable passed, after both remoteConfig and
     * activeConfig point at the new config.
     */
    public abstract void onConfigApplied();

    /**
     * Called after every valid server config that differs from the current remote one, including
     * one that applyConfig then rejected.
     */
    public abstract void onConfigReloaded();


    /**
     * Runs while the "f_e_v_s" settings flag is false, after which the flag is set. If this
     * throws, the flag stays unset and the exception leaves init(), so it runs again on the next
     * init().
     */
    public abstract void onFirstRun();


    /**
     * Receives the raw JSON text, which is the fake data when that is set. Returning false leaves
     * both activeConfig and remoteConfig unchanged.
     */
    protected abstract boolean isConfigAcceptable(String configJson);

    /**
     * May return null, in which case loadConfigs falls back to defaultConfig.
     */
    protected abstract String getDefaultConfigJson();


    //--------------------------------------------------------------------------------------
    public abstract String getAppVersion();
    public abstract int getGameVersion();
    public abstract int getLevelsVersion();
    public abstract int getServerVersion();

    /**
     * Used as the Gson target type in parseConfig, whose result is cast to GameConfig<GD>. It must
     * therefore describe the whole config, not only GD.
     */
    public abstract Type getGameDataType();
    //--------------------------------------------------------------------------------------
    public String getGamePrefsName(){
        // Prefs file names derive from the package id; for example, id "a.b" gives
        // "a.b_preferences_game_prefs.xml". packageInfo must be set before init().
        return getPackageId() + "_preferences_game_prefs.xml";
    }
    public String getConfigsPrefsName(){
        return getPackageId() + "_preferences_game_configs.xml";
    }
    public String getLevelsPrefsName(){
        return getPackageId() + "_preferences_levels_progress.xml";
    }
    public String getUtilsPrefsName(){
        return getPackageId() + "_preferences_game_utils.xml";
    }
    //--------------------------------------------------------------------------------------------

    public abstract GD createGameData();

    //------------------------------------------------------------------------------------------
    public abstract boolean isDi();
    public abstract boolean isFeOffBeReEnabled();
    //------------------------------------------------------------------------------------------

    public abstract boolean useZippedConfig();

    /**
     * The time is stamped before sending, so reloadIfStale and onNetworkChanged throttle from the
     * request time. A request that gets no usable answer still restarts their 30-second and 2-hour
     * windows.
     */
    protected void requestConfig(){
        setLastConfigTime(System.currentTimeMillis());

        // The URL uses the config API version and the path "config/" plus the decoded app version.
        // The zipped flag both adds the query parameter and is passed to the sender below.
        String configurl = UrlBuilder.build(
                getConfigRequest().getConfigApiVersion(),
                "config/" + Codec.decodeKey("App version",getAppVersion()) + (useZippedConfig() ? "?zipb64=true" : ""),
                requestRetry, buildRequestTag(requestCounter++));

        this.getRequestSender().request(configurl, this.createConfigReceiver(),useZippedConfig(),true);
    }

    //--------------------------------------------------------------------------------------------

    private void applyConfig(GameConfig<GD> config, String configJson){
        // beginUpdate runs before the acceptance check. endUpdate runs afterwards only when the
        // manager, re-read after onConfigApplied, reports a pending action.
        AdManager manager = adManager;
        if (manager != null){
            manager.beginUpdate();
        }

        if (isConfigAcceptable(configJson)){
            // Both fields reference the same object, so later isSame checks in the receiver
            // compare against the config that is live.
            remoteConfig = config;
            activeConfig = config;
            onConfigApplied();
        }

        manager = adManager;
        if (manager != null && manager.hasPendingAction()){
            adManager.endUpdate();
        }
    }


    /**
     * Returns the formatter set through setTextFormatter. formatText, formatTextArgs and
     * preloadText all dereference it without a null check.
     */
    public TextProvider getTextFormatter()
    {
        return textFormatter;
    }


    public String formatText(String text){
        return textFormatter.format(text);
    }

    public String formatTextArgs(String text,Object ...args){
        return textFormatter.formatArgs(text,args);
    }




    public Map<Language, Integer> getCommonCounts() {
        return commonCounts;
    }

    /**
     * Repeated calls reuse the existing form. A factory set after an earlier null result is used
     * on the next call.
     */
    protected void ensureConsentForm()
    {
        if (consentForm == null && consentFactory != null){
            consentForm = consentFactory.createForm();
        }
    }


    public void invalidateCachedNames(){
        this.cacheDirty = true;
    }

    //rebuilds the name cache from the package info when it is marked dirty or missing
    protected void updateCachedNames(){
        // Rebuilds only when marked dirty or never built. If reading the installed packages
        // throws, the error is swallowed and cacheDirty stays true, so the next call retries,
        // possibly after leaving the set empty.
        if (cacheDirty || cachedNames == null){
            synchronized (lock){
                if (cacheDirty || cachedNames == null){
                    try {
                        Set<String> names = cachedNames;
                        if (names == null){
                            cachedNames = new HashSet<String>();
                        }
                        else{
                            names.clear();
                        }
                        cachedNames.addAll(getPackageInfo().getInstalledPackages());
                        cacheDirty = false;
                    }
                    catch (Throwable e){}
                }
            }
        }
    }

    /**
     * Returns a copy taken under the lock, so callers may change it freely. It is never null; an
     * empty set stands for "nothing cached".
     */
    public Set<String> getCachedNames(){
        updateCachedNames();
        HashSet<String> names;
        synchronized (lock){
            names = null;
            try {
                if (cachedNames != null){
                    names = new HashSet<String>(cachedNames);
                }
            }
            catch (Throwable e){}
        }
        return names == null ? new HashSet<String>() : names;
    }

    /**
     * A null name returns false without touching the cache. Any error during lookup also yields
     * false.
     */
    public boolean hasCachedName(String name){
        if (name == null){
            return false;
        }
        updateCachedNames();
        synchronized (lock){
            try {
                Set<String> names = cachedNames;
                if (names == null){
                    return false;
                }
                return names.contains(name);
            }
            catch (Throwable e){
                return false;
            }
        }
    }

    private void initFirstRun(){

        // The flag lives in settingsPrefs, so clearing the app's utils prefs file makes onFirstRun
        // run again.
        if (!this.isFirstRunDone())
        {
            onFirstRun();
            markFirstRunDone();
        }

    }

    /**
     * The default config is built first so setLostValues has defaults to copy from. When the
     * built-in JSON is missing, unparsable or invalid, activeConfig becomes the very defaultConfig
     * object, and active and default game data are then the same instance.
     */
    private void loadConfigs(){
        //load configuration gameconfig
        defaultConfig = getDefaultConfig();
        String configJson = getDefaultConfigJson();

        // When set, the fake data replaces the subclass JSON before parsing.
        if (fakeConfigData != null)
        {
            Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Logger.getInstance().debug("!!!!!!!!!!!!!!!!load as ___FAKE_GAME_CONFIG_DATA!!!!!!!!!!!!!!!!!!!!!!!!");
            Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            configJson = fakeConfigData;
        }

        if (configJson != null){
            activeConfig = parseConfig(configJson);
        }

        if (activeConfig != null && activeConfig.isValid()){

            // Exceptions in filling or post-processing are swallowed, so a partly filled game data
            // object is still used.
            if (activeConfig.getGameData() != null) {
                try {
                    activeConfig.getGameData().setLostValues(getDefaultGameData());
                }
                catch (Exception e){}
                try {
                    activeConfig.getGameData().postProcess();
                }
                catch (Exception e){}
            }
            else{
                //if game data is null
                activeConfig.setGameData(getDefaultGameData());
            }
        }
        else{
            //failed to load
            activeConfig = defaultConfig;
        }
    }

    /**
     * Built once, lazily, from the abstract version and flag methods. createGameData is therefore
     * called at most once per core.
     */
    public GameConfig<GD> getDefaultConfig()
    {
        if (defaultConfig == null){
            defaultConfig = new GameConfig<GD>();
            defaultConfig.setServerVersion(getServerVersion());
            defaultConfig.setGameVersion(getGameVersion());
            defaultConfig.setLevelsVersion(getLevelsVersion());
            defaultConfig.setDi(isDi());
            defaultConfig.setFeOffBeRe(isFeOffBeReEnabled());
            defaultConfig.setGameData(createGameData());
        }
        return defaultConfig;
    }


    //--------------------------------------listeners-----------------------------------------

    public void addConfigListener(Initializable listener){
        // Duplicates, as judged by equals, are ignored, so a listener is called once per reload.
        if (!this.configListeners.contains(listener)) {
            this.configListeners.add(listener);
        }
    }

    public void removeConfigListener(Initializable listener){
        this.configListeners.remove(listener);
    }

    public void addConsentListener(ConsentListener listener){
        if (!this.consentListeners.contains(listener)) {
            this.consentListeners.add(listener);
        }
    }

    public void removeConsentListener(ConsentListener listener){
        this.consentListeners.remove(listener);
    }

    //--------------------------------------SAVE LOAD-----------------------------------------


    public void reloadIfStale(boolean forceEvent)
    {
        // Worked example: if the last request was 45 s ago and a remote config exists with
        // forceEvent false, byEvent is false and byTime is false (45 000 < 7 200 000), so nothing
        // is sent. A stored time of 0, meaning never requested, makes both checks pass at once.
        final long checkTime = getLastConfigTime();
        final long ct = System.currentTimeMillis();



        //after 30 s when there is no remote config yet or when forced
        boolean byEvent = (remoteConfig == null || forceEvent) && ct - checkTime > 30000L;
        //after 2 h in any case
        boolean byTime = (ct - checkTime > 7200000L);


        if (byEvent || byTime)
        {
            // Even when the time checks pass, nothing is sent while the connectivity monitor
            // reports inactive, and the request time is not stamped.
            if (getAdsPolicy().isActive()) {
                requestConfig();
            }
        }

    }



    /**
     * Registration happens before loading, so the wrapper can be saved through saveWith later even
     * if the load fails.
     */
    public boolean loadStorage(Storage storage,STOWrapper<? extends IStorageObject, ? extends IDefaultValuesProviderSTO> stoWrapper,boolean register){
        if (register)registerStorage(stoWrapper,storage);
        return storage.load(stoWrapper,false,true,true);
    }



    public boolean loadAndRegister(Storage storage,STOWrapper stoWrapper){
        return loadStorage(storage, stoWrapper,true);
    }

    public boolean loadWrapper(STOWrapper stoWrapper){
        // selectStorage already registered the pair, so register is false here to avoid a second
        // put.
        return loadStorage(selectStorage(stoWrapper), stoWrapper,false);
    }


    /**
     * Makes the wrapper current for saveCurrentStorage and always pairs it with prefsStorage.
     */
    public Storage selectStorage(STOWrapper stoWrapper){
        this.currentWrapper = stoWrapper;
        Storage storage = getStorage();
        this.registerStorage(this.currentWrapper,storage);
        return storage;
    }

    public void registerStorage(STOWrapper stoWrapper,Storage storage){
        storageByWrapper.put(stoWrapper,storage);
    }

    public Storage getStorageFor(STOWrapper stoWrapper){
        return storageByWrapper.get(stoWrapper);
    }

    public boolean saveCurrentStorage(boolean commit){
        return this.saveWith(currentWrapper,commit);
    }

    /**
     * Any exception from save, including the one raised for a null storage of an unregistered
     * wrapper, turns into false.
     */
    public boolean saveTo(STOWrapper stoWrapper,Storage storage,boolean commit){
        final boolean saved;
        try {
            saved = storage.save(stoWrapper,commit);
        }catch (Exception e){
            return false;
        }
        return saved;
    }

    public boolean saveWith(STOWrapper stoWrapper,boolean commit){
        return this.saveTo(stoWrapper,getStorageFor(stoWrapper),commit);
    }

    /**
     * Commits the wrapper last chosen by selectStorage. If none was chosen, the lookup finds no
     * storage and the result is false.
     */
    public boolean saveDefault(){
        return this.saveCurrentStorage(true);
    }



    public boolean saveWrapper(STOWrapper stoWrapper){
        return this.saveWith(stoWrapper,true);
    }

    public void init()
    {
        // Set first so that the hooks called below can reach this core through getInstance().
        instance = this;


        KeyValueEditor gamePrefs = this.prefsProvider.openPrefs(getGamePrefsName());
        KeyValueEditor configPrefs = this.prefsProvider.openPrefs(getConfigsPrefsName());
        KeyValueEditor levelPrefs = this.prefsProvider.openPrefs(getLevelsPrefsName());

        //storage from prefs
        prefsStorage = new Storage(gamePrefs);
        configStorage = new Storage(configPrefs);
        levelsStorage = new Storage(levelPrefs);

        onStorageReady();



        //settings prefs
        settingsPrefs = this.prefsProvider.openPrefs(getUtilsPrefsName());


        //prepare notifications
        getNotifications().setStorage(settingsPrefs);

        onSettingsReady();



        // Created only after onSettingsReady, so parseConfig cannot be used from the earlier
        // hooks.
        this.jsonParser = new Gson();


        this.loadConfigs();


        onConfigLoaded();


        // requestConfig and the response receiver use requestRetry, so no config request may be
        // triggered from hooks that run before this line.
        requestRetry = new RequestRetry<>(this.getServerInfoClient());


        random =  new Random(System.currentTimeMillis());


        // Any config listeners registered before this point are discarded here.
        this.configListeners = new ArrayList<Initializable>();


        //set initial values if not set
        this.initFirstRun();


        // The ad manager and extra manager start only after configs are loaded and first-run setup
        // is done.
        if (adManager != null){
            this.adManager.init();
        }

        if (extraManager != null){
            this.extraManager.start();
        }


        ensureConsentForm();
    }

    //--------------------------------------------------------------------------------------
    public KeyValueEditor getPrefs(){
        return getPrefsProvider().getDefaultEditor();
    }
    public Storage getStorage(){
        return prefsStorage;
    }

    public KeyValueEditor getSettings(){
        return settingsPrefs;
    }
    //-------------------------------------------------------------------------------------------



    //--------------------------------------------------------------------------------------------
    private long getLastConfigTime(){
        // A default of 0 means "never requested", which lets both staleness checks pass
        // immediately.
        return getSettings().getLong("k_l_r_g_c_ontime", 0L);
    }

    private void setLastConfigTime(long value){
        this.getSettings().putLong("k_l_r_g_c_ontime",value).commit();
    }

    private boolean isFirstRunDone() {
        return this.getSettings().getBoolean("f_e_v_s",false);
    }

    private boolean markFirstRunDone(){
        return this.getSettings().putBoolean("f_e_v_s",true).commit();
    }




    /**
     * Any parse error yields null, which every caller treats the same as an invalid config. The
     * cast is unchecked and relies on getGameDataType.
     */
    protected GameConfig<GD> parseConfig(String gameConfig){
        GameConfig<GD> gameConfigData = null;
        try {
            gameConfigData = (GameConfig<GD>)jsonParser.fromJson(gameConfig,getGameDataType());
        }
        catch (Exception e){
        }

        return gameConfigData;
    }


    /**
     * Shows the form only when it already reports ready. All exceptions are swallowed, so a
     * failure simply shows nothing.
     */
    public void showConsentIfRequired(){
        try {
            ensureConsentForm();
            if (consentForm == null) return;

            if (consentForm.isReady()){
                showConsentForm();
            }
        }catch (Exception e){}
    }

    public void showConsentForm(){

        try {
            ensureConsentForm();
            if (consentForm == null) return;


            // Each stage of the form is tracked under the "consent" category. On close, the label
            // is "adfree" when adfree is true, otherwise the status name, and the result is then
            // passed to every consent listener.
            ConsentFormCallback callback = new ConsentFormCallback() {
                @Override
                public void onLoaded() {
                    getAnalytics().track("consent","formLoaded","ok");
                }

                @Override
                public void onError(String consentError) {
                    getAnalytics().track("consent","formError",consentError);
                }

                @Override
                public void onOpened() {
                    getAnalytics().track("consent","formOpened","ok");
                }

                @Override
                public void onClosed(ConsentForm.Status status, boolean consent,boolean adfree) {
                    getAnalytics().track("consent","formClosed",adfree ? "adfree" : status.name());

                    for (ConsentListener listener: consentListeners){
                        listener.onConsentFormClosed(status,consent,adfree);
                    }
                }
            };
            // The under-age flag comes from the subclass on every call.
            consentForm.show(callback, this.activityHolder == null ? null : this.activityHolder.getContext(), this.isUnderAge());

        }
        catch (Exception e){
            Logger.getInstance().debug("err in callConsent e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * With no factory set there is no form, so consent counts as not required.
     */
    public boolean isConsentRequired(){
        this.ensureConsentForm();
        if (consentForm ==  null){
            return false;
        }
        return this.consentForm.isRequired();
    }



    public abstract boolean canShowConsent();



    /**
     * Stores the player's answer to the consent form (personal ads on or off) and passes it on to
     * the consent listeners.
     */
    public ConsentListener getPermissionListener(){
        // The flag is written before the listeners run, so any listener reading isPersonalAdsOn
        // already sees the new value.
        return new ConsentListener() {
            @Override
            public void onConsentFormClosed(ConsentForm.Status status, boolean consent, boolean adfree) {
                setPersonalAdsEnabled(consent);
                for (ConsentListener listener: consentListeners){
                    listener.onConsentFormClosed(status,consent,adfree);
                }
            }
        };
    }

    public void setConsentCallback(ConsentCallback consentCallback) {
        this.consentCallback = consentCallback;
    }
    public void showPendingConsent(){

        // A stored ready signal is delivered as soon as a callback exists, and the method then
        // returns without touching the form.
        if (consentPending){
            if (consentCallback != null){
                consentPending = false;
                consentCallback.onReady();
                return;
            }
        }

        try {

            ensureConsentForm();
            if (consentForm ==  null) return;


            // The form is shown only when it exists, the subclass allows it, the active game data
            // is no longer initial and the form itself can show. isInitialGameData needs
            // activeConfig and its game data; failures are swallowed by the catch below.
            if (!canShowConsent()) return;

            if (!isInitialGameData()){
                if (consentForm.canShow()){
                    ConsentCallback internalCallback = new ConsentCallback() {
                        @Override
                        public void onReady() {
                            if (consentCallback != null){
                                consentCallback.onReady();
                            }
                            else{
                                // No callback yet, so the signal is kept for the next
                                // showPendingConsent call.
                                consentPending = true;
                            }
                        }
                    };
                    consentForm.showWhenReady(internalCallback);
                }
            }
        }catch (Exception e){}
    }

    //receives the remote config response
    public ResponseCallback createConfigReceiver()
    {
        // A new receiver is built for each request. It only uses the string path; the byte path
        // ignores its input.
        ResponseCallback jsonResponseReceiver = new ResponseCallback() {
            @Override
            public void onBytes(byte[] bytes) {
                return;
            }
            @Override
            public void onResponse(String response){

                //no response, or the "null" string: retry or leave the request pending
                if (response == null || response.equalsIgnoreCase("null")){
                    requestRetry.reset();
                    if (requestRetry.canRetry()){
                        requestConfig();
                    }
                    else {
                        requestRetry.setPending(true);
                    }
                }
                else
                {
                    try{



                        // Fake data replaces whatever the server sent, even a valid response, and
                        // it is this fake text that isConfigAcceptable later receives.
                        if (fakeConfigData != null)
                        {

                            response = fakeConfigData;

                            Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            Logger.getInstance().debug("!!!!!!!!!!!!!!!!receive as ___FAKE_GAME_CONFIG_DATA!!!!!!!!!!!!!!!!!!!!!");
                            Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                        }

                        final GameConfig<GD> gameConfig = parseConfig(response);
                        if (gameConfig != null && gameConfig.isValid()){

                            // A config identical to the current remote one ends processing here,
                            // with no hooks and no listener calls.
                            boolean same = remoteConfig != null && remoteConfig.isSame(gameConfig);
                            if (same) return;

                            if (gameConfig != null && gameConfig.getGameData() != null) {
                                try {
                                    gameConfig.getGameData().setLostValues(getDefaultGameData());
                                }
                                catch (Exception e){}
                                try {
                                    gameConfig.getGameData().postProcess();
                                }
                                catch (Exception e){}
                            }

                            // applyConfig may reject the config, but onConfigReloaded and the
                            // listeners below still run.
                            applyConfig(gameConfig,response);

                            onConfigReloaded();
                            //call register callbacks
                            for (Initializable listener: configListeners){
                                // Each listener's exception is swallowed so the remaining
                                // listeners still run. The outer catch also swallows errors from
                                // onConfigReloaded and the parsing steps.
                                try {
                                    listener.init();
                                }
                                catch (Exception e){}
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }

            }

            @Override
            public ReturnType getReturnType(){
                // Asking for a string makes the sender deliver the body to onResponse rather than
                // onBytes.
                return ReturnType.STRING;
            }
        };
        return jsonResponseReceiver;
    }


    @Override
    public void showMessage(String tag) {
        // Reading the field once means that a concurrent setForwardListener(null) between the
        // check and the call cannot cause a NullPointerException. Messages are dropped when no
        // listener is set.
        MessageDisplay forwarded = this.forwardListener;
        if (forwarded != null){
            forwarded.showMessage(tag);
        }

    }


    //-----------------------------------------MODULES---------------------------------------------

    public void setPersonalAdsEnabled(boolean enabled){
        // Stored under the same key that readPersonalAdsFlag reads, where an unset value counts as
        // false.
        settingsPrefs.putBoolean("i_u_o_n_p_i_a",enabled).commit();
    }

    public boolean isPersonalAdsOn(){

        return readPersonalAdsFlag();
    }

    //----------------CONFIG------------
    public abstract ServerListProvider<ServerInfo> getServerInfoClient();
    public abstract AdIdentifiers getConfigRequest();

    /**
     * Overridable hook that turns the request counter into a request tag; this class returns null.
     */
    public String buildRequestTag(long requestCounter){
        isDiActive();
        return null;
    }


    //------------------------------------------SETTERS----------------------------------------------
    public void setPrefsProvider(PrefsStorage prefs) {
        this.prefsProvider = prefs;
    }
    public void setAnalytics(AnalyticsLogger analytics) {
        this.analytics = analytics;
    }

    @Override
    public boolean hasKey(Scope kind, Language language){
        // Each scope maps to one collection. Any scope not listed counts as having no key.
        switch (kind){
            case COMMON:
                return getCommonCounts().containsKey(language);
            case MOVIE:
                return getMovieCountsMap().containsKey(language);
            case PROMO:
                return getPromoKeys().contains(language);
            case TEXT:
                return getTextKeys().contains(language);
            case RESOURCE:
                return getResourceKeys().contains(language);
            default:
                return false;
        }
    }


    //-----------LOCALIZED DATA---------------
    public Map<Language, Integer> getMovieCountsMap(){
        return movieCounts;
    }
    @Override
    public Map<Language, Integer> getMovieCounts(){
        return movieCounts;
    }
    public Set<Language> getPromoKeys() {
        return promoKeys;
    }
    public Set<Language> getTextKeys(){
        return textKeys;
    }

    public Set<Language> getResourceKeys() {
        return resourceKeys;
    }

    //---------------LANGUAGES-----------------
    @Override
    public Language getLanguage(){
        // The choice is stored as a language code in the default prefs. When it is unset, fromCode
        // receives a null code with a null fallback.
        String lang = getPrefs().getString("key_pref_setting_language",null);
        return Language.fromCode(lang,null);
    }

    @Override
    public Language getDefaultLanguage(Scope forData){
        // English is the fallback for every scope.
        return Language.EN;
    }

    @Override
    public boolean setLanguage(Language language){
        // Passing null removes the stored choice instead of storing a code. The result is the
        // commit outcome.
        if (language == null){
            return getPrefs().remove("key_pref_setting_language").commit();
        }
        else{
            return getPrefs().putString("key_pref_setting_language",language.code()).commit();
        }
    }




    public void setRequestSender(RequestSender requestSender) {
        this.requestSender = requestSender;
    }
    public void setStoreLinks(StoreLinks storeLinks) {
        this.storeLinks = storeLinks;
    }

    public void setExtraManager(ExtraManager extraManager) {
        this.extraManager = extraManager;
    }

    public void setConnectivityMonitor(NetworkMonitor connectivityMonitor) {
        this.connectivityMonitor = connectivityMonitor;
    }
    public void setForwardListener(MessageDisplay forwardListener) {
        this.forwardListener = forwardListener;
    }
    public void setDialogShower(AdShower dialogShower) {
        this.dialogShower = dialogShower;
    }
    public void setTextFormatter(TextProvider textFormatter) {
        this.textFormatter = textFormatter;
    }

    public void setAdCallbacks(AdEnvironment adCallbacks) {
        this.adCallbacks = adCallbacks;
    }

    public void setPackageInfo(AppInfoSource packageInfo) {
        this.packageInfo = packageInfo;
    }

    protected AppInfoSource packageInfo;

    /**
     * Delegates to packageInfo, which must be set.
     */
    public String resolveKey(String value){
        return this.getPackageInfo().getApplicationName(value);
    }

    public String getPackageId(){
        return getPackageInfo().getPackageId();
    }



    public void setActivityHolder(ContextProvider activityHolder) {
        this.activityHolder = activityHolder;
    }

    public void setConsentFactory(ConsentFactory consentFactory) {
        this.consentFactory = consentFactory;
    }

    public void preloadText()
    {
        // Loads the formatter's cache with every key of the TEXT scope. textFormatter must be set
        // first.
        this.getTextFormatter().getCache().load(this.getTextFormatter().getKeys(Scope.TEXT));
    }

    public ConsentForm getConsentForm() {
        return consentForm;
    }

    public void setNotifications(PermissionService notifications){
        this.notifications = notifications;
    }

    /**
     * Clears the static reference whichever core calls it, after which isInstanceCreated returns
     * false.
     */
    public void clearInstance(){
        instance = null;
    }


    //--------------------------------------------GETTERS---------------------------------------

    public static GameCore getInstance(){
        return instance;
    }

    public RequestSender getRequestSender(){
        return requestSender;
    }
    public AppInfoSource getPackageInfo(){
        return this.packageInfo;
    }
    public PrefsStorage getPrefsProvider(){
        return prefsProvider;
    }
    public StoreLinks getStoreLinks(){
        return storeLinks;
    }
    public ExtraManager getExtraManager(){
        return extraManager;
    }
    public AdEnvironment getAdCallbacks(){
        return adCallbacks;
    }
    public GameConfig<GD> getActiveConfig(){
        return activeConfig;
    }


    public boolean isInstanceCreated(){return instance != null;}
    /**
     * This method, isFeOffBeReActive and isInitialGameData dereference activeConfig, so they work
     * only after init() has loaded configs.
     */
    public boolean isDiActive(){
         return activeConfig.isDi();
     }

    public boolean hasRemoteConfig(){
        return  remoteConfig != null;
    }
    /**
     * After a failed built-in load, this returns the same object as getActiveGameData.
     */
    public GD getDefaultGameData(){
        return getDefaultConfig().getGameData();
    }
    public boolean isFeOffBeReActive(){
        return activeConfig.isFeOffBeRe();
    }
    public boolean isInitialGameData(){
        return activeConfig.getGameData().isInitial();
    }

    public GD getActiveGameData() {
        return getActiveConfig().getGameData();
    }

    public AdManager getAdManager() {
        return adManager;
    }
    public AdShower getDialogShower(){
        return dialogShower;
    }
    public MediaManager getMediaManager(){
        return mediaManager;
    }
    public AnalyticsLogger getAnalytics() {return  analytics;}
    /**
     * getAdsPolicy and getConnectivityMonitor return the same monitor, so canRequestAds and
     * isNetworkAvailable both ask isActive on it.
     */
    public NetworkMonitor getAdsPolicy(){return connectivityMonitor;}
    public boolean canRequestAds(){
        return this.getAdsPolicy().isActive();
    }
    public NetworkMonitor getConnectivityMonitor(){return connectivityMonitor;}
    public boolean isGameActive(){return gameActive;}
    /**
     * A plain field with no locking; callers on several threads must order access themselves.
     */
    public void setGameActive(boolean gameActive){this.gameActive = gameActive;}
    public boolean isNetworkAvailable(){return connectivityMonitor.isActive();}
    public abstract boolean isUnderAge();
    public PermissionService getNotifications(){return notifications;}

    public boolean isWelcomeShown(){
        // Reads the flag written by setWelcomeAccepted; it is false until that method stores true.
        return settingsPrefs.getBoolean("welcome_accepted",false);
    }

    public void setWelcomeAccepted(boolean accepted){
        settingsPrefs.putBoolean("welcome_accepted",accepted).commit();
    }

    public boolean readPersonalAdsFlag(){
        return settingsPrefs.getBoolean("i_u_o_n_p_i_a",false);
    }


    //------------------------------------------STATE LISTENER------------------------------------
    @Override
    public void onNetworkChanged(NetworkMonitor.State event){

        // A network event triggers a request only when the monitor says the event counts, no
        // remote config has arrived yet, and more than 30 s have passed since the last request.
        // Unlike reloadIfStale, there is no 2-hour refresh here; for example, an event 10 s after
        // a request sends nothing.
        final long checkTime = getLastConfigTime();
        final long ct = System.currentTimeMillis();

        if (this.getAdsPolicy().isTriggered(event))
        {
            if (remoteConfig == null && ct - checkTime > 30000L)
            {
                requestConfig();
            }
        }
    }

    //--------------------------------------------------------------------------------------------




    @Override
    public Map<Language, Language> getKeyAliases(){return keyAliases;}
    @Override
    public Map<Language, Language> getKeyOverrides(){return keyOverrides;}


}
