/*
 * Drives the restaurant order screen against a TestServer that serves two products, two tables and
 * an empty pending-sale answer. Setup signs in, starts the screen and runs the main looper until
 * both products and both table tiles have loaded, so every test begins from that state. Tests add
 * rows through the product and quantity fields, remove them through a confirm popup, save orders
 * and use the table tiles. They read rows back as pipe-joined cell text and inspect the JSON
 * bodies the server recorded.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TableLayout;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RestaurantTest {
    private TestServer server;
    private Restaurant restaurant;
    private TableLayout items;

    @Before
    public void setUp() throws Exception {
        // Product records are keyed by a code ("Tea", "cof") with the display name inside; the
        // dropdown shows names, yet adding by the key "cof" still finds rate 4. Table values 0 and
        // 1 are the ones the tile test treats as free and occupied.
        server = new TestServer()
                .answer("/app_api/get_products/", 200, "{\"prod_rec\":[{\"Tea\":{\"name\":\"Tea\",\"rate\":2.5}},"
                        + "{\"cof\":{\"name\":\"Coffee\",\"rate\":4}}]}")
                .answer("/app_api/get_tables/", 200, "{\"table_record\":{\"T1\":0,\"T2\":1}}")
                .answer("/app_api/pending_sale/", 200, "{}");
        server.signIn();
        restaurant = Robolectric.buildActivity(Restaurant.class).setup().get();
        items = restaurant.findViewById(R.id.tableItems);
        AutoCompleteTextView product = restaurant.findViewById(R.id.autoCompleteProductName);
        RecyclerView tables = restaurant.findViewById(R.id.tablesRecyclerView);
        // Products and tables arrive asynchronously, so waiting here keeps each test from racing
        // the first loads.
        TestServer.waitUntil(() -> product.getAdapter().getCount() == 2 && tables.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void productsLoadAndAddGivesARowWithItsTotal() throws Exception {
        ListAdapter suggestions = ((AutoCompleteTextView) restaurant.findViewById(R.id.autoCompleteProductName)).getAdapter();
        assertEquals("Tea", suggestions.getItem(0));
        assertEquals("Coffee", suggestions.getItem(1));
        // The product request is a form POST whose data field TestServer has already decoded, so
        // its text parses directly as JSON.
        JSONObject request = new JSONObject(server.lastBody("POST /app_api/get_products/"));
        assertEquals("default", request.getString("db_name"));

        add("Tea", "3");
        assertEquals(2, items.getChildCount());
        // Row 0 is the header, so the first item lands in row 1; its total is 3 × 2.5 = 7.5.
        assertEquals("Description|Qty|Rate|Total", cells(0));
        assertEquals("Tea|3|2.5|7.5", cells(1));

        // An empty product or an empty quantity adds no row, so the count stays at the header plus
        // one item.
        add("", "3");
        add("Tea", "");
        assertEquals(2, items.getChildCount());
        add("Coffee", "1");
        // Coffee resolves to rate 4, and both the rate and the total print as 4.0.
        assertEquals("Coffee|1|4.0|4.0", cells(2));
        // Typing the record key "cof" also finds the rate, and the row keeps the text as typed: 2
        // × 4.0 = 8.0.
        add("cof", "2");
        assertEquals("cof|2|4.0|8.0", cells(3));
    }

    @Test
    public void tappingARowAsksThenRemovesIt() {
        add("Tea", "1");
        // Row 1 is the added item; the header in row 0 is never tapped.
        items.getChildAt(1).performClick();
        View popup = latestPopup().getContentView();
        assertEquals("Do you Really want to Remove this item?",
                ((TextView) popup.findViewById(R.id.messageTextView)).getText().toString());
        // Answering No keeps the row; the second tap answers Yes and leaves only the header.
        popup.findViewById(R.id.btnNo).performClick();
        assertEquals(2, items.getChildCount());

        items.getChildAt(1).performClick();
        latestPopup().getContentView().findViewById(R.id.btnYes).performClick();
        assertEquals(1, items.getChildCount());
    }

    @Test
    public void savePostsTheOrderForTheTableThenClearsTheRowsAndReloadsTheTablesOnceAnswered() throws Exception {
        // The two Tea rows (1 and 2) must be posted as a single Tea entry with qty 3 next to cof,
        // as the assertions below check.
        add("Tea", "1");
        add("cof", "1");
        add("Tea", "2");
        ((EditText) restaurant.findViewById(R.id.editTextTableName)).setText("T1");
        // Holding the save's answer shows that the tables are not reloaded before the server
        // replies. After the POST arrives and background work settles, get_tables has still been
        // fetched only once, by setup.
        server.hold("/app_api/pending_sale/");
        restaurant.findViewById(R.id.buttonSave).performClick();
        TestServer.waitUntil(() -> server.lastBody("POST /app_api/pending_sale/") != null);
        TestServer.settle();
        assertEquals(1, server.count("GET /app_api/get_tables/"));
        server.release();
        // Once the answer is released, the answered save triggers the second tables fetch.
        TestServer.waitUntil(() -> server.count("GET /app_api/get_tables/") == 2);

        JSONObject order = new JSONObject(server.lastBody("POST /app_api/pending_sale/"));
        JSONObject data = order.getJSONObject("data");
        assertEquals("T1", data.getString("table"));
        // User 7 is the userId that signIn stored.
        assertEquals(7, data.getInt("user"));
        JSONObject tea = data.getJSONArray("items").getJSONObject(0).getJSONObject("Tea");
        assertEquals(3, tea.getInt("qty"));
        assertEquals(2.5, tea.getDouble("rate"), 0);
        assertEquals(1, data.getJSONArray("items").getJSONObject(0).getJSONObject("cof").getInt("qty"));
        assertEquals(1, order.getInt("shops_id"));
        assertEquals("default", order.getString("db_name"));
        // After an accepted save, only the header row remains and the table name field is cleared.
        assertEquals(1, items.getChildCount());
        assertEquals("", ((EditText) restaurant.findViewById(R.id.editTextTableName)).getText().toString());
    }

    @Test
    public void aSaveThatIsNotAcceptedKeepsTheRows() {
        // A 400 answer replaces setup's empty 200, so this save is refused.
        server.answer("/app_api/pending_sale/", 400, "{\"error\":\"unknown table\"}");
        add("Tea", "3");
        ((EditText) restaurant.findViewById(R.id.editTextTableName)).setText("T9");
        restaurant.findViewById(R.id.buttonSave).performClick();
        // The tables still reload after the refused save; waiting for that fetch lets the toast,
        // the kept row and the kept table name be checked afterwards.
        TestServer.waitUntil(() -> server.count("GET /app_api/get_tables/") == 2);
        assertEquals("The order was not saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Tea|3|2.5|7.5", cells(1));
        assertEquals("T9", ((EditText) restaurant.findViewById(R.id.editTextTableName)).getText().toString());
    }

    @Test
    public void tablesShowAsTilesThatFillTheTableFieldAndShowTheirRecord() {
        RecyclerView tables = restaurant.findViewById(R.id.tablesRecyclerView);
        TextView free = (TextView) tables.getChildAt(0);
        TextView occupied = (TextView) tables.getChildAt(1);
        assertEquals("T1", free.getText().toString());
        // The free tile keeps a non-color background, while the occupied one is filled with
        // colorAccent.
        assertTrue(!(free.getBackground() instanceof ColorDrawable));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.colorAccent),
                ((ColorDrawable) occupied.getBackground()).getColor());

        // A short click copies the tile's name into the table field.
        occupied.performClick();
        assertEquals("T2", ((EditText) restaurant.findViewById(R.id.editTextTableName)).getText().toString());

        // A long click fetches the table's record by GET. T1 is given a 404 so that the failure
        // text can be checked.
        server.answer("/app_api/get_table_rec/T2/", 200, "{\"table_record\":\"Tea x3 = 7.5\"}");
        server.answer("/app_api/get_table_rec/T1/", 404, "{}");
        occupied.performLongClick();
        TextView message = latestPopup().getContentView().findViewById(R.id.messageTextView);
        // The record popup reuses the confirm layout with its Yes button hidden.
        assertEquals(View.INVISIBLE, latestPopup().getContentView().findViewById(R.id.btnYes).getVisibility());
        TestServer.waitUntil(() -> message.getText().toString().equals("Tea x3 = 7.5"));
        // The GET carries the database as the selected_db query parameter.
        assertEquals(1, server.count("GET /app_api/get_table_rec/T2/?selected_db=default"));

        free.performLongClick();
        TextView failed = latestPopup().getContentView().findViewById(R.id.messageTextView);
        TestServer.waitUntil(() -> failed.getText().toString().equals("Failed to fetch data"));
    }

    /**
     * Fills both fields and presses Add, so passing an empty string tests a blank field.
     */
    private void add(String product, String quantity) {
        ((AutoCompleteTextView) restaurant.findViewById(R.id.autoCompleteProductName)).setText(product);
        ((EditText) restaurant.findViewById(R.id.editTextQuantity)).setText(quantity);
        restaurant.findViewById(R.id.buttonAdd).performClick();
    }

    private String cells(int row) {
        return RoomServiceTest.cells(items, row);
    }

    /**
     * The most recent popup shown in the application; tests read it right after the click that
     * opens one.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
