/*
 * String emptiness checks in which text made only of whitespace counts as empty, so " " fails
 * isNotEmpty.
 */
package com.branefen.baselibs.utils;

public class StringVerifyUtil {

    /** Null, empty or only whitespace. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
