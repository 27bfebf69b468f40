/*
 * Copies the download's details into a SendFlumeBean when the item is built, so the report
 * reflects the moment the item was queued. doWork later sends that bean once.
 */
package com.market.statistics;

import android.content.Context;

import com.market.net.response.SendFlumeBean;

import java.util.ArrayList;
import java.util.List;

import app.autoupdate.InstallTask;

/**
 * One queued "download complete" report (M1). The M1 worker runs it and it sends itself through
 * StatisticsReporter.sendM1Report.
 */
class DownloadReportItem extends InstallTask {

    private final Context context;
    private final SendFlumeBean flumeBean = new SendFlumeBean();

    DownloadReportItem(Context context, String taskId, String apkName, String apkPackName,
                       String topicId, long apkVersion, boolean isUpdate, String fromPage) {
        this.context = context;
        flumeBean.setApk_id(taskId);
        flumeBean.setApkName(apkName);
        flumeBean.setApkPackName(apkPackName);
        flumeBean.setBlockId(topicId);
        // The long version code is stored as text, so 120 becomes "120".
        flumeBean.setApkV(String.valueOf(apkVersion));
        flumeBean.setUpdate(isUpdate);
        flumeBean.setFromPage(fromPage);
        flumeBean.setReportType("download_complete");
        // Stamped now, so any wait in the queue does not shift the reported time.
        flumeBean.setEventTime();
    }

    @Override
    protected void doWork() {
        // Wrapped in a one-element list because sendM1Report takes a batch.
        List<SendFlumeBean> flumes = new ArrayList<>();
        flumes.add(flumeBean);
        StatisticsReporter.getInstance(context).sendM1Report(flumes, "download_report");
    }
}
