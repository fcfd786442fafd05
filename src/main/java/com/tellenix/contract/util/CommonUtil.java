/*
 * Size checks for raw collections that accept null, treating a null collection as empty with size
 * 0.
 */
package com.tellenix.contract.util;

import java.util.Collection;

public class CommonUtil {
    // 用途:判断集合为null或 0
    public static boolean isEmpty(Collection collection) {
        return collection == null
                || collection.isEmpty()
                || collection.size() == 0;
    }

    // 用途:集合为null时，默认为0
    public static int getSafeSize(Collection collection) {
        return isEmpty(collection) ? 0 : collection.size();
    }

    public static boolean isSafeSize(Collection collection) {
        // True only for a non-null collection that holds at least one element.
        return !isEmpty(collection) && getSafeSize(collection) > 0;
    }

}
