/*
 * Checks that signing in through the test server leaves the main screen holding that server's host
 * and the "default" database in static fields. It then checks that each of the four buttons starts
 * its own screen.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void keepsTheServerAndOpensEachScreen() throws Exception {
        try (TestServer server = new TestServer()) {
            MainActivity main = server.signIn();
            assertEquals(server.host(), MainActivity.serverURL);
            assertEquals("default", MainActivity.dbName);
            int[] buttons = {R.id.restaurantButton, R.id.roomServiceButton, R.id.houseKeepingButton,
                    R.id.bookingsButton};
            Class<?>[] screens = {Restaurant.class, RoomService.class, HouseKeeping.class, Bookings.class};
            // buttons[i] pairs with screens[i], and getNextStartedActivity consumes the queued
            // intent, so each click is checked against the one activity it started.
            for (int i = 0; i < buttons.length; i++) {
                main.findViewById(buttons[i]).performClick();
                assertEquals(screens[i].getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
