package com.dranoren.gm.db;

import java.util.Date;

/**
 * Stores a Date as its epoch milliseconds in text.
 */
public class DateTypeConverter {
    public static String toString(Date date) {
        return date == null ? null : Long.toString(date.getTime());
    }

    public static Date toDate(String millis) {
        return millis == null ? null : new Date(Long.parseLong(millis));
    }
}
