/*
 * Each convertBlockNNN builds at most one row. It filters the block's apps or images where needed,
 * returns null when nothing is left to show, and otherwise fills a HomeListBean through newRow,
 * appRow or imageRow. Filtering goes through isShown, which judges both the apps in a list and the
 * ad app attached to an image entry. convertBlock601 also passes a one-element flag array from
 * call to call, so that only one app per conversion gets its custom style. The page-type
 * predicates all come down to the mini-game page type.
 */
package com.obtezo.market.utils;

import android.content.Context;
import android.text.TextUtils;

import com.market.net.AssTypeConvertUtil;
import com.market.net.data.AppInfoBto;
import com.market.net.data.AssemblyInfoBto;
import com.market.net.data.HotWordInfo;
import com.market.net.data.ImageAssInfoBto;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.adapter.list.TopicAdapter;
import com.obtezo.market.setting.config.SelectModeConfig;

import java.util.ArrayList;
import java.util.List;

import bean.HomeListBean;
import displaymode.DisplayModeManager;

/**
 * Page types and the conversion of a page's assembly blocks (AssemblyInfoBto, typed by the first three
 * characters of the block id) into the list rows of CommAssAdapter. The row's itemType is the view type
 * that CommAssAdapter.createView picks the holder by; each holder reads the list field set here.
 */
public class PageTypeUtil {

    /** Page type of the mini-game page (removed from the tabs when no WeChat app id is set). */
    public static final int PAGE_TYPE_WX_GAME = 400;

    public static boolean isWxGamePage(int pageType) {
        return pageType == PAGE_TYPE_WX_GAME;
    }

    /** The mini-game page lays its blocks out as separate cards (margins, gradient, round mini-program icons). */
    public static boolean isFlexiblePage(int pageType) {
        // isTabletPage and useGrayBackground both chain to this method, so widening this check
        // also widens them.
        return isWxGamePage(pageType);
    }

    /** Pages whose single-line mini-program icons are drawn round, as on the card pages. */
    public static boolean isTabletPage(int pageType) {
        return isFlexiblePage(pageType);
    }

    /** Card pages sit on a gray background; the others on white. */
    public static boolean useGrayBackground(int pageType) {
        return isFlexiblePage(pageType);
    }

    /** Header row of a new-style topic: its top picture and name, white text when font is "1". */
    public static HomeListBean buildTopicHeader(AssemblyInfoBto bto) {
        // A block without a top picture gets no header row, and null is returned.
        if (bto == null || TextUtils.isEmpty(bto.getTopPic())) {
            return null;
        }
        HomeListBean bean = newRow(bto, TopicAdapter.ITEM_TYPE_TOPIC_HEADER);
        bean.setImgUrl(bto.getTopPic());
        // Any font value other than "1", including null, gives color type 0.
        bean.setTitleColorType("1".equals(bto.getFont()) ? 1 : 0);
        return bean;
    }

    /** Horizontal app list. */
    public static HomeListBean convertBlock101(Context context, AssemblyInfoBto bto) {
        // appRow returns null when the filter leaves no app, so the block drops out of the list.
        return appRow(bto, 3, shownApps(context, bto));
    }

    /** Entry block (reserve, new games, mini-games...), bound from its block id alone. */
    public static HomeListBean convertBlock103(AssemblyInfoBto bto) {
        // This is the only block kept without any apps or images; its row carries only what newRow
        // copies.
        return bto == null ? null : newRow(bto, 2);
    }

    /** Banner. */
    public static HomeListBean convertBlock201(Context context, AssemblyInfoBto bto) {
        return imageRow(bto, 1, shownImages(context, bto));
    }

    /** Horizontal game cards. */
    public static HomeListBean convertBlock204(Context context, AssemblyInfoBto bto) {
        return imageRow(bto, 11, shownImages(context, bto));
    }

    /** Horizontal video cards. */
    public static HomeListBean convertBlock205(Context context, AssemblyInfoBto bto) {
        return imageRow(bto, 12, shownImages(context, bto));
    }

    /** Single wide image. */
    public static HomeListBean convertBlock206(AssemblyInfoBto bto) {
        // Unlike 201, 204 and 205, this keeps the image list as sent, without hiding entries whose
        // app is filtered out. The same holds for 208, 209, 210 and 211 below.
        return imageRow(bto, 13, bto == null ? null : bto.getImgList());
    }

