package com.valnonix.appupdatelite.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and compares them, "dd.MM.yyyy", the format of the app list rows.
 */
public class VersionFormatter {
    private static final String APP_FORMAT = "dd.MM.yyyy";

    /**
     * @param storeDate the store's date, e.g. "March 5, 2019"
     * @return the date in the app's format, e.g. "05.03.2019", or null if it can't be read
     */
    public static String formatStoreDate(String storeDate) {
        try {
            Date date = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).parse(storeDate);
            return new SimpleDateFormat(APP_FORMAT, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(APP_FORMAT, Locale.ENGLISH).format(new Date(millis));
    }

    public static long parseDate(String date) throws ParseException {
        return new SimpleDateFormat(APP_FORMAT, Locale.ENGLISH).parse(date).getTime();
    }
}
