/*
 * Opens CheckRooms the way a user would, from Restaurant's checkRoom button, and builds it from
 * the intent that Restaurant started. The server answers room 101 with a guest record. The tests
 * type a room name, press search and read the three result labels, and a binding test checks the
 * generated ActivityCheckRoomsBinding.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.app.databinding.ActivityCheckRoomsBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CheckRoomsTest {
    private TestServer server;
    private CheckRooms checkRooms;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        server.answer("/app_api/get_room_with_name/101/", 200,
                "{\"room_record\":{\"name\":\"Sara Khan\",\"no_of_persons\":\"2\",\"invoice\":1001}}");
        server.signIn();
        Restaurant restaurant = Robolectric.buildActivity(Restaurant.class).setup().get();
        // The intent's target is asserted before the activity is built from it, so a wrong button
        // fails here and not later on the wrong screen.
        restaurant.findViewById(R.id.checkRoom).performClick();
        Intent next = shadowOf(restaurant).getNextStartedActivity();
        assertEquals(CheckRooms.class.getName(), next.getComponent().getClassName());
        checkRooms = Robolectric.buildActivity(CheckRooms.class, next).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aBookedRoomShowsItsGuest() {
        search("101");
        TestServer.waitUntil(() -> text(R.id.person_name_txt).equals("Person: Sara Khan"));
        assertEquals("No. of Persons: 2", text(R.id.no_of_persons_txt));
        assertEquals("Invoice No: 1001", text(R.id.invoice_no_txt));
        // Exactly one lookup went out, carrying the database name as the selected_db query.
        assertEquals(1, server.count("GET /app_api/get_room_with_name/101/?selected_db=default"));
    }

    @Test
    public void aRoomWithoutBookingShowsTheErrorAndAnEmptyNameSendsNothing() {
        search("101");
        TestServer.waitUntil(() -> text(R.id.invoice_no_txt).equals("Invoice No: 1001"));
        search("999");
        // Room 999 has no registered answer, so the lookup fails; the screen then shows the error
        // in the name label and clears the other two labels.
        TestServer.waitUntil(() -> text(R.id.person_name_txt).equals("Error fetching data"));
        assertEquals("", text(R.id.no_of_persons_txt));
        assertEquals("", text(R.id.invoice_no_txt));

        // An empty room name must send nothing: the request count taken before the search is
        // unchanged after settling.
        int before = server.requests.size();
        search("");
        TestServer.settle();
        assertEquals(before, server.requests.size());
    }

    @Test
    public void bindingInflatesTheRealLayout() {
        ActivityCheckRoomsBinding binding = ActivityCheckRoomsBinding.inflate(LayoutInflater.from(checkRooms));
        assertTrue(binding.getRoot() instanceof ConstraintLayout);
        assertEquals("Search", binding.searchBtn.getText().toString());
        assertEquals(binding.getRoot().findViewById(R.id.room_name_ent), binding.roomNameEnt);
        try {
            // Binding a layout that lacks the views throws a NullPointerException naming the first
            // missing ID, enter_room_label.
            ActivityCheckRoomsBinding.bind(new FrameLayout(checkRooms));
            throw new AssertionError("bound a layout without its views");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.example.app:id/enter_room_label", e.getMessage());
        }
    }

    private void search(String room) {
        ((EditText) checkRooms.findViewById(R.id.room_name_ent)).setText(room);
        checkRooms.findViewById(R.id.searchBtn).performClick();
    }

    /**
     * Shared reader for labels and fields; the view with that ID must be a TextView, or the cast
     * fails.
     */
    private String text(int id) {
        return ((TextView) checkRooms.findViewById(id)).getText().toString();
    }
}
