package com.obtezo.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtezo.market.AppLauncher;
import com.obtezo.market.widget.FixedBigWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** J12: the market's pages with single-line list blocks, on Main's Games tab and as a full page from the ranking widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PageJobsTest {

    /** The texts shown once they hold all the wanted ones (or after some steps). */
    private static List<String> textsOnceShown(AppLauncher launcher, String... wanted) throws Exception {
        List<String> texts = launcher.visibleTexts();
        for (int i = 0; i < 10 && !texts.containsAll(Arrays.asList(wanted)); i++) {
            launcher.step();
            texts = launcher.visibleTexts();
        }
        return texts;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Games tab's page is one single-line block: each of its games shows as a row. */
    @Test
    public void gamesTabShowsSingleLineRows() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            if (launcher.current().getClass().getSimpleName().equals("OneKeyInstallActivity")) {
                launcher.tap("tv_skip");
                launcher.runUntil("MainActivity", 5);
            }
            View tab = withText(launcher.current().getWindow().getDecorView(), "Games");
            while (!tab.isClickable()) {
                tab = (View) tab.getParent();
            }
            tab.performClick();
            List<String> texts = textsOnceShown(launcher, "Star Racer", "Block Puzzle", "Chess Master", "Dragon Quest Land");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Star Racer", "Block Puzzle", "Chess Master", "Dragon Quest Land")));
        }
    }

    /** The ranking widget opens its ranking page as a full page that lists the ranked apps. */
    @Test
    public void rankingWidgetOpensRankingPage() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            new FixedBigWidgetProvider().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(FixedBigWidgetProvider.Companion.getACTION_WIDGET_BIG_HOT_RANKING_ACTION()));
            launcher.runUntil("PageAssemblyActivity", 40);
            List<String> texts = textsOnceShown(launcher, "Star Racer", "Weather Now", "Music Box");
            assertTrue(texts.toString(), launcher.current().getClass().getSimpleName().equals("PageAssemblyActivity")
                    && texts.containsAll(Arrays.asList("Star Racer", "Weather Now", "Music Box")));
        }
    }
}
