/*
 * Public fields with no initializers, so a slot starts switched off with a null id until set.
 */
package com.market.net.data;

import java.io.Serializable;

/**
 * Settings of a template (feed) ad slot of a page from the market config: on/off and its id.
 */
public class TemplateAdInfoBto implements Serializable {
    public boolean adSwitch;
    public String adId;
}
