/*
 * A dialog whose two text buttons dismiss it and then hand the stored clickedView to one of two
 * callback methods, chosen by the clicked view's id. A touch outside closes it without any
 * callback.
 */
package helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtezo.appstore.R;

/**
 * The mobile-data prompt shown before a download when no Wi-Fi is available. "Download now" calls
 * onContinueDownload (the transfer runs on mobile data), "Download on Wi-Fi" calls
 * onDownloadDownload (the task waits for Wi-Fi); either button closes the dialog.
 */
public class ButtonClickHelper extends Dialog implements View.OnClickListener {

    private final ContinueDownloadCallback callback;
    /**
     * The view that opened the prompt, passed back unchanged to whichever callback runs.
     */
    private final View clickedView;

    public ButtonClickHelper(Context context, ContinueDownloadCallback callback, View clickedView) {
        super(context);
        this.callback = callback;
        this.clickedView = clickedView;
        setContentView(R.layout.dialog_button_click_helper);
        TextView now = findViewById(R.id.tv_download_now);
        TextView wifi = findViewById(R.id.tv_download_on_wifi);
        now.setOnClickListener(this);
        wifi.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog closes even when callback is null.
        dismiss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.tv_download_now) {
            callback.onContinueDownload(clickedView);
        } else {
            callback.onDownloadDownload(clickedView);
        }
    }

    /**
     * What the prompt's two buttons start.
     */
    public interface ContinueDownloadCallback {
        void onContinueDownload(View view);

        void onDownloadDownload(View view);
    }
}