    /** Mini-game blocks: 207 a topic with its apps, 217 horizontal videos, 218 tall videos. */
    public static HomeListBean convertBlock207(Context context, String assType, AssemblyInfoBto bto) {
        // assType chooses among three layouts that share this converter. Anything other than 217
        // or 218, including null, is built as a 207 row.
        if (AssTypeConvertUtil.TYPE_217.equals(assType)) {
            return imageRow(bto, 24, shownImages(context, bto));
        }
        if (AssTypeConvertUtil.TYPE_218.equals(assType)) {
            return imageRow(bto, 25, shownImages(context, bto));
        }
        HomeListBean bean = appRow(bto, 21, shownApps(context, bto));
        if (bean != null) {
            // bto is non-null here because appRow returned a row. The card image takes the top
            // picture, and falls back to the background when the top picture is empty.
            bean.setImgUrl(TextUtils.isEmpty(bto.getTopPic()) ? bto.getBackground() : bto.getTopPic());
        }
        return bean;
    }

    /** Horizontal small cards. */
    public static HomeListBean convertBlock208(AssemblyInfoBto bto) {
        return imageRow(bto, 14, bto == null ? null : bto.getImgList());
    }

    /** Vertical videos. */
    public static HomeListBean convertBlock209(AssemblyInfoBto bto) {
        return imageRow(bto, 16, bto == null ? null : bto.getImgList());
    }

    /** Grid of small images and videos. */
    public static HomeListBean convertBlock210(AssemblyInfoBto bto) {
        return imageRow(bto, 17, bto == null ? null : bto.getImgList());
    }

    /** Middle image. */
    public static HomeListBean convertBlock211(AssemblyInfoBto bto) {
        return imageRow(bto, 23, bto == null ? null : bto.getImgList());
    }

    /** Hot word ranking: the block's apps as words, hottest first. */
    public static HomeListBean convertBlock301(AssemblyInfoBto bto) {
        if (bto == null || ListUtil.isEmpty(bto.getAppList())) {
            return null;
        }
        List<HotWordInfo> words = new ArrayList<>();
        // Apps that are null or have no name are skipped before ranking, so the ranks stay
        // contiguous.
        for (AppInfoBto app : bto.getAppList()) {
            if (app != null && !TextUtils.isEmpty(app.getName())) {
                HotWordInfo word = new HotWordInfo();
                word.setText(app.getName());
                words.add(word);
            }
        }
        // Ranks count down from the number of words. With three named apps, the first gets 3, the
        // second 2 and the last 1.
        for (int i = 0; i < words.size(); i++) {
            words.get(i).setHot(words.size() - i);
        }
        // Checked after building, because every app may lack a name even though the app list was
        // not empty.
        if (words.isEmpty()) {
            return null;
        }
        HomeListBean bean = newRow(bto, 26);
        bean.setHotWordList(words);
        return bean;
    }

    /** Install-all grid: the holder keeps the uninstalled apps of appInfoList. */
    public static HomeListBean convertBlock401(AssemblyInfoBto bto) {
        if (bto == null || ListUtil.isEmpty(bto.getAppList())) {
            return null;
        }
        HomeListBean bean = newRow(bto, 28);
        // The list goes in as sent, with no isShown filtering.
        bean.setAppInfoList(bto.getAppList());
        return bean;
    }

    /** Mini-game vertical list. */
    public static HomeListBean convertBlock501(Context context, AssemblyInfoBto bto) {
        return appRow(bto, 22, shownApps(context, bto));
    }

    /**
     * Vertical app list. As in the single-line rows, only the first app with a custom style in the whole
     * conversion shows it, and only in the full mode.
     */
    public static HomeListBean convertBlock601(Context context, AssemblyInfoBto bto, boolean[] isCustomNeedShow) {
        // The flags below are set on the block's own AppInfoBto objects, which shownApps puts into
        // the list as they are.
        List<AppInfoBto> apps = shownApps(context, bto);
        for (AppInfoBto app : apps) {
            // isCustomNeedShow is a one-element array so that the flag survives across calls; the
            // caller starts a conversion with [0] false. Once an app sets the flag, every later
            // app in this block or a later one gets false. For styled apps A and B in full mode, A
            // shows its style and B does not. Because every app is written, an old true from an
            // earlier conversion is cleared.
            boolean show = !isCustomNeedShow[0] && app.getCustomStyle() != null
                    && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE;
            app.setNeedShowCustom(show);
            isCustomNeedShow[0] |= show;
        }
        return appRow(bto, 27, apps);
    }

