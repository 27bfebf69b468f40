package com.obtezo.market.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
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
            for (int i = 0; i < 30 && !texts.contains(wanted); i++) {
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

    /** From a market link: the detail with its tags, gift section and introduction; its age grading and tag screens. */
    @Test
    public void marketLinkOpensAppDetailAndItsAgeAndTagScreens() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.launch(scheme("market://details?id=com.sample.puzzle"));
            List<String> texts = shownTexts(launcher, "AppDetailActivity", "应用介绍");
            assertTrue(texts.toString(), texts.containsAll(List.of("Block Puzzle", "6.4万次下载", "12+", "1个礼包可领取",
                "A classic puzzle game.", "开发者：Fun Games")));
            assertTrue(launcher.tap("tv_age_grading"));
            assertTrue(shownTexts(launcher, "AppDetailAgeGradingActivity", "Teens").contains("Mild violence."));
            launcher.current().finish(); // back to the detail
            launcher.step();
            androidx.recyclerview.widget.RecyclerView tags = launcher.current().findViewById(com.obtezo.appstore.R.id.rv_tag);
            assertTrue(tags.getChildAt(0).performClick()); // the "puzzle" tag of a commercial game
            assertTrue(shownTexts(launcher, "AppDetailTagActivity", "Chess Master").contains("Block Puzzle"));
            // its rows place name and button apart
            View row = ((androidx.recyclerview.widget.RecyclerView) launcher.current().findViewById(com.obtezo.appstore.R.id.rv)).getChildAt(0);
            Rect name = AppLauncher.onScreen(row.findViewById(com.obtezo.appstore.R.id.tv_name));
            Rect button = AppLauncher.onScreen(row.findViewById(com.obtezo.appstore.R.id.btn_download));
            assertTrue(name + " " + button, !name.isEmpty() && !button.isEmpty() && !Rect.intersects(name, button));
        }
    }

    /** From a Home row: the detail page with its introduction, update notes, recommend row and download button. */
    @Test
    public void homeRowOpensAppDetail() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.skipOneKeyOffer();
            launcher.step();
            assertTrue(AppLauncher.clickText(launcher.current().getWindow().getDecorView(), "Star Racer"));
            List<String> texts = shownTexts(launcher, "AppDetailActivity", "Two new tracks.");
            assertTrue(texts.toString(), texts.containsAll(List.of("Star Racer", "应用介绍", "A racing game in space.",
                "版本：1.0.5", "更新内容", "2026/11/20", "Two new tracks.", "详情", "Block Puzzle")));
            View button = launcher.current().findViewById(com.obtezo.appstore.R.id.ll_download)
                .findViewById(com.obtezo.appstore.R.id.btn_download);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
    }

    /** A comment written on an app's detail reaches the server with that app's package. */
    @Test
    public void commentIsSentForItsApp() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            com.market.net.data.AppDetailInfoBto info = new com.market.net.data.AppDetailInfoBto();
            info.setpName("com.sample.notes");
            Activity form = launcher.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.obtezo.ui.activity.detailactivity.CommentActivity.class).putExtra("appInfo", info));
            ((TextView) form.findViewById(com.obtezo.appstore.R.id.et_comment)).setText("Handy and quick.");
            assertTrue(launcher.tap("tv_submit"));
            for (int i = 0; i < 30 && !form.isFinishing(); i++) {
                launcher.step();
            }
            assertTrue(form.isFinishing());
            String sent = "";
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/market-server.log"))) {
                sent = line.startsWith("101120 ") ? line : sent;
            }
            assertTrue(sent, sent.contains("Handy and quick.") && sent.contains("\"pName\":\"com.sample.notes\""));
        }
    }

    /** Runs until the screen shows the wanted text and returns what it shows. */
    private static List<String> shownTexts(AppLauncher launcher, String screen, String wanted) throws Exception {
        Activity shown = launcher.runUntil(screen, 40);
        for (int i = 0; i < 30 && !launcher.visibleTexts().contains(wanted); i++) {
            launcher.step();
        }
        assertTrue(shown + " " + launcher.visibleTexts(), shown.getClass().getSimpleName().equals(screen));
        return launcher.visibleTexts();
    }


    @Test
    public void pageListLinkOpensTopicAndShortcutOpensEditorPicks() throws Exception {
        List<String> topic = open(scheme("obtezo_market://page_list:8888?pageId=102AWN1&titleName=Picks"), "TopicActivity", "Weather Now");
        assertTrue(topic.toString(), topic.contains("Picks") && topic.contains("Weather Now"));
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.launch(scheme("shortcuts_game_recommend"));
            assertTrue(shownTexts(launcher, "EditorRecommendActivity", "Star Racer").contains("Star Racer"));
            // the picks' title bar stands above their list
            Rect back = AppLauncher.onScreen(launcher.current().findViewById(com.obtezo.appstore.R.id.zy_app_detail_toolbar_fl_back));
            Rect list = AppLauncher.onScreen(launcher.current().findViewById(com.obtezo.appstore.R.id.rv_app_list));
            assertTrue(back + " above " + list, !back.isEmpty() && back.bottom <= list.top);
        }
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
