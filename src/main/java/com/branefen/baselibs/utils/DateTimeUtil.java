/*
 * Converts milliseconds to seconds, rounding half up for non-negative values.
 */
package com.branefen.baselibs.utils;

public class DateTimeUtil {

    /** Milliseconds to whole seconds, rounded (59998 gives 60). */
    public static long getSecond(long millis) {
        return (millis + 500) / 1000;
    }
}
