package com.obtezo.market.listener;

/** The confirm button of the delete-download dialog, with the item it was opened for. */
public interface OnDelTipClickListener {
    void onYesClick(String style, String pkgName, int adType, String imgUrl, long verCode,
                    boolean isInstalled, boolean fileExist);
}
