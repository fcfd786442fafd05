/*
 * Null-tolerant collection checks: a null collection counts as empty and has size zero, so callers
 * can skip their own null checks.
 */
package com.tellenix.util;

import java.util.Collection;

/**
 * 集合的空值安全判断.
 */
public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    private CollectionUtils() {
    }
}
