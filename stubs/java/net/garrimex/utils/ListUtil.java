package net.garrimex.utils;

import java.util.List;

/**
 * Stand-in for the GarriMex support SDK: list helpers.
 */
public class ListUtil {

    public static boolean isListEmpty(List<?> list) {
        return null == list || list.isEmpty();
    }
}
