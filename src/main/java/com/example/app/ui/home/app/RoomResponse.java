package com.example.app.ui.home.app;

import java.util.Map;

// RoomResponse class represents the response from the server
class RoomResponse {
    /**
     * Maps room category to available count; it is null until something assigns it.
     */
    private Map<String, Integer> roomRecord;
    public Map<String, Integer> getRoomRecord() {
        return roomRecord;
    }
}
