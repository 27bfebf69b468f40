/*
 * Holds an app update check result that Gson maps field by field: the updatable app list,
 * zero-flow update settings, and several numeric switches and intervals. The numeric switches
 * start at -1, which none of their commented values use. A -1 after parsing therefore means the
 * key was absent or explicitly -1. The initializers survive parsing because the class has a
 * no-argument constructor, which Gson calls before filling fields.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;

import java.util.List;

public class GetAppsUpdateResp extends BaseInfo {

    @Expose
    @SerializedName("appLst")
    private List<AppInfoBto> appLst;
    /**
     * An int flag defaulting to 0, not a boolean. appLst and zeroWhitePkg have no initializer and
     * stay null when the JSON omits them.
     */
    @Expose
    @SerializedName("isZeroFlow")
    private int isZeroFlow;// 是否零流量更新
    @Expose
    @SerializedName("zeroWhitePkg")
    private List<String> zeroWhitePkg;// 不支持零流量更新的接口;
    @Expose
    @SerializedName("monitorCpu")
    private int monitorCpu = -1;// 1：加速页 2：加速页1

    @Expose
    @SerializedName("monitorElectric")
    private int monitorElectric = -1;//1:加速页3  灭屏杀后台开关
    @Expose
    @SerializedName("switchCpu")
    private int switchCpu = -1;//1:跳第三方邀请活动页  2:跳第一版邀请活动页
    @Expose
    @SerializedName("switchBattery")
    private int switchBattery = -1;     //1:散热杀1开关,默认关闭,之后根据后台配置实现
    /**
     * A default of -1 is not a usable count of minutes, so callers must check it before scheduling
     * with it.
     */
    @Expose
    @SerializedName("batteryIntervalTime")
    private int batteryIntervalTime = -1;     //散热杀1时间间隔(分钟)
    /**
     * 240 minutes is 4 hours. Unlike its neighbours this field is public and a long, so it can
     * also be changed without the setter.
     */
    @Expose
    @SerializedName("totalIntervalTime")
    public long totalIntervalTime = 240;     //清理时间间隔，单位分钟
    public List<AppInfoBto> getAppLst() {
        return appLst;
    }

    public void setAppLst(List<AppInfoBto> appLst) {
        this.appLst = appLst;
    }

    public int getIsZeroFlow() {
        return isZeroFlow;
    }

    public void setIsZeroFlow(int isZeroFlow) {
        this.isZeroFlow = isZeroFlow;
    }

    public List<String> getZeroWhitePkg() {
        return zeroWhitePkg;
    }

    public void setZeroWhitePkg(List<String> zeroWhitePkg) {
        this.zeroWhitePkg = zeroWhitePkg;
    }

    public int getMonitorCpu() {
        return monitorCpu;
    }

    public void setMonitorCpu(int monitorCpu) {
        this.monitorCpu = monitorCpu;
    }

    public int getSwitchCpu() {
        return switchCpu;
    }

    public void setSwitchCpu(int switchCpu) {
        this.switchCpu = switchCpu;
    }

    public int getMonitorElectric() {
        return monitorElectric;
    }

    public void setMonitorElectric(int monitorElectric) {
        this.monitorElectric = monitorElectric;
    }

    public int getSwitchBattery() {
        return switchBattery;
    }

    public void setSwitchBattery(int switchBattery) {
        this.switchBattery = switchBattery;
    }

    public int getBatteryIntervalTime() {
        return batteryIntervalTime;
    }

    public void setBatteryIntervalTime(int batteryIntervalTime) {
        this.batteryIntervalTime = batteryIntervalTime;
    }

    public long getTotalIntervalTime() {
        return totalIntervalTime;
    }

    public void setTotalIntervalTime(long totalIntervalTime) {
        this.totalIntervalTime = totalIntervalTime;
    }

}
