/*
 * Generic callback through which a login path returns its reply and error.
 */
package z2;

import com.obtezo.market.account.util.DroiError;

/** Receives the outcome of a login path: the raw reply and its error state. */
public interface ResultCallback<T> {
    void result(T data, DroiError error);
}
