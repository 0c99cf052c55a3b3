/*
 * Gives a day stamp and a weighted coin flip.
 */
package com.dalvilix.wd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WdUtils {
    /**
     * Today's local date, such as 2026-12-16.
     */
    public static String getCurrentDay() {
        // Locale.US keeps the digits ASCII whatever the device locale is, and the default time
        // zone decides when the day rolls over.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * True with the given probability: always for 1, never for 0.
     */
    public static boolean rate(float rate) {
        return Math.random() < rate;
    }
}
