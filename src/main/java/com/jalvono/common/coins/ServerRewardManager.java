/*
 * Extends the base manager with a remote service. A pending reward is announced with a wait
 * request, and checkRewards polls a check endpoint whose reply moves waiting entries to rewarded
 * and dispatches them. Requests are keyed by an ad id taken from the AdStateProvider and cached
 * after the first non-null value. A boolean in the same preferences store gates polling: a
 * successful requestReward turns it on, and each check reply sets it to whether the server still
 * reports waiting rewards. Reply handling is posted to the Updater when one is given; otherwise it
 * runs on the callback's thread.
 */
package com.jalvono.common.coins;

import app.ads.AdStateProvider;
import app.ads.StatsSender;

import app.ads.api.AdIdentifiers;
import app.ads.api.Codec;

import prefs.PrefsStorage;
import appinfo.AppInfoSource;
import platform.Updater;

import network.NetworkChecker;

import http.RequestSender;
import http.ResponseCallback;
import http.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class ServerRewardManager extends BaseRewardManager {

    private RequestSender requestSender;
    private Updater uiExecutor;
    /**
     * Cached ad id. It stays null until idSource yields one and is never refreshed afterwards,
     * even after setIdSource.
     */
    private String checkKey = null;
    private ServerInfoProvider serverInfoProvider;
    private AdStateProvider idSource;
    private NetworkChecker networkChecker;
    private AdIdentifiers endpointProvider;

    public ServerRewardManager(Updater uiExecutor, String fileName,
            PrefsStorage prefs,
            RewardListener listener,
            AppInfoSource appInfo,
            StatsSender analytics,
            RequestSender requestSender,
            AdStateProvider idSource,
            ServerInfoProvider serverInfoProvider,
            NetworkChecker networkChecker,
            AdIdentifiers endpointProvider) {
        super(fileName, prefs, listener, appInfo, analytics);
        this.uiExecutor = uiExecutor;
        this.requestSender = requestSender;
        this.idSource = idSource;
        this.serverInfoProvider = serverInfoProvider;
        this.networkChecker = networkChecker;
        this.endpointProvider = endpointProvider;
    }

    private void refreshCheckKey() {
        if (checkKey == null && idSource != null) {
            checkKey = idSource.getAdId();
        }
    }

    @Override
    public void checkRewards() {
        refreshCheckKey();
        // Without an ad id or a network connection no request is made and the polling flag is left
        // as it is.
        if (checkKey == null) {
            return;
        }
        if (!networkChecker.isOnline()) {
            return;
        }
        if (isCheckAllowed()) {
            // The path is "check/", then the ad id and then the package id passed through
            // Codec.decodeKey, joined by slashes.
            String checkUrl = UrlBuilder.build(endpointProvider.getRewardApiVersion(), "check/" + checkKey + "/" + Codec.decodeKey("App version", appInfo.getPackageId()), serverInfoProvider.getServerInfo(), null);
            requestSender.request(checkUrl, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            // A reply that fails to parse is dropped by the catch below, leaving
                            // the reward data and the polling flag unchanged.
                            final RewardCheckData checkData = serializer.fromJson(response, RewardCheckData.class);
                            Runnable uiJob = new Runnable() {
                                @Override
                                public void run() {
                                    if (checkData != null) {
                                        // Polling stays on only while the server reports waiting
                                        // rewards. A count of 0 turns it off until the next
                                        // successful requestReward.
                                        setCheckAllowed(checkData.getWaitingCount() > 0);
                                        Map<String, RewardData.RewardAppData> rewardedApps = null;
                                        if (checkData.getRewardedAppIds() != null) {
                                            for (String appId : checkData.getRewardedAppIds()) {
                                                // The map is created only when the server lists at
                                                // least one id. An empty or missing list passes null
                                                // to dispatchRewarded, which then does nothing.
                                                if (rewardedApps == null) {
                                                    rewardedApps = new HashMap<>();
                                                }
                                                RewardData.RewardAppData waitingReward = getWaitingReward(appId);
                                                // Ids the server reports that are not waiting
                                                // locally are skipped, for example an app already
                                                // moved to rewarded by an earlier check.
                                                if (waitingReward != null) {
                                                    if (waitingReward.getTitle() == null) {
                                                        // A missing title is filled with the application
                                                        // name that appInfo returns for the app id.
                                                        waitingReward.setTitle(appInfo.getApplicationName(appId));
                                                    }
                                                    rewardedApps.put(appId, waitingReward);
                                                    // The move happens in memory only; dispatchRewarded
                                                    // persists it when its map is non-empty.
                                                    rewardData.moveToRewarded(appId);
                                                }
                                            }
                                        }
                                        dispatchRewarded(rewardedApps);
                                    }
                                }
                            };
                            // Map updates and listener calls run through the Updater when one is
                            // present, and otherwise directly on the thread that delivered the
                            // response.
                            if (uiExecutor != null) {
                                uiExecutor.post(uiJob);
                            } else {
                                uiJob.run();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public ReturnType getReturnType() {
                    return ReturnType.STRING;
                }

                @Override
                public void onBytes(byte[] response) {
                }
            }, false, true);
        }
    }

    /**
     * Adds two preconditions before the base logic: no ad id returns 3 and offline returns 4, with
     * nothing recorded. Base codes 0, 1 and 2 pass through unchanged.
     */
    @Override
    public int requestReward(String appId, int reward, String title, String where, RewardType rewardType) {
        refreshCheckKey();
        if (checkKey == null) {
            return 3;
        }
        if (!networkChecker.isOnline()) {
            return 4;
        }
        int result = super.requestReward(appId, reward, title, where, rewardType);
        if (result == 0) {
            // The server is told only after the local entry has been saved. The path is "wait/",
            // the ad id, the transformed package id and the transformed app id.
            String url = UrlBuilder.build(endpointProvider.getRewardApiVersion(), "wait/" + checkKey + "/" + (Codec.decodeKey("App version", appInfo.getPackageId())) + "/" + (Codec.decodeKey("App version", appId)), serverInfoProvider.getServerInfo(), null);
            requestSender.send(url);
            // Turns polling on so that the next checkRewards call contacts the server.
            setCheckAllowed(true);
        }
        return result;
    }

    /**
     * Sends a one-time "new" request for the given app. A stored flag blocks repeats, an offline
     * call returns without setting the flag, and the request goes out only if committing the flag
     * succeeds, so at most one request is sent per store.
     */
    public void reportNewReward(String appId) {
        try {
            if (!storage.getBoolean("k_n_i_f_r", false)) {
                if (!networkChecker.isOnline()) {
                    return;
                }
                if (storage.putBoolean("k_n_i_f_r", true).commit()) {
                    String url = UrlBuilder.build(endpointProvider.getRewardApiVersion(), "new/" + appId + "/" + (Codec.decodeKey("App version", appInfo.getPackageId())), serverInfoProvider.getServerInfo(), null);
                    requestSender.send(url);
                }
            }
        } catch (Exception e) {
        }
    }

    private RewardData.RewardAppData getWaitingReward(String appId) {
        return rewardData.getWaiting().get(appId);
    }

    /**
     * Defaults to false, so a fresh store does no polling until a reward has been requested.
     */
    private boolean isCheckAllowed() {
        return storage.getBoolean("reward_allow_check_key", false);
    }

    private void setCheckAllowed(boolean allowed) {
        storage.putBoolean("reward_allow_check_key", allowed).commit();
    }

    /**
     * Replacing the source has no effect once an ad id has been cached.
     */
    public void setIdSource(AdStateProvider idSource) {
        this.idSource = idSource;
    }
}
