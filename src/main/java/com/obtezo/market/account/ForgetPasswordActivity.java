/*
 * Hosts the password-recovery flow. The activity sets up the window, places a
 * FetchPasswordFragment in its container, and closes itself when the finish_activity broadcast
 * arrives. The other lifecycle methods only add page-tracing calls around the framework calls.
 */
package com.obtezo.market.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.account.fragment.FetchPasswordFragment;
import com.obtezo.market.utils.ImmersionBarUtil;

import me.jessyan.autosize.AutoSizeConfig;

public class ForgetPasswordActivity extends FragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);

        // The status bar, orientation and soft-input settings are applied before super.onCreate
        // and setContentView.
        ImmersionBarUtil.INSTANCE.transparentStatusBar(this);
        // Phones are locked to portrait. Tablets keep any orientation and turn off AutoSize
        // scaling for this activity.
        if (!AppUtils.isPadApp()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            /*平板不锁定屏幕方向*/
            AutoSizeConfig.getInstance().stop(ForgetPasswordActivity.this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Resizes the layout when the soft keyboard opens, so the fragment's fields stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.droi_account_sdk_fetch_password_activity);

        container = (FrameLayout) findViewById(R.id.droi_account_sdk_forget_passwd_container);
        FetchPasswordFragment fetchPasswordFragment = FetchPasswordFragment.newInstance();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps whatever the container holds for the new fragment.
        fragmentTransaction.replace(R.id.droi_account_sdk_forget_passwd_container, fetchPasswordFragment);
        fragmentTransaction.commit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.droi.account.finish_activity");
        // Lets other screens close this one through the shared finish_activity broadcast;
        // onDestroy unregisters the receiver.
        registerReceiver(finishReceiver, intentFilter);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Finishes the activity only for the finish_activity action and ignores any other intent.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.droi.account.finish_activity".equals(intent.getAction())) {
                ForgetPasswordActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

}
