package com.fenvezo.sdk.bidding;

import androidx.annotation.Nullable;

import java.util.Collection;

public class CollectionUtils {

    /**
     * @return true if the collection is null or empty
     */
    public static boolean isEmpty(@Nullable Collection collection) {
        // The raw Collection type lets any element type be passed without a cast.
        return collection == null || collection.isEmpty();
    }
}
