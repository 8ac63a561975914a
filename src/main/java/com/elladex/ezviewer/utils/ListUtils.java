/*
 * Null-tolerant emptiness check, so callers need not test for null before isEmpty.
 */
package com.elladex.ezviewer.utils;

import java.util.List;

public class ListUtils {

    /** True for a null or empty list. */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
