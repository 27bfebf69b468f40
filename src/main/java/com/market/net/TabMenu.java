/*
 * Describes one tab as Gson reads it from the server: identity, name, type, icon addresses, a
 * selection flag, the blocks to request, and nested sub-tabs of the same type.
 * BlockReq.getBlockReq takes pageId and pageAssList from here to build the page request, copying
 * the block list. Both this class and BlockInfo are Serializable, so a tab can be passed whole
 * through Java serialization.
 */
package com.market.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One tab of a page in the page frame: its page id and name, and the blocks (pageAssList) the tab loads.
 */
public class TabMenu implements Serializable {

    @Expose
    @SerializedName("pageId")
    private String pageId;
    @Expose
    @SerializedName("pageName")
    private String pageName;
    @Expose
    @SerializedName("pageType")
    private int pageType;
    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;
    @Expose
    @SerializedName("siconUrl")
    private String siconUrl;
    @Expose
    @SerializedName("select")
    private int select;
    /**
     * Because this list holds BlockInfo objects, BlockInfo has to stay Serializable for a TabMenu
     * to serialize.
     */
    @Expose
    @SerializedName("pageAssList")
    private List<BlockInfo> pageAssList;
    /** The tab's own tabs, when it holds more than one list. */
    @Expose
    @SerializedName("tabMenu")
    private List<TabMenu> tabMenuPageList;

    /**
     * Returns the same int as isSelect, and 0 when the key is absent.
     */
    public int getSelect() {
        return select;
    }

    /**
     * The JSON key is tabMenu, not the field name. There is no setter, so only deserialization
     * fills this list, and it is null when the key is missing.
     */
    public List<TabMenu> getTabMenuPageList() {
        return tabMenuPageList;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSiconUrl() {
        return siconUrl;
    }

    public void setSiconUrl(String siconUrl) {
        this.siconUrl = siconUrl;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public List<BlockInfo> getPageAssList() {
        return pageAssList;
    }

    public void setPageAssList(List<BlockInfo> pageAssList) {
        this.pageAssList = pageAssList;
    }

    /** 1 when this tab is the selected one. */
    public int isSelect() {
        return select;
    }

    /** One block of a tab, and how many items of it to load from which cursor. */
    public static class BlockInfo implements Serializable {
        /**
         * In a load-more request each block carries its own next cursor and size. size is 0 and
         * next is null unless they are set.
         */
        @Expose
        @SerializedName("blockId")
        private String blockId;
        @Expose
        @SerializedName("size")
        private int size;
        @Expose
        @SerializedName("next")
        private String next;

        public String getBlockId() {
            return blockId;
        }

        public void setBlockId(String blockId) {
            this.blockId = blockId;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }
    }
}