    private static HomeListBean newRow(AssemblyInfoBto bto, int itemType) {
        HomeListBean bean = new HomeListBean();
        // bto must be non-null, and every caller checks this first. All the id fields receive the
        // block id and all the name fields the block name, so a holder sees the same value
        // whichever field it reads.
        String blockId = bto.getBlockId();
        bean.setItemType(itemType);
        bean.setAssemblyInfo(bto);
        bean.setBlockId(blockId);
        bean.setModuleId(blockId);
        bean.setModuleCode(blockId);
        bean.setTemplateId(blockId);
        bean.setPageCode(blockId);
        bean.setColumnId(blockId);
        bean.setCode(blockId);
        bean.setSceneId(blockId);
        bean.setTitle(bto.getName());
        bean.setTitleName(bto.getName());
        bean.setModuleName(bto.getName());
        bean.setSceneName(bto.getName());
        bean.setBriefDesc(bto.getBrief());
        bean.setTrackData(bto.getTrackData());
        bean.setNext(bto.getNext());
        bean.setNotFilterApp(bto.isNotFilterApp());
        return bean;
    }

    private static HomeListBean appRow(AssemblyInfoBto bto, int itemType, List<AppInfoBto> apps) {
        // apps is never null here, because shownApps always returns a list; an empty list gives no
        // row.
        if (bto == null || apps.isEmpty()) {
            return null;
        }
        HomeListBean bean = newRow(bto, itemType);
        bean.setAppList(apps);
        return bean;
    }

    private static HomeListBean imageRow(AssemblyInfoBto bto, int itemType, List<ImageAssInfoBto> images) {
        // A null or empty image list gives no row.
        if (bto == null || ListUtil.isEmpty(images)) {
            return null;
        }
        HomeListBean bean = newRow(bto, itemType);
        // The image holders read the list under different names.
        bean.setImageList(images);
        bean.setImageAssList(images);
        bean.setImageInfoList(images);
        bean.setImageAssInfoList(images);
        return bean;
    }

    /**
     * The block's apps that a row shows, by the rule the horizontal list applies to its later pages: shown
     * apps with a gift, uninstalled apps that are not pulled (LaHuo) or are adType 3003, and installed apps
     * that are LaHuo or in a block that does not filter installed apps.
     */
    private static List<AppInfoBto> shownApps(Context context, AssemblyInfoBto bto) {
        // Returns a fresh list, empty for a null block or a null app list, so callers can test
        // isEmpty without a null check.
        List<AppInfoBto> apps = new ArrayList<>();
        if (bto == null || bto.getAppList() == null) {
            return apps;
        }
        for (AppInfoBto app : bto.getAppList()) {
            if (app != null && isShown(context, app, bto.isNotFilterApp())) {
                // Each kept app has initParamString called before it reaches a row; skipped apps
                // are left untouched.
                app.initParamString();
                apps.add(app);
            }
        }
        return apps;
    }

    private static boolean isShown(Context context, AppInfoBto app, boolean notFilterApp) {
        // Apps flagged as hidden are dropped before any install check is made.
        if (!app.isShow()) {
            return false;
        }
        // && binds tighter than ||, so the expression has three alternatives. An installed
        // ordinary app in a filtering block is hidden, but the same app with a gift above 0 is
        // shown. An uninstalled LaHuo app is hidden unless its adType is 3003.
        boolean installed = AppUtils.isPackageInstalled(context, app);
        return app.getGift() > 0
                || !installed && (!app.isLaHuoApp() || app.getAdType() == 3003)
                || installed && (app.isLaHuoApp() || notFilterApp);
    }

    /** Image entries, without those whose app is hidden by the rule above. */
    private static List<ImageAssInfoBto> shownImages(Context context, AssemblyInfoBto bto) {
        List<ImageAssInfoBto> images = new ArrayList<>();
        if (bto == null || bto.getImgList() == null) {
            return images;
        }
        for (ImageAssInfoBto image : bto.getImgList()) {
            // Entries with no attached app always stay. An entry with an app stays only if isShown
            // keeps that app under the block's notFilterApp flag.
            if (image != null && (image.getAdAppInfo() == null || isShown(context, image.getAdAppInfo(), bto.isNotFilterApp()))) {
                images.add(image);
            }
        }
        return images;
    }
}
