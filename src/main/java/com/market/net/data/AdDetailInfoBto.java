/*
 * Carries the details of one advertised app as a plain serializable bean, where every field is
 * private and reached only through a matching getter and setter that store and return values as
 * given, with no checks or conversion. No constructor sets anything, so each field reads as null
 * (or 0 for age) until its setter runs.
 */
package com.market.net.data;

import com.obtezo.market.bean.RecommendLabelBean;

import java.io.Serializable;
import java.util.List;

public class AdDetailInfoBto implements Serializable {

    private String adTitle;
    private String adDesc;
    private String versionName;
    /**
     * Boxed Long, so it can hold null when no size was supplied; unboxing the getter's result into
     * a long throws NullPointerException in that case.
     */
    private Long apkSize;
    /**
     * Kept as a String rather than a number, so the count is stored exactly as received and
     * callers must parse it themselves before doing arithmetic.
     */
    private String downNum;
    /**
     * Boxed like apkSize, so a missing version code reads as null rather than 0.
     */
    private Long verCode;
    private String upTime;
    /**
     * Primitive int, unlike the Long fields, so an unset value reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    private int age;
    private String company;
    private String iconUrl;
    private String pkgName;
    private String apkName;
    private String permissionUrl;
    private String functionUrl;
    private String privacyAgreement;
    private String permission;
    private String icp;
    private String trackData;
    private String newLabelName;
    /**
     * Shared by reference: setRecommendLabel keeps the list passed in and getRecommendLabel
     * returns that same object, so changes made through either side are seen by both, and null is
     * accepted.
     */
    private List<RecommendLabelBean> recommendLabel;

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Long getApkSize() {
        return apkSize;
    }

    public void setApkSize(Long apkSize) {
        this.apkSize = apkSize;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public Long getVerCode() {
        return verCode;
    }

    public void setVerCode(Long verCode) {
        this.verCode = verCode;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public String getFunctionUrl() {
        return functionUrl;
    }

    public void setFunctionUrl(String functionUrl) {
        this.functionUrl = functionUrl;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getIcp() {
        return icp;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public String getNewLabelName() {
        return newLabelName;
    }

    public void setNewLabelName(String newLabelName) {
        this.newLabelName = newLabelName;
    }

    public List<RecommendLabelBean> getRecommendLabel() {
        return recommendLabel;
    }

    public void setRecommendLabel(List<RecommendLabelBean> recommendLabel) {
        this.recommendLabel = recommendLabel;
    }
}
