package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Request;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Response;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError;

/**分发网络请求响应的抽象层
 */

public interface ResponseDelivery {
	/**
	 * 分发response
	 */
	void deliverResponse(Request<?> request, Response<?> response);

	/**
	 * 分发response，之后执行runnable
	 */
	void deliverResponseThen(Request<?> request, Response<?> response, Runnable runnable);

	/**
	 * 把错误的response传递
	 */
	void deliverError(Request<?> pRequest, VolleyError error);
}
