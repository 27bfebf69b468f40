package com.obtezo.market.listener;

/** Called when the scan of installed packages (PackageUtil.getLocalInstallAppList) has ended. */
public interface InstalledPackagesListener {
    void callBack();
}
