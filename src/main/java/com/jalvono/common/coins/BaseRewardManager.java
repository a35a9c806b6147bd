/*
 * Keeps a per-app record of pending and granted rewards, stored as one JSON string under a single
 * preferences key and reloaded when the manager is built. requestReward records a pending entry
 * through RewardData and keeps it only if the save succeeds. dispatchRewarded saves first and then
 * informs the listener, the analytics sender and the optional promo reporter about the granted
 * apps. checkRewards does nothing here, so a subclass such as ServerRewardManager overrides it to
 * move waiting entries to rewarded and call dispatchRewarded. The rewardData field is shared state
 * that loadData replaces wholesale.
 */
package com.jalvono.common.coins;

import app.ads.PromoReporter;
import app.ads.StatsSender;

import com.google.gson.Gson;

import prefs.PrefsStorage;
import appinfo.AppInfoSource;
import prefs.KeyValueEditor;

import java.util.Map;

public class BaseRewardManager implements RewardManager {

    /**
     * Fallback used when a stored type code matches no RewardType constant, so analytics reports
     * the "unknown" label.
     */
    protected static final RewardType DEFAULT_TYPE = RewardType.UNKNOWN;
    /**
     * Editor opened on the named preferences store; it holds the serialized RewardData under
     * "reward_data_key".
     */
    protected KeyValueEditor storage;
    protected RewardData rewardData;
    protected RewardListener listener;
    protected StatsSender analytics;
    protected Gson serializer;
    protected AppInfoSource appInfo;
    /**
     * Optional reporter that stays null until setCallback is called; every use checks for null
     * first.
     */
    protected PromoReporter callback;

    public BaseRewardManager(String storageName, PrefsStorage prefs, RewardListener listener, AppInfoSource appInfo, StatsSender analytics) {
        this.listener = listener;
        this.appInfo = appInfo;
        this.analytics = analytics;
        serializer = new Gson();

        // The store must be opened before loadData, which reads from it.
        storage = prefs.openPrefs(storageName);

        // The boolean result is ignored; if reading or parsing throws, rewardData stays a fresh
        // empty RewardData.
        loadData();
    }

    @Override
    public int requestReward(String appId, int reward, String title, String where, RewardType rewardType) {
        // An app already in the rewarded map gets 1 and no entry is recorded. An app that is only
        // waiting may be requested again, which replaces its pending entry.
        if (canReward(appId)) {
            // The previous pending entry is kept so that a failed save can restore it instead of
            // losing it.
            RewardData.RewardAppData earlier = rewardData.getWaiting().get(appId);
            rewardData.waitForReward(appId, reward, title, where, rewardType);
            // Wait is only reported after it is saved; on failure the in-memory entry is removed,
            // an earlier waiting entry for the app put back, and 2 returned.
            if (saveData()) {
                if (callback != null) {
                    try {
                        // Reporter exceptions are caught and ignored, so a reporting failure never
                        // changes the 0 result.
                        callback.reportWait(appInfo.getPackageId(), appId, where);
                    } catch (Exception e) {
                    }
                }
                return 0;
            } else {
                rewardData.revertWait(appId);
                if (earlier != null) {
                    rewardData.getWaiting().put(appId, earlier);
                }
                return 2;
            }
        }
        return 1;
    }

    /**
     * Starts from an empty RewardData, so a missing key yields empty maps. It returns false only
     * when reading or parsing throws.
     */
    public boolean loadData() {
        rewardData = new RewardData();
        try {
            String rewardJson = storage.getString("reward_data_key", null);
            if (rewardJson != null) {
                rewardData = serializer.fromJson(rewardJson, RewardData.class);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes the whole RewardData as JSON and commits it. Any exception gives false and leaves the
     * in-memory data unchanged.
     */
    public boolean saveData() {
        try {
            String rewardJson = serializer.toJson(rewardData);
            storage.putString("reward_data_key", rewardJson);
            storage.commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Runs only for a non-empty map and only after rewardData saves, so listeners never hear about
     * grants that were not persisted. A null or empty map, or a failed save, does nothing.
     */
    protected void dispatchRewarded(Map<String, RewardData.RewardAppData> rewardedApps) {
        if (rewardedApps != null && !rewardedApps.isEmpty() && saveData()) {
            if (listener != null) {
                listener.onRewarded(rewardedApps);
            }
            if (analytics != null) {
                // The three analytics calls for an app share one try, so a failure skips that
                // app's remaining events but not the other apps.
                for (Map.Entry<String, RewardData.RewardAppData> e : rewardedApps.entrySet()) {
                    RewardData.RewardAppData app = e.getValue();
                    String id = null;
                    try {
                        id = e.getKey();
                        analytics.reportSettings("Promo Installed AdVar", new String[]{"Where", "Id"}, new String[]{app.getWhere(), id});
                        analytics.recordEvent("Promo Installed AdVar W", app.getWhere(), id);
                        // The stored type code is mapped back to an enum; an unknown code reports
                        // the "unknown" label.
                        analytics.recordEvent("Promo Installed Type", "type", app.getRewardTypeE(DEFAULT_TYPE).getLabel());
                    } catch (Exception e1) {
                    }
                }
            }
            if (callback != null) {
                for (Map.Entry<String, RewardData.RewardAppData> e : rewardedApps.entrySet()) {
                    RewardData.RewardAppData app = e.getValue();
                    try {
                        callback.reportPromo(appInfo.getPackageId(), e.getKey(), app.getWhere());
                    } catch (Exception e1) {
                    }
                }
            }
        }
    }

    @Override
    public void setCallback(PromoReporter callback) {
        this.callback = callback;
    }

    @Override
    public void checkRewards() {
    }

    @Override
    public boolean canReward(String appId) {
        // Only the rewarded map counts, so an app that is still waiting can be requested again.
        return !rewardData.getRewarded().containsKey(appId);
    }

}
