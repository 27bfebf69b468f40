/*
 * The item's details come as separate arguments, including whether it is still downloading and
 * whether its file should be deleted.
 */
package com.obtezo.market.listener;

/** The confirm button of the delete-download dialog, with the item it was opened for. */
public interface OnDelTipClickListener {
    void onYesClick(String appName, String pkgName, int adType, String totalSize, long verCode,
                    boolean downloading, boolean needDeleteFile);
}
