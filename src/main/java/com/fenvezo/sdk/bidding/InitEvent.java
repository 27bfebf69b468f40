/*
 * Reporting event named Init that serializes its appId, start and finish values to JSON; each
 * field is put in its own try block, so a failure on one key still leaves the others in the
 * object.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

public class InitEvent extends BaseEvent {
    private long start;
    private long finish;
    private String appId;
    public InitEvent(String appId, long start, long finish){
        super("Init");
        this.appId = appId;
        this.start = start;
        this.finish = finish;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try{
            obj.put("appId",appId);
        }catch(Exception e){

        }
        try{
            obj.put("start",start);
        }catch(Exception e){

        }
        try{
            obj.put("finish",finish);
        }catch(Exception e){

        }
        return obj;
    }
}
