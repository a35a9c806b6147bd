/*
 * Android-side ad manager bound to a Context. It supplies the advertising ID as a SHA-1 hex hash,
 * treats a missing or literal "null" ID as absent, runs the base ID update on a new thread, and
 * checks the device API level against optional bounds.
 */
package app.ads.advar;

import android.content.Context;

import app.ads.AdConfig;
import app.ads.AdVarManager;
import app.ads.api.AdIdentifiers;
import app.ads.api.Constants;
import app.ads.api.Hashing;
import providers.ContextProvider;
import device.DeviceInfo;
import sources.AdSource;
import platform.Updater;
import prefs.PrefsStorage;
import http.RequestSender;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jalvono.common.coins.RewardManager;

public class AdvarPrefsHandler extends AdVarManager<Context>
{
    @Override
    protected String fetchAdId()
    {
        String hash = null;
        try {
            // getAdvertisingIdInfo blocks, which is why updateAdId runs off the calling thread;
            // any failure leaves the hash null.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getContextProvider().getContext());
            hash = Hashing.sha1Hex(info.getId());
        } catch (Exception e) {
            hash = null;
        }
        return hash;
    }

    @Override
    public boolean isAdIdMissing()
    {
        // The text "null" and blank strings count as missing as well as an actual null.
        return adId == null || "null".equals(adId) || adId.trim().length() == 0;
    }

    @Override
    public void updateAdId(final boolean isStart)
    {
        // A new thread per call; exceptions from the base update end the thread silently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    AdvarPrefsHandler.super.updateAdId(isStart);
                }  catch (Exception e) {}
            }
        }).start();
    }


    @Override
    public boolean isSdkSupported(int minSdk, int maxSdk, boolean ignoreDebugFlag)
    {
        // A bound of zero or less means no limit; ignoreDebugFlag is not read. Example: min 21,
        // max 0 on API 19 fails the min check and returns false.
        if (minSdk <= 0 && maxSdk <= 0) return true;

        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (minSdk > 0 && maxSdk > 0)
        {
            if (sdkVersion < minSdk || sdkVersion > maxSdk) return false;
        }
        else if (minSdk > 0)
        {
            if (sdkVersion < minSdk) return false;
        }
        else if (maxSdk > 0)
        {
            if (sdkVersion > maxSdk) return false;
        }
        return true;
    }

    public AdvarPrefsHandler(ContextProvider contextProvider, AdConfig adConfig, DeviceInfo deviceInfo, PrefsStorage prefsStorage, RewardManager rewardManager, RequestSender requester, boolean isConnected, boolean zipEnabled, String sessionTag, AdIdentifiers adIdentifiers, AdSource adSource, Constants.ShowPolicy showPolicy, boolean active, boolean loadAnother, Updater taskRunner)
    {
        // Passes "advar_prefs" first and reorders the remaining arguments for the base
        // constructor.
        super("advar_prefs", adConfig, deviceInfo, prefsStorage, rewardManager, requester, isConnected, adIdentifiers, adSource, showPolicy, zipEnabled, sessionTag, active, loadAnother, contextProvider, taskRunner);
    }
}
