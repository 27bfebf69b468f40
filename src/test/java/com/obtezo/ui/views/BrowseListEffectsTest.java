package com.obtezo.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import bean.HomeListBean;
import com.market.net.data.AppInfoBto;
import com.market.net.data.ImageAssInfoBto;
import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;
import com.obtezo.common.holder.BannerHolder;
import com.obtezo.common.holder.HorizontalListHolder;
import com.obtezo.common.holder.WXGameHorizontalHeightVideoHolder;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.databinding.ItemBannerBinding;
import com.obtezo.market.view.player.CustomVideoPlayer;
import overscroll.OverScrollDecorAdapter;
import overscroll.VerticalOverScrollEffect;

/** Rules the browse lists rest on: exposure reports of a shown row, the over-scroll pull of a list at its edge, Home's banner and video-strip rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrowseListEffectsTest {

    private FrameLayout screen(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return root;
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void shownRowReportsNormalAndValidExposureOncePerAttach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = screen(activity);
        ExposeLayout row = new ExposeLayout(activity);
        AtomicInteger valid = new AtomicInteger();
        AtomicInteger normal = new AtomicInteger();
        root.addView(row, new FrameLayout.LayoutParams(400, 200));
        layout(root, 400, 800);
        row.setExposeCallback(() -> { valid.incrementAndGet(); return null; }, () -> { normal.incrementAndGet(); return null; });
        row.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, valid.get());
        assertEquals(1, normal.get());

        // Redraws of a row already reported send nothing more; a row shown again after detaching reports again.
        row.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, normal.get());
        root.removeView(row);
        root.addView(row, new FrameLayout.LayoutParams(400, 200));
        layout(root, 400, 800);
        row.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(2, normal.get());
    }

    @Test
    public void hiddenRowReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = screen(activity);
        ExposeLayout row = new ExposeLayout(activity);
        AtomicInteger normal = new AtomicInteger();
        root.addView(row, new FrameLayout.LayoutParams(400, 200));
        row.setVisibility(View.GONE);
        layout(root, 400, 800);
        row.setExposeCallback(() -> null, () -> { normal.incrementAndGet(); return null; });
        row.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0, normal.get());
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10f, y, 0);
    }

    @Test
    public void listAtTopIsPulledByAThirdOfTheDragOnlyWhileEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = screen(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        root.addView(list);
        layout(root, 400, 800);
        OverScrollDecorAdapter adapter = new OverScrollDecorAdapter(list);
        VerticalOverScrollEffect effect = new VerticalOverScrollEffect(adapter);

        effect.onTouch(list, touch(MotionEvent.ACTION_DOWN, 100f));
        assertTrue(effect.onTouch(list, touch(MotionEvent.ACTION_MOVE, 400f)));
        assertEquals(100f, list.getTranslationY(), 0.01f);

        effect.setOverScrollEnabled(false);
        list.setTranslationY(0f);
        effect.onTouch(list, touch(MotionEvent.ACTION_DOWN, 100f));
        assertFalse(effect.onTouch(list, touch(MotionEvent.ACTION_MOVE, 400f)));
        assertEquals(0f, list.getTranslationY(), 0.01f);
    }

    @Test
    public void bannerRowShowsItsBannersOnFirstBind() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ItemBannerBinding binding = ItemBannerBinding.inflate(LayoutInflater.from(activity));
        BannerHolder holder = new BannerHolder(activity, binding, "home", "scene", null) { };
        HomeListBean row = new HomeListBean();
        row.setBannerList(Arrays.asList(new ImageAssInfoBto(), new ImageAssInfoBto()));
        holder.initParams(row, false);
        holder.setViewData(0);
        assertNotNull(binding.banner.getAdapter());
        assertEquals(2, binding.banner.getRealCount());
    }

    /** A Home video strip (WXGameHorizontalHeightVideoHolder) bound as the last of the rows given. */
    private static View videoStrip(FragmentActivity activity, List<HomeListBean> rows) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_wx_game_horizontal_height_video, null);
        WXGameHorizontalHeightVideoHolder holder = new WXGameHorizontalHeightVideoHolder(activity, item, "scene", "home", null);
        holder.initParams(rows, rows.get(rows.size() - 1), false, rows.size() - 1);
        holder.setViewDataWithAdapter(rows.size() - 1, new SparseArray<>());
        return item;
    }

    @Test
    @Config(application = MarketApplication.class)
    public void videoStripLaidOutAfterThePageShrankDoesNotThrow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeListBean row = new HomeListBean();
        row.setImageList(Arrays.asList(new ImageAssInfoBto()));
        List<HomeListBean> rows = new ArrayList<>(Arrays.asList(new HomeListBean(), row));
        View item = videoStrip(activity, rows);
        rows.remove(row); // the page reloads with fewer modules before the strip is laid out
        layout(item, 400, 300);
    }

    @Test
    @Config(application = MarketApplication.class)
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void videoStripCellWithoutAppShowsNoEarlierApp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageAssInfoBto withApp = new ImageAssInfoBto();
        withApp.setAdAppInfo(new AppInfoBto());
        withApp.getAdAppInfo().setName("Star Racer");
        HomeListBean row = new HomeListBean();
        row.setImageList(Arrays.asList(withApp));
        View item = videoStrip(activity, new ArrayList<>(Arrays.asList(row)));
        RecyclerView strip = (RecyclerView) ((ViewGroup) item.findViewById(R.id.fl_container)).getChildAt(0);
        WXGameHorizontalHeightVideoHolder.WXGameHorizontalHeightVideoAdapter adapter =
                (WXGameHorizontalHeightVideoHolder.WXGameHorizontalHeightVideoAdapter) strip.getAdapter();
        RecyclerView.ViewHolder cell = adapter.createViewHolder(strip, 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(cell, 0);
        TextView name = cell.itemView.findViewById(R.id.tv_name);
        assertEquals("Star Racer", name.getText().toString());

        adapter.setHorizontalData(Arrays.asList(new ImageAssInfoBto()));
        ((RecyclerView.Adapter) adapter).bindViewHolder(cell, 0);
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    @Config(application = MarketApplication.class)
    public void videoStripReusedAfterARefreshPlaysTheNewVideos() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(R.layout.item_wx_game_horizontal_height_video, null);
        WXGameHorizontalHeightVideoHolder holder = new WXGameHorizontalHeightVideoHolder(activity, item, "scene", "home", null);
        ImageAssInfoBto racer = new ImageAssInfoBto();
        racer.setVideoUrl("video/racer.mp4");
        HomeListBean row = new HomeListBean();
        row.setImageList(Arrays.asList(racer));
        List<HomeListBean> rows = Arrays.asList(row);
        SparseArray<RecyclerView> cache = new SparseArray<>();
        holder.initParams(rows, row, false, 0);
        holder.setViewDataWithAdapter(0, cache);
        layout(item, 400, 300);

        // The page is refreshed: the module now shows another video, and the cached strip is reused.
        ImageAssInfoBto puzzle = new ImageAssInfoBto();
        puzzle.setVideoUrl("video/puzzle.mp4");
        row.setImageList(Arrays.asList(puzzle));
        holder.setViewDataWithAdapter(0, cache);
        layout(item, 400, 300);
        CustomVideoPlayer player = cache.get(0).getChildAt(0).findViewById(R.id.player);
        assertEquals("video/puzzle.mp4", player.jzDataSource.url);
    }

    /** A Home app strip module of three apps with its ad placeholder at adAt. */
    private static HomeListBean appStrip(String blockId, int adAt) {
        List<AppInfoBto> apps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AppInfoBto app = new AppInfoBto();
            app.setPackageName(blockId + ".app" + i);
            apps.add(app);
        }
        AppInfoBto placeholder = new AppInfoBto();
        placeholder.setItem_type(HorizontalListHolder.DATA_TYPE_AD);
        apps.add(adAt, placeholder);
        HomeListBean strip = new HomeListBean();
        strip.setBlockId(blockId);
        strip.setAppList(apps);
        return strip;
    }

    private static void bindStrip(HorizontalListHolder holder, List<HomeListBean> rows, int position, SparseArray<RecyclerView> cache) {
        holder.initParams(rows, rows.get(position), false, position);
        holder.setViewDataWithAdapter(cache, position, null);
    }

    @Test
    @Config(application = MarketApplication.class)
    public void appStripRecycledBackToItsModulePutsItsAdsAtItsOwnPlaceholder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(R.layout.item_horizontal_list, null);
        HorizontalListHolder holder = new HorizontalListHolder(activity, item, "scene", "home", null, null, null, null, false, 0);
        HomeListBean first = appStrip("first", 1);
        List<HomeListBean> rows = Arrays.asList(first, appStrip("second", 2));
        SparseArray<RecyclerView> cache = new SparseArray<>();
        bindStrip(holder, rows, 0, cache); // the first module asks for its ads
        first.setAdResponseList(Arrays.asList((INativeAdResponse) Proxy.newProxyInstance(
                INativeAdResponse.class.getClassLoader(), new Class<?>[]{INativeAdResponse.class}, (p, m, a) -> null)));
        bindStrip(holder, rows, 1, cache);
        bindStrip(holder, rows, 0, cache); // scrolled back: the holder binds the first module again

        HorizontalListHolder.HorizontalListAdapter adapter = holder.getAdapter(cache.get(0));
        assertNotNull(adapter.getHorizontalData().get(1).getAdResponse());
    }
}
