/*
 * Declares the download button, icon, title and root item view that a pad horizontal item must
 * expose, each marked non-null.
 */
package com.obtezo.common.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

public interface PadHorizontalHolder {

    @NotNull
    TextView getDownloadBtn();


    @NotNull
    ImageView getIcon();

    @NotNull
    TextView getTitle();

    @NotNull
    View getItem();
}
