/*
 * Drives the market app under Robolectric as a user would: AppLauncher starts it, each
 * launcher.step() moves it forward, and the tests read what is on screen as a list of texts and
 * compare it with what MarketServer and MediationServer answer. The helpers form one path: a start
 * (startConsented, or returningUser for the ad tests), then openSearch or openSearchAgain to reach
 * SearchActivity through Main's search box, then search to submit a word, then waitFor to step
 * until an expected text shows. tapText and tapShown search the view tree depth-first and tap the
 * first shown match, so hidden copies are passed over. Every wait is bounded in steps and never
 * fails by itself; the assertion after it does.
 */
package com.obtezo.market.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtezo.appstore.R;
import com.obtezo.common.util.SearchPreBiddingUtil;
import com.obtezo.common.util.SearchResultBiddingUtil;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.widget.FixedSmallWidgetProvider;

import marketserver.MarketServer;
import mediationserver.MediationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Search and classification, each reached from a started market as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchClassificationJobsTest {

    /** Taps the shown view with this text (or its nearest clickable parent). */
    private static boolean tapText(View view, String text) {
        // isShown is false when the view or any ancestor is not visible, so hidden copies of the
        // text are skipped; contentEquals compares against the CharSequence itself, so styled text
        // still matches when its characters do.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the text view toward the root and taps the first view that has a click
            // listener. It stops when the parent is no longer a View, which is the window's root.
            // A text whose whole chain has no listener falls through and, being no ViewGroup,
            // yields false.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    // performClick returns true only when a listener ran, so the caller learns
                    // whether the tap did anything.
                    return v.performClick();
                }
            }
        }
        // Children are searched in index order and the search ends at the first successful tap, so
        // when a text appears twice, the one earlier in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the shown view with this id (the main screen holds the search box twice, one of them hidden). */
    private static boolean tapShown(View view, int id) {
        // A matching view that is hidden fails isShown, and the search goes on into its children
        // and siblings; this is how the hidden search box is passed over.
        if (view.getId() == id && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapShown(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs until the screen shows the wanted text (or the steps run out) and returns its texts. */
    private static List<String> waitFor(AppLauncher launcher, String wanted) throws Exception {
        List<String> texts = launcher.visibleTexts();
        // Checks before the first step, so a text that is already shown costs no steps; after 30
        // steps it gives up and returns the last texts, which callers print in their assertion
        // messages.
        for (int i = 0; i < 30 && !texts.contains(wanted); i++) {
            launcher.step();
            texts = launcher.visibleTexts();
        }
        return texts;
    }

    /** Main's search box opens the search screen (after the first run's one-key install screen is skipped). */
    private static Activity openSearch(AppLauncher launcher) throws Exception {
        // skipOneKeyOffer hands back the Main activity whose view tree is searched for the box.
        return openSearchFrom(launcher, launcher.skipOneKeyOffer());
    }

    /** A returning user (the first start cached the config that turns the ads on) opens the search screen from Main. */
    private static Activity openSearchAgain(AppLauncher launcher) throws Exception {
        return openSearchFrom(launcher, launcher.runUntil("MainActivity", 60));
    }

    /**
     * The mediation server is started before the first start, and only the launcher of the second
     * start is returned, so that launcher is the one the test's try block closes.
     */
    private static AppLauncher returningUser() throws Exception {
        MediationServer.start();
        AppLauncher.firstStart();
        return AppLauncher.start(false);
    }

    private static Activity openSearchFrom(AppLauncher launcher, Activity main) throws Exception {
        // The id is looked up by name at run time, not through R, so it matches the view of that
        // name in the app's resources.
        int box = main.getResources().getIdentifier("zy_common_title", "id", main.getPackageName());
        boolean tapped = false;
        // The tap result is assigned inside the loop condition, so the loop stops as soon as a tap
        // succeeds and tapped holds the last outcome for the assertion. Each pass retries the tap
        // before stepping once more, at most 30 times.
        for (int i = 0; i < 30 && !(tapped = tapShown(main.getWindow().getDecorView(), box)); i++) {
            launcher.step(); // the search box shows once Main's frame is read
        }
        assertTrue(tapped);
        return launcher.runUntil("SearchActivity", 20);
    }

    /**
     * Fills the search field of the given SearchActivity by setting all of its text at once, then
     * submits by tapping tv_search by its id name; the test fails if nothing takes that tap.
     */
    private static void search(AppLauncher launcher, Activity search, String word) {
        EditText box = search.findViewById(search.getResources().getIdentifier("et_search", "id", search.getPackageName()));
        box.setText(word);
        assertTrue(launcher.tap("tv_search"));
    }

    /** Hot words and hot apps on open, suggestions while typing, the server's matches for the keyword. */
    @Test
    public void searchShowsHotListsSuggestionsAndResults() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            Activity search = openSearch(launcher);
            // The test waits for Weather Now, then checks all three hot-list texts on the same
            // snapshot.
            List<String> home = waitFor(launcher, "Weather Now");
            assertTrue(home.toString(), home.contains("racing") && home.contains("Top searched") && home.contains("Weather Now"));

            EditText box = search.findViewById(search.getResources().getIdentifier("et_search", "id", search.getPackageName()));
            // Only the text is set, with no submit, so suggestions that appear show the screen
            // reacting to the text change itself.
            box.setText("dragon");
            List<String> suggested = waitFor(launcher, "Dragon Quest Land");
            // Weather Now's absence shows that the suggestions replaced the hot lists instead of
            // being added to them.
            assertTrue(suggested.toString(), suggested.contains("Dragon Quest Land") && !suggested.contains("Weather Now"));

            search(launcher, search, "puzzle");
            List<String> results = waitFor(launcher, "Block Puzzle");
            assertTrue(results.toString(), results.contains("Block Puzzle") && results.contains("Chess Master")
                && !results.contains("Weather Now"));
            // each result row shows its name and its download button apart, the button with a width
            RecyclerView list = search.findViewById(R.id.rv_search_result);
            // Only rows that show both views are counted, and at least two must pass, so the check
            // cannot succeed on an empty or unlaid list.
            int rows = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                View name = list.getChildAt(i).findViewById(R.id.tv_name);
                View button = list.getChildAt(i).findViewById(R.id.btn_download);
                if (name != null && button != null && name.isShown()) {
                    Rect nameAt = AppLauncher.onScreen(name);
                    Rect buttonAt = AppLauncher.onScreen(button);
                    // A non-empty Rect has both width and height above zero; Rect.intersects is
                    // false only when the two boxes share no area, so the name and the button sit
                    // apart.
                    assertTrue(nameAt + " " + buttonAt, !nameAt.isEmpty() && !buttonAt.isEmpty()
                        && !Rect.intersects(nameAt, buttonAt));
                    rows++;
                }
            }
            assertTrue(rows >= 2);
        }
    }

    /** No match: the screen's not-found tip, and its submit reports the missing app to the server. */
    @Test
    public void noMatchShowsNotFoundAndSubmitReachesServer() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            Activity search = openSearch(launcher);
            search(launcher, search, "zzqq");
            // The expected tip is read from the app's own string resource, so the check follows
            // whatever that resource holds.
            String notFound = search.getString(com.obtezo.appstore.R.string.zy_not_found);
            assertTrue(waitFor(launcher, notFound).toString(), launcher.visibleTexts().contains(notFound));
            assertTrue(launcher.tap("tv_not_found_submit"));
            // One step lets the screen react to the submit tap before tv_right is tapped.
            launcher.step();
            assertTrue(launcher.tap("tv_right"));
            // Polls up to 30 steps for request code 101038 among the requests MarketServer has
            // recorded; if it never arrives, the assertion below fails.
            for (int i = 0; i < 30 && !MarketServer.requests().contains(101038); i++) {
                launcher.step();
            }
            assertTrue(MarketServer.requests().contains(101038));
            // No dialog may still be open once the submission has gone through.
            assertTrue(launcher.dialogs().isEmpty());
        }
    }

    /** The widget's classification entry opens the category tabs; a category lists its apps from the server. */
    @Test
    public void widgetOpensClassificationAndCategoryListsItsApps() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            // Calls the widget provider's onReceive directly with its classification action.
            // Robolectric only records the activity this starts, so the next line takes it from
            // the shadow application and launches it.
            new FixedSmallWidgetProvider().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(FixedSmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_CLASSIFICATION_ACTION()));
            launcher.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Activity screen = launcher.runUntil("ClassificationActivity", 20);
            List<String> texts = waitFor(launcher, "Notes Plus");
            assertTrue(texts.toString(), texts.contains("Notes") && texts.contains("Weather") && texts.contains("Notes Plus"));
            for (int i = 0; i < 3; i++) {
                launcher.step(); // the list's next-page request ends (a category tap waits for it)
            }
            // Taps the category named Weather; its list must then show Weather Now and no longer
            // show the app listed for Notes.
            assertTrue(tapText(screen.getWindow().getDecorView(), "Weather"));
            texts = waitFor(launcher, "Weather Now");
            assertTrue(texts.toString(), texts.contains("Weather Now"));
            assertFalse(texts.toString(), texts.contains("Notes Plus"));
        }
    }

    /** Suggestion ads: the config's pick for the suggestions, and the bidding ads of the typed word's apps. */
    @Test
    public void suggestionsShowTheirAds() throws Exception {
        try (AppLauncher launcher = returningUser()) {
            Activity search = openSearchAgain(launcher);
            // No assertion follows this wait; if the pick list never fills, the text check below
            // fails instead.
            for (int i = 0; i < 30 && SearchPreBiddingUtil.getSearchPreManualAdList().isEmpty(); i++) {
                launcher.step(); // the pick loads as the screen starts
            }
            EditText box = search.findViewById(R.id.et_search);
            box.setText("weather");
            // Waits for the bidding ad's text, then checks the pick and Weather Now on the same
            // snapshot.
            List<String> texts = waitFor(launcher, "YLH app ylh_suggest");
            assertTrue(texts.toString(), texts.contains("Weather Now") && texts.contains("YLH app ylh_suggest_pick")
                && texts.contains("YLH app ylh_suggest"));
        }
    }

    /** Result ads: the config's pick for the results stands among the apps found. */
    @Test
    public void resultsShowTheConfigsPick() throws Exception {
        try (AppLauncher launcher = returningUser()) {
            Activity search = openSearchAgain(launcher);
            // The same bounded wait as for the suggestion pick, this time on the result list's
            // holder.
            for (int i = 0; i < 30 && SearchResultBiddingUtil.getManualAdList().isEmpty(); i++) {
                launcher.step(); // the pick loads as the screen starts
            }
            search(launcher, search, "game");
            List<String> texts = waitFor(launcher, "YLH app ylh_result_pick");
            assertTrue(texts.toString(), texts.contains("Block Puzzle") && texts.contains("YLH app ylh_result_pick"));
        }
    }

    /** The top-searched block's bidding ad takes the row of the app it bids for. */
    @Test
    public void topSearchedShowsItsAd() throws Exception {
        try (AppLauncher launcher = returningUser()) {
            openSearchAgain(launcher);
            List<String> texts = waitFor(launcher, "YLH app ylh_top_searched");
            // Music Box must be absent while Weather Now stays, so the ad took an app's row
            // instead of being added as an extra one.
            assertTrue(texts.toString(), texts.contains("Top searched") && texts.contains("YLH app ylh_top_searched")
                && texts.contains("Weather Now") && !texts.contains("Music Box"));
        }
    }
}
