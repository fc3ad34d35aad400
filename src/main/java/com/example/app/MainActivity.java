/*
 * Reads the saved server address and database name from the "MyPrefs" preferences into static
 * fields when the screen is created, then wires four buttons so that each one starts its own
 * screen.
 */
package com.example.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen opened after login. It keeps the saved server address and business name for the
 * other screens and opens each of them.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so other screens can read it without a reference to this activity; it is null until
     * onCreate has run, or when no address was ever saved.
     */
    public static String serverURL;
    public static String dbName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        serverURL = sharedPreferences.getString("serverURL", null);
        dbName = sharedPreferences.getString("dbName", null);

        openOnClick(R.id.restaurantButton, Restaurant.class);
        openOnClick(R.id.roomServiceButton, RoomService.class);
        openOnClick(R.id.houseKeepingButton, HouseKeeping.class);
        openOnClick(R.id.bookingsButton, Bookings.class);
    }

    /**
     * Each click starts a new instance of the given screen on top of this one.
     */
    private void openOnClick(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
