/*
 * Checks PageTypeUtil.convertBlock101, which turns a page block into a HomeListBean row. The row
 * has item type 3, the block's id as template and its name as title, and its app list drops apps
 * the device already has unless the block sets notFilterApp. The app and block helpers build the
 * smallest inputs, with each app named after its package.
 */
package com.obtezo.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.market.net.data.AppInfoBto;
import com.market.net.data.AssemblyInfoBto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import bean.HomeListBean;

/** A page's app block becomes the horizontal list row that CommAssAdapter shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageTypeUtilTest {

    private static AppInfoBto app(String packageName) {
        AppInfoBto app = new AppInfoBto();
        app.setPackageName(packageName);
        app.setName(packageName);
        return app;
    }

    private static AssemblyInfoBto block(List<AppInfoBto> apps) {
        AssemblyInfoBto block = new AssemblyInfoBto();
        block.setBlockId("101AWN101");
        block.setName("Hot apps");
        block.setAppList(apps);
        return block;
    }

    @Test
    public void appBlockBecomesHorizontalRowWithoutInstalledApps() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        // Registers the package with Robolectric's package manager, so convertBlock101 sees
        // com.installed as installed.
        shadowOf(context.getPackageManager()).installPackage(installed);

        AssemblyInfoBto block = block(Arrays.asList(app("com.installed"), app("com.fresh")));
        HomeListBean row = PageTypeUtil.convertBlock101(context, block);
        assertEquals(3, row.getItemType());
        assertEquals("101AWN101", row.getTemplateId());
        assertEquals("Hot apps", row.getTitle());
        // Of the two apps, only com.fresh remains.
        assertEquals(1, row.getAppList().size());
        assertEquals("com.fresh", row.getAppList().get(0).getPackageName());

        // A block that keeps installed apps shows them; one left with nothing to show gives no row.
        block.setNotFilterApp(true);
        assertEquals(2, PageTypeUtil.convertBlock101(context, block).getAppList().size());
        // A new block is built here without notFilterApp and holds only the installed app;
        // filtering leaves it empty, and the conversion returns null.
        assertNull(PageTypeUtil.convertBlock101(context, block(Collections.singletonList(app("com.installed")))));
    }
}
