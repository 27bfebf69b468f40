package com.obtezo.market.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The browse screens, each opened from a started market the way a link, shortcut or widget opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class BrowseScreensTest {

    private static Intent scheme(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.obtezo.market.SchemeActivity"));
        return intent;
    }

    /** Opens the link on a started market and returns the texts its screen shows once they hold the wanted one. */
    private static List<String> open(Intent link, String screen, String wanted) throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.launch(link);
            Activity shown = launcher.runUntil(screen, 40);
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < 8 && !texts.contains(wanted); i++) {
                launcher.step();
                texts.clear();
                collect(shown.getWindow().getDecorView(), texts);
            }
            assertTrue(screen + " shows " + texts, shown.getClass().getSimpleName().equals(screen));
            return texts;
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void marketLinkOpensAppDetail() throws Exception {
        List<String> texts = open(scheme("market://details?id=com.sample.notes"), "AppDetailActivity", "Notes Plus");
        assertTrue(texts.toString(), texts.contains("Notes Plus") && texts.contains("5.2万次下载"));
    }

    @Test
    public void pageListLinkOpensTopicAndShortcutOpensEditorPicks() throws Exception {
        List<String> topic = open(scheme("obtezo_market://page_list:8888?pageId=102AWN1&titleName=Picks"), "TopicActivity", "Weather Now");
        assertTrue(topic.toString(), topic.contains("Picks") && topic.contains("Weather Now"));
        List<String> picks = open(scheme("shortcuts_game_recommend"), "EditorRecommendActivity", "Star Racer");
        assertTrue(picks.toString(), picks.contains("Star Racer"));
    }

    /** The pages link's tag names a sub-menu of a main tab: Main shows that tab (its sub-menus) with the page's apps. */
    @Test
    public void popularLinkLandsOnItsTab() throws Exception {
        List<String> texts = open(scheme("obtezo_market://pages?tag=popular"), "MainActivity", "Hot ranking");
        assertTrue(texts.toString(), texts.contains("Hot ranking") && texts.contains("Trending") && texts.contains("Music Box"));
    }

    @Test
    public void uninstallLinkListsUserApps() throws Exception {
        PackageInfo user = new PackageInfo();
        user.packageName = "com.user.tool";
        user.applicationInfo = new ApplicationInfo();
        user.applicationInfo.packageName = user.packageName;
        user.applicationInfo.nonLocalizedLabel = "User Tool";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(user);
        ComponentName main = new ComponentName(user.packageName, user.packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);

        List<String> texts = open(scheme("obtezo_market://app_uninstall"), "AppUninstallActivity", "User Tool");
        assertTrue(texts.toString(), texts.contains("User Tool"));
    }
}
