/*
 * Base for AdLoaders that get a JSON response body: handleResponse checks it step by step and
 * either passes the search id and the first seat's bids to the callback or reports one
 * FenvezoError through notifyFailure, which skips a null callback. Subclasses supply load.
 */
package com.fenvezo.sdk.union.loader;

import android.text.TextUtils;

import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.util.FenvezoError;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonAdLoader implements AdLoader {

    public void handleResponse(LoadCallback callback, String responseStr) {

        try {

            JSONObject respObj = new JSONObject(responseStr);
            // A missing code reads as -1, so the message falls back to "-1, unknown" and the
            // response is rejected.
            int code = respObj.optInt("code", -1);
            String msg = respObj.optString("msg", code + ", unknown");

            if (code != 200) {
                notifyFailure(callback, new FenvezoError(FenvezoError.SERVER_FUNCTION_ACCESS_ERROR, msg));
                return;
            }

            String searchId = respObj.optString("bid_id");
            if (TextUtils.isEmpty(searchId)) {
                notifyFailure(callback, new FenvezoError(FenvezoError.SERVER_FUNCTION_ACCESS_ERROR, "Search id is null or empty."));
                return;
            }

            JSONArray arrSeatBids = respObj.optJSONArray("seat_bid");
            if (arrSeatBids == null || arrSeatBids.length() == 0) {
                notifyFailure(callback, new FenvezoError(FenvezoError.AD_RESPONSE_IS_EMPTY, "Seat bid is null or empty."));
                return;
            }

            // Only the first seat bid is used; later seats are ignored.
            JSONObject seatBid = arrSeatBids.optJSONObject(0);
            JSONArray arrBids = seatBid.optJSONArray("bid");
            if (arrBids == null || arrBids.length() == 0) {
                notifyFailure(callback, new FenvezoError(FenvezoError.AD_RESPONSE_IS_EMPTY, "Bid is null or empty."));
                return;
            }

            if (callback != null) {
                callback.onSuccess(searchId, arrBids);
            }

        } catch (Throwable tr) {
            String trace = StringUtils.getStackTraceTopNLines(tr, 2);
            notifyFailure(callback, new FenvezoError(FenvezoError.AD_PARSING_RESULT_ERROR, trace));
        }

    }

    public void notifyFailure(LoadCallback callback, FenvezoError result) {
        if (callback != null) {
            callback.onFailed(result);
        }
    }

    @Override
    public abstract void load(FenvezoUnionRequest request, boolean testMode, LoadCallback loadCallback);

}
