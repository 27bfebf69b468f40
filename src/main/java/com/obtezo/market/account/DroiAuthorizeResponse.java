/*
 * Wraps a binder callback so that it can travel inside an Intent as a Parcelable and deliver
 * success, error or cancel results to the side that created it. writeToParcel writes only the
 * callback's binder, and the Parcel constructor rebuilds a proxy through
 * AuthorizeCallback.Stub.asInterface. The static notify methods make the calls and catch remote
 * and runtime failures, so these failures never reach the caller.
 */
package com.obtezo.market.account;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DroiAuthorizeResponse implements Parcelable {

    public static final String TAG = DroiAuthorizeResponse.class.getName();
    private AuthorizeCallback mResponse;

    /**
     * Does nothing when the callback is null or the value is empty. If onSuccess throws, the
     * failure becomes a JSON error made of result -1 and desc set to the exception text, and is
     * sent through onError. A failure of that second call is ignored.
     */
    public static void notifySuccess(final AuthorizeCallback response, String value) {
        if (response != null && !TextUtils.isEmpty(value)) {
            try {
                response.onSuccess(value);
            } catch (RuntimeException e) {
                Log.e(TAG, "RemoteException", e);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", -1);
                    result.put("desc", e.toString());
                    response.onError(result.toString());
                } catch (JSONException ignored) {
                } catch (RemoteException ignoredException) {
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", -1);
                    result.put("desc", e.toString());
                    response.onError(result.toString());
                } catch (JSONException ignored) {
                } catch (RemoteException ignoredException) {
                }
            }
        }
    }

    /**
     * Does nothing when the callback is null or the error is empty. A RuntimeException from
     * onError leads to one more onError call with the -1 JSON error; a RemoteException is only
     * logged.
     */
    public static void notifyError(AuthorizeCallback response, String error) {
        if (response != null && !TextUtils.isEmpty(error)) {
            try {
                response.onError(error);
            } catch (RuntimeException e) {
                Log.e(TAG, "RemoteException", e);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", -1);
                    result.put("desc", e.toString());
                    response.onError(result.toString());
                } catch (JSONException ignored) {
                } catch (RemoteException ignoredException) {
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
        }
    }

    /**
     * A null callback is ignored, and any failure from onCancel is logged.
     */
    public static void notifyCancel(AuthorizeCallback response) {
        if (response == null) {
            return;
        }

        try {
            response.onCancel();
        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException", e);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException", e);
        }
    }

    /**
     * Uses the same "extra_response" key as addToIntent. Returns null when the intent lacks that
     * extra.
     */
    public static DroiAuthorizeResponse fromIntent(Intent intent) {
        return intent.getParcelableExtra("extra_response");
    }

    public void addToIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("extra_response", this);
        }
    }

    public DroiAuthorizeResponse(AuthorizeCallback response) {
        this.mResponse = response;
    }

    /**
     * Routes to notifySuccess or notifyError; both drop an empty result string without calling the
     * callback.
     */
    public void sendResult(boolean success, String result) {
        if (success) {
            notifySuccess(mResponse, result);
        } else {
            notifyError(mResponse, result);
        }
    }

    public void cancel() {
        notifyCancel(mResponse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the binder is written, so mResponse must be non-null when this object is parceled.
        dest.writeStrongBinder(mResponse.asBinder());
    }

    public DroiAuthorizeResponse(Parcel in) {
        // Turns the binder read from the parcel back into an AuthorizeCallback, so calls on the
        // receiving side go back to the original callback.
        mResponse = AuthorizeCallback.Stub.asInterface(in.readStrongBinder());
    }

    public static final Creator<DroiAuthorizeResponse> CREATOR = new Creator<DroiAuthorizeResponse>() {
        @Override
        public DroiAuthorizeResponse createFromParcel(Parcel in) {
            return new DroiAuthorizeResponse(in);
        }

        @Override
        public DroiAuthorizeResponse[] newArray(int size) {
            return new DroiAuthorizeResponse[size];
        }
    };
}
