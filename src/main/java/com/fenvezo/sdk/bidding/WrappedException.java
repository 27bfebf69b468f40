package com.fenvezo.sdk.bidding;

/**
 * ImageLoadException that carries another throwable as its cause.
 */
public class WrappedException extends ImageLoadException {

    /**
     * Wraps the given exception.
     *
     * @param cause the original exception
     */
    public WrappedException(Throwable cause) {
        super(cause);
    }

}
