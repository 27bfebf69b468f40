// Stand-in for the vendor push SDK (com.droi.remotepush, GoPush; not served by Maven Central): the
// AIDL-style callback that receives each transmission message.
package com.droi.remotepush;

import android.os.Binder;

public interface MessageCallBack {
    boolean postMessage(String message);

    /**
     * Stub has an empty body here, with no asInterface or onTransact, unlike an AIDL-generated
     * Stub.
     */
    abstract class Stub extends Binder implements MessageCallBack {
    }
}
