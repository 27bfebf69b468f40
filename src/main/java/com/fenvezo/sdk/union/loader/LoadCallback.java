/*
 * Receives either the search id with its bid array or a load error.
 */
package com.fenvezo.sdk.union.loader;

import com.fenvezo.sdk.union.util.FenvezoError;

import org.json.JSONArray;

public interface LoadCallback {

  void onSuccess(String searchId, JSONArray arrBids);

  void onFailed(FenvezoError error);
  
}
