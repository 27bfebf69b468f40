/*
 * A value object of resource ids, put together through its nested Builder. The layout id is fixed
 * when the Builder is constructed, and every other id is filled in by a chained setter. The
 * Builder creates the single binder up front, each setter writes one field, and build returns that
 * same object. A binder therefore keeps changing if its Builder is used after build. Any id never
 * set reads back as 0.
 */
package com.fenvezo.sdk.bidding.data;

/**
 * Which views of the host's ad layout show which part of a self-rendered ad, for networks that bind
 * the ad's material to the layout themselves.
 */
public class FenvezoAdViewBinder {
    /**
     * Final because it is the one value the Builder demands up front; every other field is written
     * later through the Builder's setters.
     */
    private final int layoutId;
    private int titleId;
    private int descriptionTextId;
    private int mainImageId;
    private int callToActionId;
    private int iconImageId;
    private int sourceId;
    private int groupImage1Id;
    private int groupImage2Id;
    private int groupImage3Id;
    private int mediaViewId;
    private int logoLayoutId;

    /**
     * Private so that binders come only from Builder(layoutId).
     */
    private FenvezoAdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * Returns the value set by the Builder's descriptionTextId method.
     */
    public int getDecriptionTextId() {
        return descriptionTextId;
    }

    public int getMainImageId() {
        return mainImageId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getGroupImage1Id() {
        return groupImage1Id;
    }

    public int getGroupImage2Id() {
        return groupImage2Id;
    }

    public int getGroupImage3Id() {
        return groupImage3Id;
    }

    public int getMediaViewId() {
        return mediaViewId;
    }

    public int getLogoLayoutId() {
        return logoLayoutId;
    }

    public static class Builder {
        private final FenvezoAdViewBinder binder;

        /**
         * Creates the binder immediately; every chained setter below writes into this one
         * instance.
         */
        public Builder(int layoutId) {
            binder = new FenvezoAdViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder descriptionTextId(int id) {
            binder.descriptionTextId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder sourceId(int id) {
            binder.sourceId = id;
            return this;
        }

        public Builder groupImage1Id(int id) {
            binder.groupImage1Id = id;
            return this;
        }

        public Builder groupImage2Id(int id) {
            binder.groupImage2Id = id;
            return this;
        }

        public Builder groupImage3Id(int id) {
            binder.groupImage3Id = id;
            return this;
        }

        /**
         * Sets mediaViewId, which is read back through getMediaViewId.
         */
        public Builder mediaViewIdId(int id) {
            binder.mediaViewId = id;
            return this;
        }

        public FenvezoAdViewBinder build() {
            return binder;
        }
    }
}
