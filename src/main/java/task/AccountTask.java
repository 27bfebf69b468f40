/*
 * Base of every account request. Subclasses pick the server method in the constructor and fill
 * params through put, then AsyncTask runs the call on a worker thread. The callback hears
 * pre-execute on the main thread and running on the worker thread. It then receives the result, or
 * the cancellation, back on the main thread.
 */
package task;

import android.os.AsyncTask;

import com.droi.account.AccountServer;
import com.obtezo.market.account.AsyncTaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the account server, run off the UI thread. The raw JSON reply goes to the
 * callback's onTaskPostExecute; a cancelled task reports onTaskCanceled instead.
 */
public abstract class AccountTask extends AsyncTask<Void, Void, String> {
    private final String method;
    private final AsyncTaskCallback callback;
    protected final Map<String, String> params = new HashMap<>();

    protected AccountTask(String method, AsyncTaskCallback callback) {
        this.method = method;
        this.callback = callback;
    }

    protected void put(String key, String value) {
        // Null values are left out of the request entirely; an empty string is still sent.
        if (value != null) {
            params.put(key, value);
        }
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onTaskPreExecute();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (callback != null) {
            // Runs on the worker thread, so the callback must not touch views here.
            callback.onTaskRunning();
        }
        return AccountServer.getInstance().handle(method, params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onTaskPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onTaskCanceled();
        }
    }
}
