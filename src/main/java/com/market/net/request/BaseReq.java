/*
 * Superclass of every request body here, adding one nested terminalInfo object that Gson writes at
 * the top level of each subclass's JSON. Because the field is not transient, Java serialization of
 * any request works only if TerminalInfo is serializable as well.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.TerminalInfo;
import java.io.Serializable;

/**
 * Base of every request body: the device info that Repository.getBody fills in before sending. Only @Expose fields are sent.
 */
public class BaseReq implements Serializable {

    /**
     * Null until setTerminalInfo is called.
     */
    @Expose
    @SerializedName("terminalInfo")
    private TerminalInfo terminalInfo;

    public TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}
