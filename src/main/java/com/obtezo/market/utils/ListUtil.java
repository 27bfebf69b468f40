/*
 * Null-tolerant helpers for collections, maps and arrays. A null container counts as empty, has
 * size 0, contains nothing, and is left alone by clear.
 */
package com.obtezo.market.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Null-safe list helpers. */
public final class ListUtil {

    private ListUtil() {
    }

    public static <T> boolean isEmpty(Collection<T> list) {
        return list == null || list.isEmpty();
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /** True when index does not address an element of list (a null list has none). */
    public static <T> boolean isIndexOutOfBounds(List<T> list, int index) {
        // For a list of 3, the indexes 0 to 2 pass, while -1 and 3 are out of bounds.
        return list == null || index < 0 || index >= list.size();
    }

    /** True when index does not address an element of a list of the given size. */
    public static boolean isIndexOutOfBounds(int size, int index) {
        // A size of 0 or below makes every index out of bounds.
        return index < 0 || index >= size;
    }

    public static <T> int getSize(Collection<T> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> boolean contains(Collection<T> list, Object item) {
        // Delegates to the collection's own contains, so matching follows the elements' equals.
        return list != null && list.contains(item);
    }

    public static <T> void clear(Collection<T> list) {
        if (list != null) {
            list.clear();
        }
    }
}
