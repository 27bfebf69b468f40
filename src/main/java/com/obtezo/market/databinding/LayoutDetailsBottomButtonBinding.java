/*
 * Binds the bottom-button layout of the details screen, which holds a download progress button and
 * a scanning linear layout inside a ConstraintLayout root. Inflating creates the tree and passes
 * it to bind. Bind finds both children by ID and stores them in final fields, or throws if either
 * is absent.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.common.widgets.scanning.ScanningLinearLayout;

public final class LayoutDetailsBottomButtonBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It is the same view object bind was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final ScanningLinearLayout llScanning;

  /**
   * Private, so instances come only from bind after both children have been found.
   */
  private LayoutDetailsBottomButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ScanningLinearLayout llScanning) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.llScanning = llScanning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailsBottomButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailsBottomButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. The add below happens only for
    // attachToParent true, so a null parent with true fails at addView.
    View root = inflater.inflate(R.layout.layout_details_bottom_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailsBottomButtonBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. A break therefore leaves it holding the ID that was not
    // found: btn_download is checked before ll_scanning.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.ll_scanning;
      ScanningLinearLayout llScanning = ViewBindings.findChildViewById(rootView, id);
      if (llScanning == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout.
      return new LayoutDetailsBottomButtonBinding((ConstraintLayout) rootView, btnDownload,
          llScanning);
    }
    // Resolves the numeric ID to its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
