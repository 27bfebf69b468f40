/*
 * Models one page entry from a menu response: its id, name, type and icons, a list of tab menus,
 * and a list of sub menus. Each sub menu repeats those basic fields with its own tab menus and an
 * extra page image. Gson fills both levels by reflection from the annotated keys. Sub menus carry
 * no further sub menu list, so the structure stops two levels deep.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.TabMenu;

import java.io.Serializable;
import java.util.List;

public class PageInfoBto implements Serializable {

    /**
     * pageId is a String, so it is compared as text rather than as a number.
     */
    @Expose
    @SerializedName(value = "pageId")
    private String pageId;

    @Expose
    @SerializedName(value = "pageName")
    private String pageName;

    /**
     * pageType is an int, so a page whose JSON omits it reads as type 0.
     */
    @Expose
    @SerializedName(value = "pageType")
    private int pageType;

    @Expose
    @SerializedName(value = "iconUrl")
    private String iconUrl;
    @Expose
    @SerializedName(value = "siconUrl")
    private String siconUrl;


    /**
     * The JSON key tabMenu lands in tabMenuPageList. The field name can change, but the key
     * cannot.
     */
    @Expose
    @SerializedName(value = "tabMenu")
    private List<TabMenu> tabMenuPageList;


    /**
     * List under key subMenu, null when absent; getSubMenu returns the list itself.
     */
    @Expose
    @SerializedName(value = "subMenu")
    private List<SubMenuDTO> subMenu;



    /**
     * Declared static, so Gson and Java serialization can create it without a PageInfoBto
     * instance. It is Serializable so that the parent's list of sub menus can be serialized too.
     */
    public static class SubMenuDTO implements Serializable{
        /**
         * pageId : 1001
         * pageName : 入门技巧
         * pageType : 8
         * iconUrl : qweqwe
         * tabMenu : [{"pageId":"1001","pageName":"入门技巧","pageType":8,"iconUrl":"qweqwe","tabMenu":"null"}]
         */
        @Expose
        @SerializedName(value = "pageId")
        private String pageId;
        @Expose
        @SerializedName(value = "pageName")
        private String pageName;
        @Expose
        @SerializedName(value = "pageType")
        private int pageType;
        @Expose
        @SerializedName(value = "iconUrl")
        private String iconUrl;

        @Expose
        @SerializedName(value = "siconUrl")
        private String siconUrl;

        @Expose
        @SerializedName(value = "pageImgUrl")
        private String pageImgUrl;


        /**
         * Each sub menu keeps its own tab menu list, under the same tabMenu key the parent page
         * uses.
         */
        @Expose
        @SerializedName(value = "tabMenu")
        private List<TabMenu> tabMenuPageList;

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

        public List<TabMenu> getTabMenuPageList() {
            return tabMenuPageList;
        }

        public void setTabMenuPageList(List<TabMenu> tabMenuPageList) {
            this.tabMenuPageList = tabMenuPageList;
        }

        /**
         * pageImgUrl has a getter but no setter, so only Gson sets it, when it parses the JSON.
         */
        public String getPageImgUrl() {
            return pageImgUrl;
        }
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

    public List<SubMenuDTO> getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(List<SubMenuDTO> subMenu) {
        this.subMenu = subMenu;
    }

    public List<TabMenu> getTabMenuPageList() {
        return tabMenuPageList;
    }

    public void setTabMenuPageList(List<TabMenu> tabMenuPageList) {
        this.tabMenuPageList = tabMenuPageList;
    }
}
