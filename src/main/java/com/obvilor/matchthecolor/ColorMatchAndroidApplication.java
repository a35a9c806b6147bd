/*
 * Builds the shared game object and its services when the process starts. It also serves as the
 * UI-thread runner, logger host, context provider, consent-form factory and boot/inactivity
 * callback target. onCreate creates the main-thread handler and the default config first, then the
 * inactivity notifier, which is passed into the game. The text provider is built from the game
 * afterwards and attached back to it. Activities reach the game through the static instance, which
 * is set in onCreate. Boot and inactivity callbacks are forwarded to the notifier in the
 * inactivityHandler field, which stays null until onCreate has built it.
 */
package com.obvilor.matchthecolor;

import app.base.PrefsFactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.base.consent.AdConsentForm;
import app.base.consent.ConsentForm;
import app.base.consent.ConsentFactory;

import com.dalnetec.colormatchgdx.ColorMatchGameApplication;
import com.dalnetec.colormatchgdx.GameConfig;
import com.jalvono.android.impl.update.AInactivityHandler;
import com.jalvono.android.impl.update.AUpdateBootHandler;

import prefs.PrefsStorage;
import core.UiThreadRunner;

import logging.Logger;
import logging.LoggerHost;

import java.util.List;

import updates.BootCallback;
import updates.InactivityCallback;

import providers.ContextProvider;

import inactivity.InactivityHandler;

import http.RequestSender;

import app.permission.PermissionManager;

import notification.InactivityNotifier;
import notification.InactivityNotifierConfig;

import app.info.AppInfoProvider;

import device.DeviceInfo;

import texts.LocalizedTextProvider;
import texts.TextLanguageSource;

import resources.AndroidTextSource;

import app.permission.api.PermissionService;

public class ColorMatchAndroidApplication extends Application implements UiThreadRunner, LoggerHost, ContextProvider, ConsentFactory, BootCallback, InactivityCallback {

    /**
     * Null until onCreate runs; assigned right after super.onCreate, so getInstance returns null
     * before that.
     */
    private static ColorMatchAndroidApplication instance;

    private ColorMatchGameApplication game;
    private Handler mainHandler;
    private GameConfig defaultGameConfig;


    /**
     * Any Throwable from the looper query leaves the result false, so runOnUi then posts to the
     * handler instead of running inline.
     */
    public boolean isMainThread() {
        boolean isMain = false;
        try {
            isMain = Looper.myLooper() == Looper.getMainLooper();
        } catch (Throwable e) {
        }
        return isMain;
    }

