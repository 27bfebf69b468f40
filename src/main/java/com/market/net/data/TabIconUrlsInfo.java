/*
 * Holds one scene number with a normal and a selected icon URL. The fields carry no Gson
 * annotations, so a default Gson instance matches them to JSON keys by field name.
 */
package com.market.net.data;

public class TabIconUrlsInfo {
    /**
     * scene : 1
     * iconUrl : xxx
     * selectedIconUrl : xxx
     */

    private int scene;
    private String iconUrl;
    private String selectedIconUrl;

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }
}
