/*
 * Keeps one static map shared by the whole process; init empties it and does nothing with the
 * context it receives.
 */
package com.seltevo.bss.viettelpos.v2.channel.logic.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of lists read from the back office, emptied when the app starts.
 */
public class CacheLib {
    private static final Map<String, Object> CACHE = new HashMap<>();

    public static void init(Context context) {
        CACHE.clear();
    }
}
