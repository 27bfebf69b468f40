/*
 * Returns its argument unchanged, null included.
 */
package com.fenvezo.sdk.bidding;

public class StringPassthrough {

    public String identity(String value){
        return value;
    }
}
