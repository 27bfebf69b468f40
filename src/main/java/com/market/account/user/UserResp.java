/*
 * Holds an account response that Gson fills from the JSON keys openid, result, token, expire and
 * userinfo, and can reshape it into one flat JSONObject. getUserJson draws on two sources. The
 * openid and token come from the UserAccountManager singleton rather than from this object's own
 * fields, and the profile fields come from the nested UserBean.
 */
package com.market.account.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import account.UserAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResp implements Serializable {
    /**
     * The fixed serialVersionUID keeps Java-serialized instances readable across builds as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 2948460869054542714L;
    @SerializedName("openid")
    @Expose
    private String openid;
    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("expire")
    @Expose
    private long expire;
    @SerializedName("userinfo")
    @Expose
    private UserBean userinfo;


    public long getExpire() {
        return expire;
    }

    public String getOpenid() {
        return openid;
    }

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    /**
     * Builds the JSON from the current account session plus userinfo. If any put throws
     * JSONException, the method prints the trace and returns null instead of a partial object, so
     * callers must handle null.
     */
    public JSONObject getUserJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("openid",UserAccountManager.getInstance().getOpenId());
            object.put("token",UserAccountManager.getInstance().getToken());
            object.put("username",userinfo.getUsername());
            object.put("avatar",userinfo.getAvatar());
            object.put("nickname",userinfo.getNickname());
            object.put("age",userinfo.getAge());
            object.put("birthday",userinfo.getBirthday());
            object.put("desc",userinfo.getDesc());
            object.put("contact",userinfo.getContact());
            object.put("vip",userinfo.getVip());
            object.put("endTime",userinfo.getVipEndTime());
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    public UserBean getUserinfo() {
        return userinfo;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserinfo(UserBean userinfo) {
        this.userinfo = userinfo;
    }

}
