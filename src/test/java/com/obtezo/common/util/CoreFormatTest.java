/*
 * Pins the text of the count and date formatters shown in app lists. It uses Robolectric's plain
 * Application, so the app's own start-up never runs.
 */
package com.obtezo.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obtezo.market.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The download counts and release dates the app lists show, with the units they are written in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreFormatTest {

    @Test
    public void downloadCountsAreWrittenInTenThousandsAndHundredMillions() {
        Application app = RuntimeEnvironment.getApplication();
        // 5000 is below one ten-thousand unit; 123456 is 12.3456 units, shown with one decimal;
        // 250000000 is 2.5 hundred-million units; 20000000000 exceeds the 100 hundred-million cap.
        assertEquals("<1万次下载", AppUtils.formatDownloadCount(app, 5000));
        assertEquals("12.3万次下载", AppUtils.formatDownloadCount(app, 123456));
        assertEquals("2.5亿次下载", AppUtils.formatDownloadCount(app, 250000000L));
        assertEquals(">100亿", AppUtils.formatCount(app, 20000000000L));
    }

    @Test
    public void releaseDatesShowTodayThisYearAndOtherYears() {
        Application app = RuntimeEnvironment.getApplication();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        assertEquals("今日首发", DateTimeUtils.formatRelativeDate(app, f.format(c.getTime())));
        // Setting the date keeps the current time of day, so the formatted string is still a full
        // timestamp.
        c.set(2020, Calendar.MARCH, 5);
        assertEquals("2020年3月5日", DateTimeUtils.formatRelativeDate(app, f.format(c.getTime())));
        assertEquals("", DateTimeUtils.formatRelativeDate(app, "not a date"));
        // The same instant gives no year here, unlike formatRelativeDate above, and 0 millis gives
        // an empty string.
        assertEquals("3月5日", DateTimeUtils.formatOnlineTime(app, c.getTimeInMillis()));
        assertEquals("", DateTimeUtils.formatOnlineTime(app, 0));
    }
}
