/*
 * Collects the parts of the second floor grid and flattens them into one ordered list of rows for
 * an adapter. The two app lists are created once and handed out live by their getters, so callers
 * fill them in place. The four single rows are set through setters and stay null until then.
 */
package com.obtezo.common.beans;

import com.market.net.data.AppInfoBto;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the second floor grid: the recent-play header, recent apps, the "more" and "go to
 * WeChat" cells, then the recommend header and recommended apps. Null parts are left out.
 */
public class SecondData {
    private SecondBean header1;
    private final List<AppInfoBto> recentList = new ArrayList<>();
    private SecondBean hasMore;
    private SecondBean goWx;
    private SecondBean header2;
    private final List<AppInfoBto> recommendList = new ArrayList<>();

    /** A non-app row of the grid; itemType is one of SecondFloorGridItemAdapter's view types. */
    public static class SecondBean {
        private final int itemType;

        public SecondBean(int itemType) {
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Builds a fresh list on every call, always in the same order. Example: header1 set, 2 recent
     * apps, hasMore set, goWx null, header2 set and 3 recommended apps give 1+2+1+1+3 = 8 rows,
     * with goWx simply absent.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        if (header1 != null) list.add(header1);
        list.addAll(recentList);
        if (hasMore != null) list.add(hasMore);
        if (goWx != null) list.add(goWx);
        if (header2 != null) list.add(header2);
        list.addAll(recommendList);
        return list;
    }

    public List<AppInfoBto> getRecentList() {
        return recentList;
    }

    public List<AppInfoBto> getRecommendList() {
        return recommendList;
    }

    public SecondBean getHeader1() {
        return header1;
    }

    public void setHeader1(SecondBean header1) {
        this.header1 = header1;
    }

    public SecondBean getHasMore() {
        return hasMore;
    }

    public void setHasMore(SecondBean hasMore) {
        this.hasMore = hasMore;
    }

    public SecondBean getGoWx() {
        return goWx;
    }

    public void setGoWx(SecondBean goWx) {
        this.goWx = goWx;
    }

    public SecondBean getHeader2() {
        return header2;
    }

    public void setHeader2(SecondBean header2) {
        this.header2 = header2;
    }
}
