/*
 * Answers app-identity queries through the PackageManager of the context that ContextProvider
 * supplies: installed package names, this app's package id, and the label of a given package.
 */
package app.info;

import app.ads.api.Constants;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import appinfo.AppInfoSource;

import java.util.HashSet;
import java.util.Set;

import providers.ContextProvider;

public class AppInfoProvider implements AppInfoSource {

    private ContextProvider context;

    public AppInfoProvider(ContextProvider ctx){
        this.context = ctx;
    }

    @Override
    public Set<String> getInstalledPackages() {
        Set<String> packages = new HashSet<>();
        // GET_META_DATA requests meta-data with each entry, but only packageName is kept, and the
        // set drops duplicates.
        for (ApplicationInfo app : context.getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)){
            packages.add(app.packageName);
        }
        return packages;
    }

    @Override
    public String getPackageId() {
        String applicationId = Constants.DEFAULT_VALUE;
        // The constant wins whenever it is not null; the context's own package name is used only
        // when the constant is null.
        if(applicationId!=null) return applicationId;
        return context.getContext().getPackageName();
    }

    @Override
    public String getApplicationName(String namespace) {
        PackageManager packageManager = context.getContext().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(namespace, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // An unknown package is not treated as an error here: the method returns null instead
            // of throwing.
            applicationInfo = null;
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : null);
    }
}
