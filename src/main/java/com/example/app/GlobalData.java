/*
 * Holds one process-wide map of strings behind static methods, shared by every caller until
 * clear() empties it.
 */
package com.example.app;

import java.util.HashMap;

public class GlobalData {

    private static HashMap<String, String> globalMap = new HashMap<String, String>();

    public static void putValue(String key, String value) {
        globalMap.put(key, value);
    }

    public static String getValue(String key) {
        // Returns null for a key that was never stored.
        return  globalMap.get(key);
    }

    public static String getAllValue() {
        return  globalMap.toString();
    }

    public static void clear() {
        globalMap.clear();
    }
}
