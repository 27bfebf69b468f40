/*
 * Starts the consented program and checks the market's list pages: the Games tab's single-line
 * rows and game promotion, Home's more lists, the mini-game tab and its full-screen video, the
 * pages the widgets open, and the ranking tab's cached sub-menu image. Each launcher test opens a
 * tab with openTab, which finds the tab label with withText and climbs to its clickable parent. It
 * then polls with textsOnceShown, which steps up to 30 times until the wanted names are on screen.
 * The one test without a launcher calls Home's ad filter directly on a page it builds itself.
 */
package com.obtezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.market.net.data.AppInfoBto;
import com.obtezo.common.util.HomeRecommendBiddingUtil;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.dialog.game.GamePromoteDialogFragment;
import com.obtezo.market.utils.manage.PageImageManager;
import com.obtezo.market.widget.FixedBigWidgetProvider;
import com.obtezo.market.widget.FixedSmallWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bean.HomeListBean;
import marketserver.MarketServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The market's pages with single-line list blocks, on Main's Games tab and as a full page from the ranking widget, the ranking tab's sub-menu image; a block's more list; the mini-game tab and its video; the hot apps widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PageJobsTest {

    /** The texts shown once they hold all the wanted ones (or after some steps). */
    private static List<String> textsOnceShown(AppLauncher launcher, String... wanted) throws Exception {
        // Returns the last texts read even if the wanted ones never came, so callers assert
        // containsAll on the result and print it when that fails.
        List<String> texts = launcher.visibleTexts();
        for (int i = 0; i < 30 && !texts.containsAll(Arrays.asList(wanted)); i++) {
            launcher.step();
            texts = launcher.visibleTexts();
        }
        return texts;
    }

    private static View withText(View view, String text) {
        // Unlike byText in the Mine tests, only shown views match here, and contentEquals compares
        // the text by its characters, so spanned text matches too.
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

    /** Taps the main screen's bottom tab of this name (past the first start's one-key install offer). */
    private static void openTab(AppLauncher launcher, String name) throws Exception {
        launcher.skipOneKeyOffer();
        View tab = withText(launcher.current().getWindow().getDecorView(), name);
        // The label itself is usually not the clickable view, so the search climbs parents to the
        // tab view that owns it.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** The Games tab's page is one single-line block: each of its games shows as a row. */
    @Test
    public void gamesTabShowsSingleLineRows() throws Exception {
        // try-with-resources closes the launcher even when an assertion fails.
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            openTab(launcher, "Games");
            List<String> texts = textsOnceShown(launcher, "Star Racer", "Block Puzzle", "Chess Master", "Dragon Quest Land");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Star Racer", "Block Puzzle", "Chess Master", "Dragon Quest Land")));
            // the Games page (GamePromoteManager.PAGE_ID) shows the game promotion
            assertTrue(launcher.dialogs().toString(),
                    launcher.dialogs().stream().anyMatch(d -> d instanceof GamePromoteDialogFragment));
        }
    }

    /** A Home block's "more" opens its list, paged from the block's apps (asked by the block id). */
    @Test
    public void blockMoreListShowsItsApps() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            openTab(launcher, "Home");
            // tv_more may not be there yet, so the tap is retried with a step between, up to 30
            // times; runUntil then waits for the more list.
            for (int i = 0; i < 30 && !launcher.tap("tv_more"); i++) {
                launcher.step();
            }
            launcher.runUntil("HorizontalMoreDataActivity", 10);
            List<String> texts = textsOnceShown(launcher, "Recommended", "Notes Plus", "Weather Now");
            assertTrue(texts.toString(), launcher.current().getClass().getSimpleName().equals("HorizontalMoreDataActivity")
                    && texts.containsAll(Arrays.asList("Recommended", "Notes Plus", "Weather Now")));
        }
    }

    /** Home's recommend page, reloaded: its earlier ad rows and the ad cells of its seamless row go, every other row and cell stays. */
    @Test
    @Config(application = android.app.Application.class)
    public void homeReloadDropsOnlyItsAdRowsAndCells() {
        // Builds five rows: two ad rows of item type 7, two plain rows, and a seamless row of item
        // type 3 whose four cells are of types 0, 40003, 40003 and 0.
        List<HomeListBean> page = new ArrayList<>();
        HomeListBean seamless = new HomeListBean();
        seamless.setItemType(3);
        seamless.setTemplateId("101AWN101");
        List<AppInfoBto> cells = new ArrayList<>();
        for (int type : new int[]{0, 40003, 40003, 0}) {
            AppInfoBto cell = new AppInfoBto();
            cell.setItem_type(type);
            cells.add(cell);
        }
        seamless.setAppList(cells);
        for (String title : new String[]{"ad", "first", "ad", "seamless", "last"}) {
            HomeListBean row = title.equals("seamless") ? seamless : new HomeListBean();
            if (title.equals("ad")) {
                row.setItemType(7);
            }
            row.setTitle(title);
            page.add(row);
        }
        // The result must keep the other rows in order without the two type-7 ones: first,
        // seamless, last.
        List<HomeListBean> reloaded = HomeRecommendBiddingUtil.preLoadAd(RuntimeEnvironment.getApplication(), "102AWN1", page, false, null, null);
        List<String> titles = new ArrayList<>();
        reloaded.forEach(row -> titles.add(row.getTitle()));
        assertEquals(Arrays.asList("first", "seamless", "last"), titles);
        // The seamless row's own list is changed in place: of its four cells only the two of type
        // 0 remain.
        assertEquals(2, seamless.getAppList().size());
        assertTrue(seamless.getAppList().stream().allMatch(cell -> cell.getItem_type() == 0));
    }

    /** A Home small-card block shows its games as cards; its "more" opens the cards' own list (asked by the block id). */
    @Test
    public void smallCardBlockMoreListShowsItsCards() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            openTab(launcher, "Home");
            textsOnceShown(launcher, "Featured games");
            View title = withText(launcher.current().getWindow().getDecorView(), "Featured games");
            ((View) title.getParent()).findViewById(com.obtezo.appstore.R.id.tv_more).performClick();
            launcher.runUntil("HorizontalSmallCardMoreDataActivity", 10);
            List<String> texts = textsOnceShown(launcher, "Featured games", "Star Racer", "Chess Master");
            assertTrue(texts.toString(), launcher.current().getClass().getSimpleName().equals("HorizontalSmallCardMoreDataActivity")
                    && texts.containsAll(Arrays.asList("Featured games", "Star Racer", "Chess Master")));
        }
    }

    /** The mini-game tab (a page of type 400) shows its mini-game topic; its video card opens the full-screen video. */
    @Test
    public void miniGameTabShowsItsGamesAndItsVideoPlaysFullScreen() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            openTab(launcher, "Mini games");
            List<String> texts = textsOnceShown(launcher, "Chess Master", "Star Racer trailer");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chess Master", "Star Racer trailer")));
            View card = withText(launcher.current().getWindow().getDecorView(), "Star Racer trailer");
            // Climbs from the title text to the card view that holds the click listener.
            while (!card.hasOnClickListeners()) {
                card = (View) card.getParent();
            }
            card.performClick();
            launcher.runUntil("FullScreenVideoActivity", 10);
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().contains("Star Racer"));
            assertTrue(launcher.tap("iv_fullscreen")); // the player's exit icon closes the page
            assertTrue(launcher.current().isFinishing());
        }
    }

    /** The small widget's "Hot apps" opens its fixed page (102AWT001) with its title and apps. */
    @Test
    public void hotAppsWidgetOpensItsPageWithTitle() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            // The widget broadcast is delivered by calling onReceive directly; up to 40 steps
            // follow for the page screen.
            new FixedSmallWidgetProvider().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(FixedSmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_NECESSARY_ACTION()));
            launcher.runUntil("TopicActivity", 40);
            List<String> texts = textsOnceShown(launcher, "Hot apps", "Weather Now", "Star Racer");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Hot apps", "Weather Now", "Star Racer")));
        }
    }

    /** The frame's save caches the ranking tab's sub-menu image (the data's Essential page): that title shows it, the others their names. */
    @Test
    public void rankingSubMenuShowsItsCachedImage() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            // The local file that the cache keeps for this image URL; the steps wait until the
            // frame's save has written bytes to it.
            File image = PageImageManager.INSTANCE.getLocalImageFile(MarketServer.start() + "img/essential.png");
            for (int i = 0; i < 30 && image.length() == 0; i++) {
                launcher.step();
            }
            openTab(launcher, "Ranking");
            ArrayList<View> titles = new ArrayList<>();
            // Polls for the view described as Essential until it has a width; with the
            // content-description flag, findViewsWithText also finds images by their description.
            for (int i = 0; i < 30 && (titles.isEmpty() || titles.get(0).getWidth() == 0); i++) {
                launcher.step();
                titles.clear();
                launcher.current().getWindow().getDecorView().findViewsWithText(titles, "Essential", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            }
            List<String> texts = launcher.visibleTexts();
            // A single Essential view that is an ImageView with a drawable means this title shows
            // the cached image, while the other titles stay as text.
            assertTrue(texts + " " + titles, texts.containsAll(Arrays.asList("Hot ranking", "Trending")) && titles.size() == 1
                    && titles.get(0) instanceof ImageView && ((ImageView) titles.get(0)).getDrawable() != null && titles.get(0).getWidth() > 0);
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
