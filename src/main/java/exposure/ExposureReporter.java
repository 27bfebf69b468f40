/*
 * Static helpers keep one auto-playing video per list, using the visible adapter positions the
 * caller passes in and Jzvd's single current player. Each start is recorded in shown, keyed by
 * list id and position, and a key new to shown is also queued in pending, which flush drains for
 * statistics. reset empties only shown, so queued keys survive a screen change, while clear
 * empties both and releases playback. Both sets are guarded by the class lock.
 */
package exposure;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jzvd.Jzvd;

/**
 * Video exposure of the lists: starts the video of the first visible item whose player is fully on
 * screen (lists with auto play) and keeps which items' videos were shown, so each is shown once per
 * screen until reset.
 */
public class ExposureReporter {

    /** Keys ("list@position") of the videos shown on the current screen. */
    private static final Set<String> shown = new LinkedHashSet<>();
    /** Shown videos not yet handed to the statistics. */
    private static final Set<String> pending = new LinkedHashSet<>();

    /**
     * Plays the video of the first item in [first, last] whose player (view id playerId) is fully
     * visible, unless that one already plays; releases a playing video scrolled out of view.
     */
    public static void autoPlayVideo(RecyclerView list, int playerId, int first, int last) {
        autoPlayVideo(list, playerId, first, last, true);
    }

    /** Same; with canPlay false only releases the video scrolled out of view. */
    public static void autoPlayVideo(RecyclerView list, int playerId, int first, int last, boolean canPlay) {
        if (list == null || list.getLayoutManager() == null || first < 0 || last < first) {
            return;
        }
        // A current video that is no longer fully on screen is released first, even when canPlay
        // is false.
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current != null && !isFullyVisible(current)) {
            Jzvd.releaseAllVideos();
            current = null;
        }
        if (!canPlay) {
            return;
        }
        // The scan stops at the first fully visible player; if that one is already current,
        // already playing or has no data source, nothing else in the range is started.
        for (int position = first; position <= last; position++) {
            View item = list.getLayoutManager().findViewByPosition(position);
            View view = item == null ? null : item.findViewById(playerId);
            // Positions that are not laid out, or whose playerId view is not a Jzvd, are skipped.
            if (view instanceof Jzvd && isFullyVisible(view)) {
                Jzvd player = (Jzvd) view;
                if (player != current && player.state != Jzvd.STATE_PLAYING && player.jzDataSource != null) {
                    player.startVideo();
                    // Only an actual start is recorded, so rescanning a range whose video keeps
                    // playing adds nothing.
                    markShown(list, position);
                }
                return;
            }
        }
    }

    /** A horizontal list: the same rule over its visible range. */
    public static void handleVisibleRange(RecyclerView list, int playerId, int first, int last) {
        autoPlayVideo(list, playerId, first, last, true);
    }

    /** A horizontal list of video cards: the same rule over its visible items. */
    public static void handleVisibleItems(RecyclerView list, int playerId, int first, int last) {
        autoPlayVideo(list, playerId, first, last, true);
    }

    /** Stops and releases every video. */
    public static void releaseAllVideos() {
        Jzvd.releaseAllVideos();
    }

    /** A new screen: its videos count as not shown yet. */
    public static synchronized void reset() {
        shown.clear();
    }

    /** Hands the pending shown videos on (at start, when the statistics begin). */
    public static synchronized Set<String> flush() {
        Set<String> out = new LinkedHashSet<>(pending);
        pending.clear();
        return out;
    }

    /** Forgets everything (switching modes): videos released, nothing shown or pending. */
    public static synchronized void clear() {
        Jzvd.releaseAllVideos();
        shown.clear();
        pending.clear();
    }

    private static synchronized void markShown(RecyclerView list, int position) {
        // Example: list id 7 at position 3 gives the key 7@3; a second start there changes neither
        // set until reset.
        String key = list.getId() + "@" + position;
        if (shown.add(key)) {
            pending.add(key);
        }
    }

    private static boolean isFullyVisible(View view) {
        Rect rect = new Rect();
        // getLocalVisibleRect gives the on-screen part in the view's own coordinates; a 300 px
        // tall player with 200 px visible yields height 200 < 300 and counts as not fully visible.
        return view.isShown() && view.getLocalVisibleRect(rect)
                && rect.width() >= view.getWidth() && rect.height() >= view.getHeight();
    }
}
