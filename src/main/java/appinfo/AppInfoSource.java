package appinfo;

import java.util.Set;

/**
 * What the device tells about installed apps.
 */
public interface AppInfoSource {
    Set<String> getInstalledPackages();

    String getPackageId();

    /**
     * Takes a package id of the kind getInstalledPackages returns.
     */
    String getApplicationName(String packageId);
}
