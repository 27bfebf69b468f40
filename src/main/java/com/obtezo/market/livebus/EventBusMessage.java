/*
 * Holds the string keys that tag event-bus messages, such as logout, list and status refreshes,
 * the search hand-off and ad detail; the class has one shared instance and cannot be constructed
 * elsewhere.
 */
package com.obtezo.market.livebus;

import org.jetbrains.annotations.NotNull;

public final class EventBusMessage {

    /**
     * Private, so INSTANCE is the only object; callers read the static constants directly, and the
     * instance carries no state of its own.
     */
    private EventBusMessage(){}

    @NotNull
    public static final EventBusMessage INSTANCE = new EventBusMessage();

    @NotNull
    public static final String MEALEXPIRE_LOGOUT = "mealexpire_logout";

    @NotNull
    public static final String REFRESH_DETAIL_GIFT_PACK_LIST = "refresh_detail_gift_pack_list";

    @NotNull
    public static final String REFRESH_HOME_RECOMMEND_STATUS = "refresh_home_recommend_status";

    @NotNull
    public static final String REFRESH_LIST_RESERVE_STATUS = "refresh_list_reserve_status";

    @NotNull
    public static final String INTENT_SEARCH_RESULT_FROM_PRE_SEARCH = "intent_search_result_from_pre_search";

    @NotNull
    public static final String AD_DETAIL_MESSAGE = "ad_detail_message";
}
