/*
 * Loads HouseKeeping against four rooms with different status and descp values, and waits until
 * all four tiles exist. One test checks each tile's background colour. The other long-presses
 * tiles and checks what the popup's buttons post to rest_room_service.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HouseKeepingTest {
    private TestServer server;
    private RecyclerView rooms;

    @Before
    public void setUp() throws Exception {
        // Room 101 has status 1 and descp 0, 102 has status 1 and descp 2, 201 has status 0 and
        // descp 1, and 202 has status 0 and descp 0, giving one case for each colour checked
        // below.
        server = new TestServer()
                .answer("/app_api/get_rooms/", 200, "{\"rooms_record\":{"
                        + "\"101\":{\"status\":\"1\",\"inv\":\"1001\",\"descp\":\"0\"},"
                        + "\"102\":{\"status\":\"1\",\"inv\":\"1002\",\"descp\":\"2\"},"
                        + "\"201\":{\"status\":\"0\",\"inv\":\"\",\"descp\":\"1\"},"
                        + "\"202\":{\"status\":\"0\",\"inv\":\"\",\"descp\":\"0\"}}}")
                .answer("/app_api/rest_room_service/", 200, "{\"success\":true}");
        server.signIn();
        HouseKeeping houseKeeping = Robolectric.buildActivity(HouseKeeping.class).setup().get();
        rooms = houseKeeping.findViewById(R.id.RoomsRecyclerView);
        TestServer.waitUntil(() -> rooms.getChildCount() == 4);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void roomTilesAreColouredByStatusAndCleaning() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("101", tile("101").getText().toString());
        // Status 1 gives red with descp 0 and orange with descp 2; status 0 with descp 1 gives
        // pale yellow.
        assertEquals(context.getColor(R.color.colorRed), color(tile("101").getBackground()));
        assertEquals(context.getColor(R.color.colorOrange), color(tile("102").getBackground()));
        assertEquals(context.getColor(R.color.colorPaleYellow), color(tile("201").getBackground()));
        // Room 202 is checked by type, since color would throw ClassCastException on a background
        // that is not a ColorDrawable.
        assertFalse(tile("202").getBackground() instanceof ColorDrawable);
    }

    @Test
    public void longPressPostsCleanedOrDoNotDisturb() throws Exception {
        View popup = press("201");
        assertEquals("Please Choose your Options.",
                ((TextView) popup.findViewById(R.id.messageTextView)).getText().toString());
        assertEquals("Cleaned", ((TextView) popup.findViewById(R.id.btnYes)).getText().toString());
        popup.findViewById(R.id.btnYes).performClick();
        TestServer.waitUntil(() -> server.count("POST /app_api/rest_room_service/") == 1);
        JSONObject cleaned = new JSONObject(server.lastBody("POST /app_api/rest_room_service/"));
        // Cleaned posts the bare room name, save_dirty_rooms True, user id 7 and the database
        // name.
        assertEquals("201", cleaned.getJSONObject("data").getString("dirty_rooms_name"));
        assertEquals("True", cleaned.getJSONObject("data").getString("save_dirty_rooms"));
        assertEquals(7, cleaned.getJSONObject("data").getInt("user"));
        assertEquals("default", cleaned.getString("db_name"));

        press("102").findViewById(R.id.btnDND).performClick();
        TestServer.waitUntil(() -> server.count("POST /app_api/rest_room_service/") == 2);
        JSONObject dnd = new JSONObject(server.lastBody("POST /app_api/rest_room_service/"));
        // Do not disturb sends the room name followed by a bar, unlike Cleaned.
        assertEquals("102|", dnd.getJSONObject("data").getString("dirty_rooms_name"));

        // btnNo posts nothing: after settling, the count is still the two earlier posts.
        press("202").findViewById(R.id.btnNo).performClick();
        TestServer.settle();
        assertEquals(2, server.count("POST /app_api/rest_room_service/"));
    }

    private TextView tile(String room) {
        for (int i = 0; i < rooms.getChildCount(); i++) {
            TextView tile = (TextView) rooms.getChildAt(i);
            if (tile.getText().toString().equals(room)) {
                return tile;
            }
        }
        // Throws instead of returning null, so a missing tile fails with its room name.
        throw new AssertionError("no tile " + room);
    }

    private View press(String room) {
        // The long press opens the options popup; its content view is returned so that a test can
        // read the message and press its buttons.
        tile(room).performLongClick();
        return RestaurantTest.latestPopup().getContentView();
    }

    private static int color(Drawable background) {
        return ((ColorDrawable) background).getColor();
    }
}
