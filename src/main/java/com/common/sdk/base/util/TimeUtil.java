/*
 * Calendar helpers for day-based checks, using the default time zone and locale.
 */
package com.common.sdk.base.util;

import java.util.Calendar;

public class TimeUtil {

    public static int getTodayDayInYear() {
        // Day of the year in the default time zone, from 1 to 366.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether the given time, in milliseconds, falls on today's date.
     */
    public static boolean isSendToday(long time) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // The year is compared as well, so day 40 of one year and day 40 of the next give false.
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
