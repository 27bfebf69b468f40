/*
 * NetworkingHandler uses code 0 for an empty URL or a thrown exception and the HTTP status for
 * refused or undecodable responses; toString prints both.
 */
package com.fenvezo.sdk.union.tools.image;

/**
 * Why an image could not be loaded: the HTTP status (0 when no answer came) and a message.
 */
public class ImageNetworkError extends Exception {

    public final int statusCode;

    public ImageNetworkError(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ImageNetworkError{code=" + statusCode + ", msg=" + getMessage() + "}";
    }
}
