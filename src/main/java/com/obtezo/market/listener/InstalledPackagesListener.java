/*
 * The one callback takes no arguments, so listeners read the filled list themselves.
 */
package com.obtezo.market.listener;

/**
 * Told when the scan of installed apps (PackageUtil.getLocalInstallAppList) has filled
 * Constants.installedAppList.
 */
public interface InstalledPackagesListener {
    void callBack();
}
