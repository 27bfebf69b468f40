/*
 * Gson fills each annotated field from its JSON key, so a Java field can be renamed as long as its
 * SerializedName keeps the key. Keys missing from the reply leave numbers at 0 and strings at
 * null, so every warning flag then reads as unset. Because the class is Serializable with a fixed
 * serialVersionUID, an instance can be put into an Intent or a Bundle.
 */
package com.market.account.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "userinfo" object of an account reply: profile fields and the server's account warnings
 * (each flag counts as set when it is 1).
 */
public class UserBean implements Serializable {
    /**
     * Fixed so that a serialized copy can still be read after fields change. Changing this value
     * stops older copies from being read.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("username")
    private String username;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private int gender;
    @SerializedName("age")
    private int age;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("desc")
    private String desc;
    @SerializedName("contact")
    private String contact;
    @SerializedName("vip")
    private int vip;
    /**
     * The JSON key is endTime, not vipEndTime. Changing the annotation would stop this field from
     * being filled.
     */
    @SerializedName("endTime")
    private long vipEndTime;
    /**
     * These flags keep the server's key spellings as Java names, so their getters and setters have
     * underscores too.
     */
    @SerializedName("is_frozen")
    private int is_frozen;
    @SerializedName("tip_avatar")
    private int tip_avatar;
    @SerializedName("tip_selfedit")
    private int tip_selfedit;
    @SerializedName("tip_brief")
    private int tip_brief;

    /**
     * Username, age, contact, vip and vipEndTime have getters only, so local edits can reach only
     * the fields that have setters.
     */
    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContact() {
        return contact;
    }

    public int getVip() {
        return vip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public int getIs_frozen() {
        return is_frozen;
    }

    public void setIs_frozen(int is_frozen) {
        this.is_frozen = is_frozen;
    }

    public int getTip_avatar() {
        return tip_avatar;
    }

    public void setTip_avatar(int tip_avatar) {
        this.tip_avatar = tip_avatar;
    }

    public int getTip_selfedit() {
        return tip_selfedit;
    }

    public void setTip_selfedit(int tip_selfedit) {
        this.tip_selfedit = tip_selfedit;
    }

    public int getTip_brief() {
        return tip_brief;
    }

    public void setTip_brief(int tip_brief) {
        this.tip_brief = tip_brief;
    }
}
