/*
 * Like the download item, this copies the install details into a SendFlumeBean when built and
 * sends that bean once from doWork. It also adds the app's size and the install duration.
 */
package com.market.statistics;

import android.content.Context;

import com.market.net.response.SendFlumeBean;

import java.util.ArrayList;
import java.util.List;

import app.autoupdate.InstallTask;

/**
 * One queued "install complete" report (M3), with the app's size and how long the install took.
 * The M3 worker runs it and it sends itself through StatisticsReporter.sendM1Report, which writes the app's
 * fields (sendM3Report writes only the auto-update ones), as the other "install_complete" reports go.
 */
class InstallReportItem extends InstallTask {

    private final Context context;
    private final SendFlumeBean flumeBean = new SendFlumeBean();

    InstallReportItem(Context context, String taskId, String apkName, String apkPackName,
                      String topicId, long apkVersion, long totalSize, long installDuration,
                      boolean isUpdate, String fromPage) {
        this.context = context;
        flumeBean.setApk_id(taskId);
        flumeBean.setApkName(apkName);
        flumeBean.setApkPackName(apkPackName);
        flumeBean.setBlockId(topicId);
        flumeBean.setApkV(String.valueOf(apkVersion));
        // The size goes in the auto-update size field, and the duration goes as text in
        // market_staytime, so a duration of 2300 is sent as "2300".
        flumeBean.setAutoUpdateTotalSize(totalSize);
        flumeBean.setMarket_staytime(String.valueOf(installDuration));
        flumeBean.setUpdate(isUpdate);
        flumeBean.setFromPage(fromPage);
        flumeBean.setReportType("install_complete");
        // Stamped when the item is built, not when doWork runs.
        flumeBean.setEventTime();
    }

    @Override
    protected void doWork() {
        // A one-element batch for sendM1Report, tagged "install_report" where the download item
        // uses "download_report".
        List<SendFlumeBean> flumes = new ArrayList<>();
        flumes.add(flumeBean);
        StatisticsReporter.getInstance(context).sendM1Report(flumes, "install_report");
    }
}
