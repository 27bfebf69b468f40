/*
 * Hooks that an account request task calls around its work; ThirdPartyAuth's login acts only in
 * onTaskPostExecute and leaves the others empty.
 */
package com.obtezo.market.account;

/**
 * Callback of the account AsyncTasks (login, register, code request, bind, reset, user info).
 * onTaskPostExecute gets the server's raw JSON reply, or null when the request failed.
 */
public interface AsyncTaskCallback {
    void onTaskPreExecute();

    void onTaskRunning();

    void onTaskPostExecute(String result);

    void onTaskCanceled();
}
