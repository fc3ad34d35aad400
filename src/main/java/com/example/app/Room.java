/*
 * Pairs a category name with a count of available rooms; both are set only in the constructor and
 * then only read through getters.
 */
package com.example.app;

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
