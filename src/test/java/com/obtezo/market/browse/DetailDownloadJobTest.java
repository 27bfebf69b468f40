package com.obtezo.market.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.market.download.service.RuntimeService;
import com.market.downloader.service.DownloaderService;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The app detail page's bottom button follows the download it starts, as the download events reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DetailDownloadJobTest {

    @Test
    public void detailButtonDownloadReachesInstallState() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String path : new String[]{"/", Environment.getExternalStorageDirectory().getPath(),
            app.getExternalCacheDir().getPath(), app.getExternalCacheDir().getPath() + "/ObtezoMarket",
            app.getFilesDir().getPath()}) {
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sample.notes"));
        link.setComponent(new ComponentName(app, "com.obtezo.market.SchemeActivity"));
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.launch(link);
            Activity detail = launcher.runUntil("AppDetailActivity", 40);
            launcher.step();
            DownLoadProgressButton button = detail.findViewById(R.id.ll_download).findViewById(R.id.btn_download);
            button.performClick();
            java.util.List<Integer> seen = new java.util.ArrayList<>();
            for (int i = 0; i < 60 && button.getDownLoadState() != 5; i++) {
                launcher.runServices(DownloaderService.class, RuntimeService.class);
                Thread.sleep(100);
                // one main-looper task at a time: a small APK's progress and completion can arrive in one turn
                org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
                while (!main.isIdle()) {
                    main.runOneTask();
                    seen.add(button.getDownLoadState());
                }
                launcher.step();
                seen.add(button.getDownLoadState());
            }
            // 2 shows progress, 5 the install state
            assertTrue(seen.toString(), seen.contains(2));
            assertEquals(seen.toString(), 5, button.getDownLoadState());
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A download event of an app on the detail's recommend page (a Home row's detail; a linked one has none) refreshes its row. */
    @Test
    public void recommendRowFollowsItsAppsDownloadEvents() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.skipOneKeyOffer();
            launcher.step();
            assertTrue(AppLauncher.clickText(launcher.current().getWindow().getDecorView(), "Star Racer"));
            Activity detail = launcher.runUntil("AppDetailActivity", 40);
            androidx.viewpager.widget.ViewPager pager = detail.findViewById(com.obtezo.appstore.R.id.vp);
            Object fragment = null;
            com.obtezo.common.adapter.HorizontalMoreDataAdapter rows = null;
            for (int i = 0; i < 40 && (rows == null || rows.getData() == null || rows.getData().isEmpty()); i++) {
                launcher.step();
                fragment = field(detail, "recommendFragment");
                if (fragment != null) {
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1); // the recommend page
                    rows = (com.obtezo.common.adapter.HorizontalMoreDataAdapter) field(field(fragment, "recommend1"), "adapter");
                }
            }
            int row = 0;
            while (rows.getData().get(row).getAppInfo() == null) {
                row++;
            }
            String pkg = rows.getData().get(row).getAppInfo().getPackageName();
            java.util.List<Integer> changed = new java.util.ArrayList<>();
            rows.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int start, int count) {
                    changed.add(start);
                }
            });
            ((com.obtezo.market.fragment.detail.AppDetailRecommendFragment) fragment).onDownloadProgressUpdate(
                new app.download.task.DownloadEventInfo(pkg, pkg, "9e107d9d372bb6826bd81d3542a419d6", "http://localhost/a.apk",
                    null, false, false, false, 1L, 1, "1.0", 1L, 0L, null, 0, "detail", null, null, 0, null, null, null, null, 0));
            assertEquals(java.util.Collections.singletonList(row), changed);
        }
    }
}