    /**
     * A null runnable is ignored. On the main thread the runnable runs synchronously; on any other
     * thread it is queued on the main looper. Exceptions from either path are caught and dropped.
     */
    @Override
    public void runOnUi(Runnable runnable) {
        if (runnable != null) {
            try {
                if (isMainThread()) {
                    runnable.run();
                } else {
                    // mainHandler is created in onCreate, so a call from another thread before
                    // then fails inside the try and the runnable is dropped.
                    mainHandler.post(runnable);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null, meaning no form, when there is no game yet, when the game shows no consent
     * form, or when it lists no publisher ids. An empty list still produces a form with zero
     * publisher ids.
     */
    @Override
    public ConsentForm createForm() {
        if (getGame() == null) {
            return null;
        }
        if (!getGame().canShowConsent()) {
            return null;
        }
        List<String> publisherIdList = getGame().getAmPubIds();
        // A non-null list always yields an array, possibly empty; only a null list reaches the
        // early return below.
        String[] publisherIds = publisherIdList != null ? publisherIdList.toArray(new String[0]) : null;
        if (publisherIds == null) {
            return null;
        }
        AdConsentForm form = new AdConsentForm(this, this);
        form.setPublisherIds(publisherIds, getGame().getPermissionListener());
        return form;
    }

    /**
     * Reschedules the notifier through a local copy of the field; a null notifier or a failing
     * reschedule is silently skipped.
     */
    @Override
    public void onBoot(Context context) {
        InactivityHandler handler = inactivityHandler;
        if (handler != null) {
            try {
                handler.reschedule();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate() {
        // The handler and default config are created before anything else, because the notifier's
        // config reads defaultGameConfig on each getter call.
        mainHandler = new Handler(Looper.getMainLooper());
        defaultGameConfig = new GameConfig();
        Logger.getInstance().init(this);
        super.onCreate();
        // Published only after super.onCreate, so activities calling getInstance see a fully
        // started application.
        instance = this;

        RequestSender requestSender = RequestSender.getInstance();
        PrefsStorage prefs = PrefsFactory.getInstance("settings_prefs.xml");
        PermissionManager permissions = new PermissionManager(this, null, null);
        // The notifier must exist before the game, because the game constructor takes it together
        // with the same PermissionManager.
        inactivityHandler = createInactivityHandler(permissions);
        game = new ColorMatchGameApplication(defaultGameConfig, new AppInfoProvider(this),
                new DeviceInfo(this),
                requestSender, permissions,
                prefs, this, inactivityHandler);

        // The text provider needs the finished game, which it receives in two roles, so it is
        // built after the game and then handed back through setTextFormatter.
        LocalizedTextProvider textProvider = new LocalizedTextProvider(game, game,
                new AndroidTextSource(this),
                new TextLanguageSource(game),
                "!missed_text!", defaultGameConfig.getDefaultLanguage());
        game.setTextFormatter(textProvider);

        // These registrations route boot and inactivity callbacks to onBoot and handle on this
        // instance.
        AUpdateBootHandler.setBootHandler(this);
        AInactivityHandler.setUpdateHandler(this);
    }

    @Override
    public void handle(Context context, Intent intent) {
        // Same pattern as onBoot: the notifier handles the intent, and a missing notifier or a
        // failure is swallowed.
        InactivityHandler handler = inactivityHandler;
        if (handler != null) {
            try {
                handler.handleIntent(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Package-visible; assigned in onCreate and read by onBoot and handle.
     */
    InactivityNotifier inactivityHandler;

    /**
     * The anonymous config reads values on each call instead of capturing them, so resource
     * strings and delay values come from the current config and resources. isEnabled is hard-wired
     * to true, and the tap target is MainActivity.
     */
    private InactivityNotifier createInactivityHandler(PermissionService permissions) {
        return new InactivityNotifier(new InactivityNotifierConfig() {
            @Override
            public String getChannelId() {
                return defaultGameConfig.getInactivityChannelId();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Context getContext() {
                return ColorMatchAndroidApplication.this;
            }

            @Override
            public String getChannelDescription() {
                return ColorMatchAndroidApplication.this.getString(R.string.inact_ntfc_channel_desc);
            }

            @Override
            public Class getActivityClass() {
                return MainActivity.class;
            }

            @Override
            public String getTitle() {
                return ColorMatchAndroidApplication.this.getString(R.string.inact_ntcf_title);
            }

            @Override
            public int getFirstDelay() {
                return defaultGameConfig.getInactivityFirstDelay();
            }

            @Override
            public int getRepeatDelay() {
                return defaultGameConfig.getInactivityRepeatDelay();
            }

            @Override
            public int getMaxCount() {
                return defaultGameConfig.getInactivityMaxCount();
            }

            @Override
            public int getSmallIcon() {
                return R.drawable.ic_stat_name;
            }

            @Override
            public String getBody() {
                return ColorMatchAndroidApplication.this.getString(R.string.inact_ntcf_body);
            }

            @Override
            public String getChannelName() {
                return ColorMatchAndroidApplication.this.getString(R.string.inact_ntfc_channel_name);
            }
        }, permissions);
    }

    public static ColorMatchAndroidApplication getInstance() {
        return instance;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public ColorMatchGameApplication getGame() {
        return game;
    }
}
