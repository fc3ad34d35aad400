/*
 * Holds a room category and its count of available rooms, both set in the constructor and then
 * only read through the getters.
 */
package com.example.app.ui.home.app;

// Define the Room class representing the room data
class Room {
    private String category;
    private int availableRooms;

    public Room(String category, int availableRooms) {
        this.category = category;
        this.availableRooms = availableRooms;
    }
    public String getCategory() {
        return category;
    }
    public int getAvailableRooms() {
        return availableRooms;
    }
}
