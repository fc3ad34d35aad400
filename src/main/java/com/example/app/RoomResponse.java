/*
 * Wraps a string-to-integer map read through one getter; the class itself never assigns it.
 */
package com.example.app;

import java.util.Map;

class RoomResponse {
    private Map<String, Integer> roomRecord;

    public Map<String, Integer> getRoomRecord() {
        return roomRecord;
    }

}
