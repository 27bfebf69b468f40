/*
 * An immutable set of view resource ids for one ad row layout, built through the nested Builder.
 * The Builder takes the layout id up front and the other ids through chained setters. Any id never
 * set stays 0, which Android never uses as a resource id, so 0 reads as "no such view".
 */
package adrequest;

/**
 * The view ids of a self-rendered ad row: which views of the row's layout show the title,
 * description, icon, main image and action button. The ad layer copies them into the SDK's
 * view binder when the row registers its views for clicks.
 */
public class AdRequestBuilder {
    private final int layoutId;
    private final int titleId;
    private final int descriptionTextId;
    private final int iconImageId;
    private final int mainImageId;
    private final int callToActionId;
    private final int groupImage1Id;
    private final int groupImage2Id;
    private final int groupImage3Id;
    private final int sourceId;
    private final int mediaViewIdId;

    /**
     * Copies every value out of the builder. Later setter calls on the same Builder do not change
     * an object that was already built, and one Builder can build several objects.
     */
    private AdRequestBuilder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.descriptionTextId = builder.descriptionTextId;
        this.iconImageId = builder.iconImageId;
        this.mainImageId = builder.mainImageId;
        this.callToActionId = builder.callToActionId;
        this.groupImage1Id = builder.groupImage1Id;
        this.groupImage2Id = builder.groupImage2Id;
        this.groupImage3Id = builder.groupImage3Id;
        this.sourceId = builder.sourceId;
        this.mediaViewIdId = builder.mediaViewIdId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getDescriptionTextId() {
        return descriptionTextId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getMainImageId() {
        return mainImageId;
    }

    public int getCallToActionId() {
        return callToActionId;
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

    public int getSourceId() {
        return sourceId;
    }

    public int getMediaViewIdId() {
        return mediaViewIdId;
    }

    /**
     * Collects the ids. Each setter returns this, so calls chain, for example new
     * Builder(layout).setTitleId(t).setIconId(i).build().
     */
    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int descriptionTextId;
        private int iconImageId;
        private int mainImageId;
        private int callToActionId;
        private int groupImage1Id;
        private int groupImage2Id;
        private int groupImage3Id;
        private int sourceId;
        private int mediaViewIdId;

        /**
         * The layout id is required and final; every other id starts at 0.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * Stored as descriptionTextId, which getDescriptionTextId returns.
         */
        public Builder setDescId(int descId) {
            this.descriptionTextId = descId;
            return this;
        }

        /**
         * Stored as iconImageId.
         */
        public Builder setIconId(int iconId) {
            this.iconImageId = iconId;
            return this;
        }

        public Builder setMainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        /**
         * The button's id becomes the call-to-action id that getCallToActionId returns.
         */
        public Builder setButtonViewId(int buttonViewId) {
            this.callToActionId = buttonViewId;
            return this;
        }

        /**
         * Every call builds a new object that holds the values set so far.
         */
        public AdRequestBuilder build() {
            return new AdRequestBuilder(this);
        }
    }
}
